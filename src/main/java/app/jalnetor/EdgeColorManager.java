/*
 * Keeps the current edge-lighting color loop and tells registered EdgeListener objects when
 * colors, edges, reset or enabled state change. Colors come either from a preset row in
 * LightingBorderCatalog, picked by the AppSettings preset position, or from the stored EdgeEntity
 * rows in EdgeDbManager, depending on useDefaultColors. Database writes and color building run on
 * BackgroundExecutor. A task posted through DelayedTaskRunner then stores the array, pushes it to
 * EdgeLightingWindow and notifies listeners. Listener callbacks run only when
 * PresetNames.isMainThread() is true; otherwise the call is re-posted and checked again.
 */
package app.jalnetor;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.model.SelectionSet;
import app.equalizer.effect.LightingBorderCatalog;
import app.util.BackgroundExecutor;
import app.jalnetor.data.EdgeDbManager;

import app.util.DelayedTaskRunner;

import app.util2.AppSettings;
import app.util2.PresetNames;

public class EdgeColorManager {

    /**
     * Created lazily by getInstance; the constructor immediately starts a color reload.
     */
    private static EdgeColorManager instance;

    /**
     * Registered callbacks; addListener skips duplicates, so each listener is notified once per
     * event.
     */
    private final List<EdgeListener> listeners = new LinkedList<>();

    /**
     * Last published color loop, whose final entry repeats the first; null until the first
     * reload's posted task runs.
     */
    private int[] colors;
    /**
     * True selects the preset colors and false the database entries; read when reloadColors is
     * called and by setEdges.
     */
    private boolean useDefaultColors;

    public EdgeColorManager() {
        useDefaultColors = AppSettings.getInstance().isUsePresetEdge();
        reloadColors();
    }

    public static EdgeColorManager getInstance() {
        if (instance == null) {
            synchronized (EdgeColorManager.class) {
                if (instance == null) {
                    instance = new EdgeColorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Evenly spaced gradient stops for 3, 4 or 5 colors, e.g. 4 gives 0, 0.33, 0.67, 1. Any other
     * count gets only the two end stops 0 and 1, so a caller passing 6 colors receives 2
     * positions.
     */
    public static float[] getGradientPositions(int nColors) {
        if (nColors == 3) {
            return new float[]{0.0f, 0.5f, 1.0f};
        } else if (nColors == 4) {
            return new float[]{0.0f, 0.33f, 0.67f, 1.0f};
        } else if (nColors == 5) {
            return new float[]{0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
        }
        return new float[]{0.0f, 1.0f};
    }

    // Each row holds an id followed by its colors.
    private SelectionSet[] toColorSets(int[][] data) {
        SelectionSet[] colorSets = new SelectionSet[data.length];
        for (int i = 0; i < data.length; i++) {
            int[] arr = data[i];
            // A row {7, c1, c2} becomes a SelectionSet with id 7 and colors {c1, c2}; copyOfRange
            // copies, so the catalog rows are not shared.
            colorSets[i] = new SelectionSet(arr[0], Arrays.copyOfRange(arr, 1, arr.length));
        }
        return colorSets;
    }

    /**
     * Calls listeners directly when PresetNames reports the main thread. From any other thread it
     * posts itself to DelayedTaskRunner and repeats the check when the task runs.
     */
    private void dispatchColors(int[] newColors) {
        if (PresetNames.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onColorsChanged(newColors);
            }
        } else {
            DelayedTaskRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dispatchColors(newColors);
                }
            });
        }
    }

    private void reloadColors() {
        // The branch is fixed by useDefaultColors at call time, so a flag change needs
        // refreshSettings before it takes effect.
        BackgroundExecutor.execute(useDefaultColors ? new Runnable() {
            @Override
            public void run() {
                // The stored preset position is the row id searched across all four catalog
                // groups. An id found in none gives null, and the reload ends with colors and
                // listeners unchanged.
                int defaultId = AppSettings.getInstance().getPresetEdgePosition();
                int[] defaultColors = findColorsById(defaultId);
                if (defaultColors == null) {
                    return;
                }
                // Repeat the first color at the end so the gradient wraps around.
                int[] newColors = new int[defaultColors.length + 1];
                System.arraycopy(defaultColors, 0, newColors, 0, defaultColors.length);
                // E.g. preset colors {A, B, C} become {A, B, C, A}.
                newColors[newColors.length - 1] = defaultColors[0];
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Storing, pushing to the window and notifying happen in one posted task,
                        // so getColors and listeners see the same array.
                        colors = newColors;
                        EdgeLightingWindow.getInstance().setColors(newColors);
                        dispatchColors(newColors);
                    }
                });
            }
        } : new Runnable() {
            @Override
            public void run() {
                // Each entity's getRadius value becomes one color, in query order. Index 0 is read
                // again to close the loop, so the query must return at least one entity; e.g.
                // three entities give a four-entry array.
                List<EdgeEntity> entities = EdgeDbManager.getInstance().queryAllEntities();
                final int[] newColors = new int[entities.size() + 1];
                for (int i = 0; i < entities.size(); i++) {
                    newColors[i] = entities.get(i).getRadius();
                }
                newColors[newColors.length - 1] = entities.get(0).getRadius();
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        colors = newColors;
                        EdgeLightingWindow.getInstance().setColors(newColors);
                        dispatchColors(newColors);
                    }
                });
            }
        });
    }

    /**
     * Inserts on the background executor, then posts reloadColors and notifyEdgesChanged. The
     * reload starts only after the insert has finished, so in database mode its query sees the new
     * row. onEdgesChanged may reach listeners before the reloaded colors, which arrive through a
     * later posted task.
     */
    public void addEdge(final EdgeEntity edge) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDbManager.getInstance().insertEntity(edge);
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadColors();
                        notifyEdgesChanged();
                    }
                });
            }
        });
    }

    public void addListener(EdgeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Same sequence as addEdge, with a delete instead of an insert.
     */
    public void removeEdge(final EdgeEntity edge) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDbManager.getInstance().deleteEntity(edge);
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadColors();
                        notifyEdgesChanged();
                    }
                });
            }
        });
    }

    /**
     * Maps a category index to a catalog group in the order getCategoryIndex uses. 0, 1 and 2
     * select the first three groups searched; any other value, including negatives, selects
     * colorSets0To7.
     */
    public SelectionSet[] getColorSets(int index) {
        if (index == 0) {
            return toColorSets(LightingBorderCatalog.colorSets24To31);
        } else if (index == 1) {
            return toColorSets(LightingBorderCatalog.colorSets8To15);
        } else if (index == 2) {
            return toColorSets(LightingBorderCatalog.colorSets16To23);
        }
        return toColorSets(LightingBorderCatalog.colorSets0To7);
    }

    /**
     * Searches the four catalog groups in a fixed order and returns a copy of the first row whose
     * leading id matches, without that id; null when no row matches.
     */
    public int[] findColorsById(int id) {
        int[][] colorSets = LightingBorderCatalog.colorSets24To31;
        for (int[] arr : colorSets) {
            if (arr[0] == id) {
                return Arrays.copyOfRange(arr, 1, arr.length);
            }
        }
        int[][] colorSets2 = LightingBorderCatalog.colorSets8To15;
        for (int[] arr2 : colorSets2) {
            if (arr2[0] == id) {
                return Arrays.copyOfRange(arr2, 1, arr2.length);
            }
        }
        int[][] colorSets3 = LightingBorderCatalog.colorSets16To23;
        for (int[] arr3 : colorSets3) {
            if (arr3[0] == id) {
                return Arrays.copyOfRange(arr3, 1, arr3.length);
            }
        }
        int[][] colorSets4 = LightingBorderCatalog.colorSets0To7;
        for (int[] arr4 : colorSets4) {
            if (arr4[0] == id) {
                return Arrays.copyOfRange(arr4, 1, arr4.length);
            }
        }
        return null;
    }

    /**
     * Gives the position of the group that holds id, in the order getColorSets accepts, so
     * getColorSets(getCategoryIndex(id)) yields the group containing that id. An unknown id also
     * returns 0, the same as a match in the first group.
     */
    public int getCategoryIndex(int id) {
        int[][] colorSets = LightingBorderCatalog.colorSets24To31;
        for (int[] arr : colorSets) {
            if (arr[0] == id) {
                return 0;
            }
        }
        int[][] colorSets2 = LightingBorderCatalog.colorSets8To15;
        for (int[] arr2 : colorSets2) {
            if (arr2[0] == id) {
                return 1;
            }
        }
        int[][] colorSets3 = LightingBorderCatalog.colorSets16To23;
        for (int[] arr3 : colorSets3) {
            if (arr3[0] == id) {
                return 2;
            }
        }
        int[][] colorSets4 = LightingBorderCatalog.colorSets0To7;
        for (int[] arr4 : colorSets4) {
            if (arr4[0] == id) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Returns the stored array itself, not a copy; null before the first reload completes.
     */
    public int[] getColors() {
        return colors;
    }

    /**
     * Same main-thread check and re-posting as dispatchColors.
     */
    public void notifyEdgesChanged() {
        if (PresetNames.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onEdgesChanged();
            }
        } else {
            DelayedTaskRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyEdgesChanged();
                }
            });
        }
    }

    public void notifyReset() {
        if (PresetNames.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onReset();
            }
        } else {
            DelayedTaskRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyReset();
                }
            });
        }
    }

    /**
     * The parameter is final so the re-posted task delivers the same value.
     */
    public void notifyEnabledChanged(final boolean enable) {
        if (PresetNames.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onEnabledChanged(enable);
            }
        } else {
            DelayedTaskRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyEnabledChanged(enable);
                }
            });
        }
    }

    public void removeListener(EdgeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Re-reads the preset setting and rebuilds colors from the source it now selects, the same two
     * steps the constructor runs.
     */
    public void refreshSettings() {
        useDefaultColors = AppSettings.getInstance().isUsePresetEdge();
        reloadColors();
    }

    /**
     * Same sequence as addEdge, with an update instead of an insert.
     */
    public void updateEdge(final EdgeEntity edge) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDbManager.getInstance().updateEntity(edge);
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadColors();
                        notifyEdgesChanged();
                    }
                });
            }
        });
    }

    /**
     * Builds colors from the given list instead of the database, without saving it. The call is
     * ignored while presets are active, so preset colors stay. The list must hold at least one
     * edge, because its first radius closes the loop.
     */
    public void setEdges(final List<EdgeEntity> edges) {
        if (useDefaultColors) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int[] newColors = new int[edges.size() + 1];
                for (int i = 0; i < edges.size(); i++) {
                    newColors[i] = edges.get(i).getRadius();
                }
                newColors[newColors.length - 1] = edges.get(0).getRadius();
                DelayedTaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        colors = newColors;
                        EdgeLightingWindow.getInstance().setColors(newColors);
                        dispatchColors(newColors);
                    }
                });
            }
        });
    }
}

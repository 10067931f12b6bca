/*
 * Names new custom edge presets from the localized edge color string, and tests whether the caller
 * is on the main thread. nextEdgeName scans existing names for that string followed by a number
 * and returns the next number in sequence.
 */
package app.util2;

import android.os.Looper;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.Iterator;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.util.AppContext;
import app.util.EffectSelectionUtil;

public class PresetNames {
  public static String getEdgeColorName() {
    return AppContext.getInstance()
        .getContext()
        .getResources()
        .getString(R.string.edge_color);
  }

  public static boolean isMainThread() {
    // Compares the current thread with the main looper's thread, so the calling thread needs no
    // Looper of its own.
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }

  /**
   * Example: with existing names "C 2", "C 5" and "D 9", where C is the localized string, the
   * result is "C 6". A null list, an empty list or no match gives "C 1". Suffixes that fail to
   * parse fall back to -1 and never raise the maximum.
   */
  public static String nextEdgeName(List<EdgeEntity> customEdges) {
    String colorName = getEdgeColorName();

    int maxIndex = 0;
    if (customEdges != null) {
      Iterator<EdgeEntity> iterator = customEdges.iterator();

      while (iterator.hasNext()) {
        EdgeEntity entity = (EdgeEntity) iterator.next();
        String[] parts = entity.getName().split(" ");
        if (parts.length > 1 && colorName.equals(parts[0])) {
          int index = EffectSelectionUtil.parseInt(parts[1], -1);
          if (index > maxIndex) {
            maxIndex = index;
          }
        }
      }
    }

    return colorName + " " + (maxIndex + 1);
  }
}

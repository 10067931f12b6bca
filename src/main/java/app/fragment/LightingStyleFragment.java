/*
 * Shows the edge lighting style controller as the only item of a vertical RecyclerView and feeds
 * it the stored edges. initView builds the StyleController and the one-item adapter, starts a
 * background load of all edges, applies the stored enabled state and registers with
 * EdgeColorManager, which onDestroyView undoes. A change to the edge list reloads from
 * EdgeDbManager on BackgroundExecutor and hands the result back through DelayedTaskRunner; a color
 * change only makes the controller refresh its own state. The delete dialog removes a confirmed
 * edge through EdgeColorManager.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import music.amplifier.volume.booster.equalizer.R;

import app.jalnetor.EdgeColorManager;
import app.jalnetor.EdgeListener;
import app.util.BackgroundExecutor;
import app.jalnetor.data.EdgeDbManager;
import app.theme.ThemeManager;
import app.ui.BaseFragment;
import dialog.BaseDialog;
import dialog.ThreeButtonDialog;
import com.zenlelor.library.model.event.LightingEnabledEvent;
import com.zenlelor.library.model.event.LightingResetEvent;
import com.zenlelor.library.model.event.ThemeChangeEvent;
import app.util.DelayedTaskRunner;
import app.util.WindowStyleUtils;
import ui.edgelighting.StyleController;
import app.util2.AppSettings;
import app.util2.ColorUtils;

/**
 * Fragment that hosts the edge lighting style controller ({@link StyleController})
 * as the single item of a {@link RecyclerView} and reloads it when the edge list changes.
 */
public class LightingStyleFragment extends BaseFragment implements EdgeListener {

    private StyleController styleController;
    private RecyclerView recyclerView;
    private LightingStyleAdapter adapter;

    /**
     * Signature matches the dialog button listener; dialog and which are unused, and every
     * BaseDialog is dismissed before the edge is removed.
     */
    private static void deleteEdge(EdgeEntity entity, DialogInterface dialog, int which) {
        BaseDialog.dismissAll();
        EdgeColorManager.getInstance().removeEdge(entity);
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        BaseDialog.dismissAll();
    }

    /**
     * The third button deletes the given edge and the first cancels; the dialog can also be closed
     * by Back or by tapping outside.
     */
    public void showDeleteDialog(EdgeEntity entity) {
        ThreeButtonDialog.ThreeButtonParams params = ColorUtils.createDialogParams(activity);
        params.title = getString(R.string.delete);
        params.message = getString(R.string.edge_delete_hint);
        params.thirdButtonText = getString(R.string.delete);
        params.thirdButtonListener = (dialog, which) -> deleteEdge(entity, dialog, which);
        params.firstButtonText = getString(R.string.cancel);
        params.firstButtonListener = (dialog, which) -> onDeleteCancelled(dialog, which);
        params.canceledOnTouchOutside = true;
        params.cancelable = true;
        ThreeButtonDialog.showDialog(activity, params);
    }

    /**
     * A full rebind makes onBindViewHolder reapply the theme to the controller view; does nothing
     * before initView.
     */
    public void notifyAdapterChanged() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateLightingEnabled(boolean enabled) {
        StyleController controller = styleController;
        if (controller != null) {
            controller.applyTheme(enabled);
        }
    }

    public void setTouchInterceptDisallowed(boolean disallow) {
        RecyclerView rv = recyclerView;
        if (rv != null) {
            rv.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public void resetLighting() {
        StyleController controller = styleController;
        if (controller != null) {
            controller.refreshControls();
        }
    }

    public void updateEdges(List<EdgeEntity> entities) {
        StyleController controller = styleController;
        if (controller != null) {
            controller.setEdgeColors(entities);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    /**
     * The colors array is not read; the controller refreshes its color state itself.
     */
    @Override
    public void onColorsChanged(int[] colors) {
        StyleController controller = styleController;
        if (controller != null) {
            controller.refreshColorState();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so EdgeColorManager no longer calls into this
        // fragment.
        EdgeColorManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onLightingEnabledChanged(LightingEnabledEvent event) {
        // The enabled state is applied first, then the list rebinds so the item's theme is
        // reapplied too.
        updateLightingEnabled(event.isEnabled());
        notifyAdapterChanged();
    }

    @Subscribe
    public void onResetLighting(LightingResetEvent event) {
        resetLighting();
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        // The status bar gets light styling only for special themes.
        WindowStyleUtils.setLightStatusBar(activity, event.getTheme().isSpecialTheme());
        ThemeManager.getInstance().applyThemeToView(rootView, event.getTheme(), null);
    }

    @Override
    public void onEdgesChanged() {
        // Load the edges in the background, then hand them to the controller on the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The database query runs on BackgroundExecutor, and the result is posted to
                // DelayedTaskRunner so the controller is only updated from the posted task.
                List entities = EdgeDbManager.getInstance().queryAllEntities();
                DelayedTaskRunner.getInstance().post(() -> {
                    updateEdges(entities);
                });
            }
        });
    }

    @Override
    public void onReset() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lighting_style;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Created first because the adapter's onCreateViewHolder reads its header view.
        styleController = new StyleController(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new LightingStyleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Triggers the first edge load; the listener is added last so that later edge and color
        // changes reach this fragment.
        onEdgesChanged();
        updateLightingEnabled(AppSettings.getInstance().isLightingEnable());
        EdgeColorManager.getInstance().addListener(this);
    }

    /** Single-item adapter wrapping {@link StyleController}'s view. */
    private class LightingStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LightingStyleAdapter() {
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder wraps the controller's single header view, which a getItemCount of 1
            // allows.
            return new LightingStyleViewHolder(styleController.getHeaderView());
        }
    }

    private static class LightingStyleViewHolder extends RecyclerView.ViewHolder {
        public LightingStyleViewHolder(View itemView) {
            super(itemView);
        }
    }
}

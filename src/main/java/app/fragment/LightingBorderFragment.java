/*
 * Shows the edge lighting border controller as the only item of a vertical RecyclerView and keeps
 * it in step with app state. initView creates the EdgeShapeHeader, sets its initial enabled state
 * from AppSettings and installs a one-item adapter whose holder wraps the controller's own view.
 * Lifecycle start and stop, event-bus enable and reset events, and theme changes are passed on to
 * the controller or the root view.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;
import app.ui.BaseFragment;
import com.zenlelor.library.model.event.LightingEnabledEvent;
import com.zenlelor.library.model.event.LightingResetEvent;
import com.zenlelor.library.model.event.ThemeChangeEvent;
import ui.edgelighting.EdgeShapeHeader;
import app.util2.AppSettings;

/**
 * Fragment that hosts the edge lighting border controller
 * ({@link EdgeShapeHeader}) as the single item of a {@link RecyclerView}.
 */
public class LightingBorderFragment extends BaseFragment {

    /**
     * Null until initView runs, so each method that uses it checks it first.
     */
    private EdgeShapeHeader lightingController;
    private RecyclerView recyclerView;

    public void updateLightingEnabled(boolean enabled) {
        EdgeShapeHeader controller = lightingController;
        if (controller != null) {
            controller.setEnabledState(enabled);
        }
    }

    /**
     * Lets a child gesture keep the RecyclerView from intercepting its touch events; does nothing
     * before initView.
     */
    public void setTouchInterceptDisallowed(boolean disallow) {
        RecyclerView rv = recyclerView;
        if (rv != null) {
            rv.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public void resetLighting() {
        EdgeShapeHeader controller = lightingController;
        if (controller != null) {
            controller.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onLightingEnabledChanged(LightingEnabledEvent event) {
        updateLightingEnabled(event.isEnabled());
    }

    @Subscribe
    public void onResetLighting(LightingResetEvent event) {
        resetLighting();
    }

    @Override
    public void onStop() {
        super.onStop();
        EdgeShapeHeader controller = lightingController;
        if (controller != null) {
            // Start and stop are passed on only once the controller exists.
            controller.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EdgeShapeHeader controller = lightingController;
        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        ThemeManager.getInstance().applyThemeToView(rootView, event.getTheme(), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lighting_border;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The controller is created before the adapter is set because onCreateViewHolder asks it
        // for its view.
        lightingController = new EdgeShapeHeader(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LightingBorderAdapter adapter = new LightingBorderAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Focus is kept from the controller's children, and the list size never changes with its
        // single item.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Starts from the stored lighting setting; later changes arrive through
        // onLightingEnabledChanged.
        updateLightingEnabled(AppSettings.getInstance().isLightingEnable());
    }

    /** Single-item adapter wrapping {@link EdgeShapeHeader}'s view. */
    private class LightingBorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind reapplies the current theme to the controller's view.
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder wraps the same controller view, which works because getItemCount is 1.
            return new LightingBorderViewHolder(lightingController.getView());
        }
    }

    private static class LightingBorderViewHolder extends RecyclerView.ViewHolder {
        public LightingBorderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Inflates a subclass-chosen layout, hands it to initView, applies the current ThemeManager theme
 * at once, and then listens on the default EventBus for ThemeChangeEvent to re-theme the root
 * view. The EventBus registration follows the view: it is made at the end of onCreateView and
 * removed in onDestroyView. The hidden flag is saved with the instance state and re-applied after
 * the view state is restored.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlelor.library.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.theme.ThemeManager;

import com.zenlelor.library.model.event.ThemeChangeEvent;

/**
 * 跟随主题切换的Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected View rootView;

    private View inflateContent(LayoutInflater inflater) {
        // Inflates with a null parent, so the layout root's XML layout params are not resolved
        // against the container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = inflateContent(inflater);
        initView(rootView, inflater, savedInstanceState);
        // A synthetic event carrying the current theme styles the new view before registration, so
        // it never waits for the next theme switch.
        onThemeChange(new ThemeChangeEvent(ThemeManager.getInstance().getTheme()));
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onViewStateRestored.
        outState.putBoolean("KEY_HIDDEN", isHidden());
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        ThemeManager.getInstance().applyThemeToView(rootView, event.getTheme(), null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("KEY_HIDDEN", false)) {
            // Re-hides through getScopeManager, so a fragment held by another manager must
            // override it; commitAllowingStateLoss avoids throwing if state was already saved.
            getScopeManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    protected FragmentManager getScopeManager() {
        return activity.getSupportFragmentManager();
    }

}

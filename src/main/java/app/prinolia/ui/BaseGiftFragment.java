/*
 * Base fragment that keeps its own reference to the host activity and builds its view by a fixed
 * sequence. Subclasses give a layout id and an initView hook, and onCreateView is final. It also
 * tracks whether a view currently exists, so callbacks that finish later can skip work after
 * onDestroyView.
 */
package app.prinolia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseGiftFragment extends Fragment {
    protected FragmentActivity activity;
    protected View rootView;
    /**
     * True whenever no view exists. It is false only between onCreateView and onDestroyView.
     */
    private boolean viewDestroyed = true;

    /**
     * Returns the stored activity rather than the framework's host context. Nothing shown clears
     * the field on detach, so it stays set.
     */
    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        return activity;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, or this cast throws.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fallback for when onAttach did not set the field.
        if (this.activity == null) {
            this.activity = getActivity();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.activity == null) {
            this.activity = getActivity();
        }
        // rootView is set and the flag cleared before initView runs, so work started in initView
        // sees a live view.
        this.rootView = createView(layoutInflater);
        this.viewDestroyed = false;
        initView(this.rootView, layoutInflater, bundle);
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        this.viewDestroyed = true;
        super.onDestroyView();
    }

    protected View createView(LayoutInflater layoutInflater) {
        // Inflates without a parent, so layout parameters on the layout's root element are not
        // applied.
        return layoutInflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected abstract void initView(View view, LayoutInflater layoutInflater, Bundle bundle);

}

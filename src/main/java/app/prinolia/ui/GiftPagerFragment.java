/*
 * Lists gifts that are not installed in two grids: entries with position below 6 go to the first
 * grid, and the rest to the second. Gifts are fetched through GiftLoader on the background
 * executor and bound on the UI thread, but only while the view still exists. The fragment
 * registers with AppWallManager for data and load events in initView and unregisters in
 * onDestroyView. It reloads when data changes or a load finishes. showState switches between three
 * states: 1 shows the list, 2 shows loading, and 3 shows the empty view.
 */
package app.prinolia.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.BackgroundExecutor;
import com.prisario.appwall.data.AppWallObserver;
import com.prisario.appwall.loader.GiftLoader;
import music.amplifier.volume.booster.equalizer.R;
import app.util.ScreenUtil;
import com.prisario.appwall.AppWallManager;

public class GiftPagerFragment extends BaseGiftFragment implements AppWallObserver.GiftDataListener, AppWallObserver.AppWallListener {
    private View listContainer;
    private GiftLinkAdapter adapter1;
    private GridView gridView1;
    private View gridTitle1;
    private GiftLinkAdapter adapter2;
    private GridView gridView2;
    private View gridTitle2;
    private View loadingView;
    private View emptyView;
    /**
     * True until the first bind. An empty first result asks the observer to refresh, once only.
     */
    private boolean firstLoad = true;

    /**
     * Example: not-installed position 2, installed position 4 and not-installed position 8 give a
     * first grid of [2] and a second of [8]; the installed entry is dropped. The empty state
     * appears when both grids are empty, even if the input held installed entries.
     */
    private void bindGifts(List<GiftEntity> list) {
        if (firstLoad) {
            firstLoad = false;
            if (list.isEmpty()) {
                AppWallManager.getInstance().getObserver().refresh();
            }
        }
        List<GiftEntity> gifts1 = new ArrayList<>();
        List<GiftEntity> gifts2 = new ArrayList<>();
        for (GiftEntity entity : list) {
            if (!entity.isInstalled()) {
                if (entity.getPosition() < 6) {
                    gifts1.add(entity);
                } else {
                    gifts2.add(entity);
                }
            }
        }
        adapter1.setGifts(gifts1);
        adapter2.setGifts(gifts2);
        showState(gifts1.isEmpty() && gifts2.isEmpty() ? 3 : 1);
    }

    private void loadGifts() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The raw list is read on the background thread and is expected to hold GiftEntity
                // items when bindGifts iterates it.
                final List gifts = GiftLoader.getInstance().getGifts(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed while loading. Binding then would
                        // update views from a layout no longer in use.
                        if (!isViewDestroyed()) {
                            bindGifts(gifts);
                        }
                    }
                });
            }
        });
    }

    /**
     * Grid titles show only in state 1 and only for non-empty grids. Since they read adapter
     * contents, setGifts must run first. The fade-in restarts every time loading becomes visible.
     */
    private void showState(int state) {
        listContainer.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        gridTitle1.setVisibility(state == 1 && !adapter1.isEmpty() ? View.VISIBLE : View.GONE);
        gridTitle2.setVisibility(state == 1 && !adapter2.isEmpty() ? View.VISIBLE : View.GONE);
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }

    @Override // app.prinolia.ui.BaseGiftFragment
    protected int getLayoutId() {
        return R.layout.prino_lia;
    }

    @Override // app.prinolia.ui.BaseGiftFragment
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        listContainer = view.findViewById(R.id.listContainer);
        gridTitle1 = view.findViewById(R.id.gridTitle1);
        gridTitle2 = view.findViewById(R.id.gridTitle2);
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById(R.id.emptyView);
        // Four columns on large screens, otherwise three.
        int i = ScreenUtil.isLargeScreen(activity) ? 4 : 3;
        gridView1 = (GridView) listContainer.findViewById(R.id.gridView1);
        gridView1.setNumColumns(i);
        adapter1 = new GiftLinkAdapter(activity);
        gridView1.setAdapter(adapter1);

        gridView2 = (GridView) listContainer.findViewById(R.id.gridView2);
        gridView2.setNumColumns(i);
        adapter2 = new GiftLinkAdapter(activity);
        gridView2.setAdapter(adapter2);
        // While the wall is loading, shows loading and waits for onLoadFinished instead of
        // fetching now.
        if (AppWallManager.getInstance().isLoading()) {
            showState(2);
        } else {
            loadGifts();
        }
        AppWallManager.getInstance().addGiftListener(this);
        AppWallManager.getInstance().addAppWallListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no listener calls arrive for a destroyed
        // view.
        AppWallManager.getInstance().removeGiftListener(this);
        AppWallManager.getInstance().removeAppWallListener(this);
        super.onDestroyView();
    }

    @Override // data.AppWallObserver.AppWallListener
    public void onLoadStarted() {
        if (!isViewDestroyed()) {
            showState(adapter1.isEmpty() && adapter2.isEmpty() ? 2 : 1);
        }
    }

    @Override // data.AppWallObserver.GiftDataListener
    public void onDataChanged() {
        loadGifts();
    }

    @Override // data.AppWallObserver.AppWallListener
    public void onLoadFinished() {
        if (!isViewDestroyed()) {
            loadGifts();
        }
    }
}

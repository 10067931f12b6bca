/*
 * Shows gifts in the same two-grid layout, but reads them synchronously from AppWallManager's
 * observer through a GiftFilter and uses GiftGridAdapter cells. The split depends on an offset
 * read from ConfigStore under the key "wall". The fragment registers for data and load events in
 * initView and unregisters in onDestroyView. A finished load that yields no gifts shows a short
 * toast. showState uses 1 for the list, 2 for loading and 3 for the empty view.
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

import com.prisario.appwall.config.ConfigStore;
import com.prisario.appwall.data.AppWallObserver;
import com.prisario.appwall.filter.GiftFilter;
import music.amplifier.volume.booster.equalizer.R;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import com.prisario.appwall.AppWallManager;

public class PrinoLiaFragment extends BaseGiftFragment implements AppWallObserver.GiftDataListener, AppWallObserver.AppWallListener {
    private View listContainer;
    private GiftGridAdapter adapter1;
    private GridView gridView1;
    private View gridTitle1;
    private GiftGridAdapter adapter2;
    private GridView gridView2;
    private View gridTitle2;
    private View loadingView;
    private View emptyView;

    /**
     * With L read from ConfigStore, positions in [L, L+6) go to the first grid and positions L+6
     * and above go to the second; positions below L are dropped. Example with L = 2: positions 1,
     * 3 and 9 give a first grid of [3] and a second of [9], and 1 is dropped. The empty state
     * depends only on the input list, so if every entry is dropped the list state still shows,
     * with both titles hidden.
     */
    private void showGifts(List<GiftEntity> list) {
        List<GiftEntity> gifts1 = new ArrayList<>();
        List<GiftEntity> gifts2 = new ArrayList<>();
        int limit = ConfigStore.getInt("wall");
        for (GiftEntity entity : list) {
            if (entity.getPosition() < limit + 6) {
                if (entity.getPosition() >= limit) {
                    gifts1.add(entity);
                }
            } else {
                gifts2.add(entity);
            }
        }
        adapter1.setGifts(gifts1);
        adapter2.setGifts(gifts2);
        showState(list.isEmpty() ? 3 : 1);
    }

    /**
     * Titles depend on adapter contents, so this runs after both setGifts calls. The fade-in
     * restarts whenever loading becomes visible.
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
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById(R.id.emptyView);
        gridTitle1 = view.findViewById(R.id.gridTitle1);
        gridTitle2 = view.findViewById(R.id.gridTitle2);
        // Four columns on large screens, otherwise three.
        int i = ScreenUtil.isLargeScreen(activity) ? 4 : 3;
        gridView1 = (GridView) listContainer.findViewById(R.id.gridView1);
        gridView1.setNumColumns(i);
        adapter1 = new GiftGridAdapter(activity);
        gridView1.setAdapter(adapter1);

        gridView2 = (GridView) listContainer.findViewById(R.id.gridView2);
        gridView2.setNumColumns(i);
        adapter2 = new GiftGridAdapter(activity);
        gridView2.setAdapter(adapter2);
        // Reads the cached gifts at once. Loading shows only when a load is running and nothing is
        // cached yet.
        AppWallObserver userData = AppWallManager.getInstance().getObserver();
        List gifts = userData.getGifts(new GiftFilter());
        if (userData.isLoading() && gifts.isEmpty()) {
            showState(2);
        } else {
            showGifts(gifts);
        }
        AppWallManager.getInstance().addGiftListener(this);
        AppWallManager.getInstance().addAppWallListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, since onDataChanged does not check for a
        // destroyed view.
        AppWallManager.getInstance().removeGiftListener(this);
        AppWallManager.getInstance().removeAppWallListener(this);
        super.onDestroyView();
    }

    @Override // data.AppWallObserver.AppWallListener
    public void onLoadStarted() {
        // Keeps existing grids visible during a reload and shows loading only when both grids are
        // empty.
        if (!isViewDestroyed()) {
            showState(adapter1.isEmpty() && adapter2.isEmpty() ? 2 : 1);
        }
    }

    @Override // data.AppWallObserver.GiftDataListener
    public void onDataChanged() {
        AppWallObserver userData = AppWallManager.getInstance().getObserver();
        showGifts(userData.getGifts(new GiftFilter()));
    }

    @Override // data.AppWallObserver.AppWallListener
    public void onLoadFinished() {
        // Rebinds after a load and shows a short toast if the load produced no gifts.
        if (!isViewDestroyed()) {
            AppWallObserver userData = AppWallManager.getInstance().getObserver();
            List gifts = userData.getGifts(new GiftFilter());
            showGifts(gifts);
            if (gifts.isEmpty()) {
                ToastUtils.showShort(activity, R.string.noGifts);
            }
        }
    }
}

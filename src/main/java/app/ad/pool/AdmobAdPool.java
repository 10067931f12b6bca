/*
 * Keeps a pool of ads per group name and starts their loads one at a time through a main-looper
 * Handler, spacing load starts at least intervalMillis apart. Callers either get a loaded ad
 * straight from the group's slots, or register a callback that receives the next ad to load
 * successfully; every fetch or take also starts a refill load. A failed load walks the ad's index
 * order and retries at the next slot that is empty or finished. The callback map, the per-group
 * slots and the load queue are shared by the public methods, the handler and the load listener.
 */
package app.ad.pool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import ads.AdStateListener;
import ads.BaseAd;

import com.prisario.adv.request.RequestBuilder;

import app.ads.config.AdConfig;

import app.util.AppContext;
import app.util.DebugConfig;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdmobAdPool {

    /**
     * Callbacks waiting for an ad, per group; onLoadFinished serves the most recently added one
     * first.
     */
    private final Map<String, List<AdLoadCallback>> loaders = new HashMap<>();
    private final Map<String, AdSlots> slotsByName = new HashMap<>();
    /**
     * Ads created and assigned a slot but not yet loaded; the handler always removes from the
     * head, so loads start in the order they were queued.
     */
    private final List<BaseAd> queue = new LinkedList<>();

    /**
     * Minimum gap in milliseconds between two load starts; default 500.
     */
    private int intervalMillis = 500;
    private long lastLoadTime;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is only sent by scheduleNext or this method, each after checking that the
            // queue is not empty, so remove(0) has an ad to take.
            if (msg.what == 0) {
                BaseAd ad = queue.remove(0);
                // The listener is attached before load() so its onLoadFinished sees the result
                // even if it arrives during the call.
                ad.addListener(new AdLoadListener(ad));
                try {
                    // The time is taken before load(), so a load that throws still counts toward
                    // the spacing of the next one.
                    lastLoadTime = SystemClock.elapsedRealtime();
                    ad.load();
                } catch (Exception e) {
                    DebugConfig.logError("AdmobLoadQueue", e);
                }
                // Chains the next queued ad a full interval later; the hasMessages check keeps at
                // most one pending message.
                if (!queue.isEmpty() && !hasMessages(0)) {
                    sendEmptyMessageDelayed(0, intervalMillis);
                }
            }
        }
    };

    /**
     * Only delays computed after this call use the new value; a message already posted keeps its
     * delay.
     */
    public void setInterval(int millis) {
        this.intervalMillis = millis;
    }

    public void removeCallback(String groupName, AdLoadCallback callback) {
        List<AdLoadCallback> loadCallbacks = loaders.get(groupName);
        if (loadCallbacks != null) {
            loadCallbacks.remove(callback);
        }
    }

    public boolean hasCallback(String groupName, AdLoadCallback callback) {
        List<AdLoadCallback> loadCallbacks = loaders.get(groupName);
        return loadCallbacks != null && loadCallbacks.contains(callback);
    }

    public void fetch(String groupName, boolean background, AdLoadCallback callback) {
        fetchNow(groupName, background, false, callback);
    }

    /**
     * An unavailable group answers null at once. Otherwise a ready ad is delivered synchronously;
     * if none is ready and background is false, the callback is registered once (repeats are
     * ignored) for the next successful load, while background callers with no ready ad get no
     * answer. In every available case one more load is requested to refill the pool, and force
     * skips the hidden-Admob check.
     */
    public void fetchNow(String groupName, boolean background, boolean force, AdLoadCallback callback) {
        if (!RequestBuilder.isAvailable(groupName)) {
            callback.onAdLoaded(null);
            return;
        }
        AdSlots slots = slotsFor(groupName);
        BaseAd ad = slots.takeReady();
        if (ad != null) {
            callback.onAdLoaded(ad);
        } else if (!background) {
            List<AdLoadCallback> loadCallbacks = callbacksFor(groupName);
            if (!loadCallbacks.contains(callback)) {
                loadCallbacks.add(callback);
            }
        }
        load(groupName, force, -1, null);
    }

    /**
     * Same flow as fetchNow without a callback: may return null, and still requests a refill load.
     */
    public BaseAd take(String groupName) {
        if (!RequestBuilder.isAvailable(groupName)) {
            return null;
        }
        AdSlots slots = slotsFor(groupName);
        BaseAd ad = slots.takeReady();
        load(groupName, false, -1, null);
        return ad;
    }

    /**
     * Looks up without creating slots, and only an ad loaded less than one hour ago counts.
     */
    public boolean hasAvailable(String groupName) {
        AdSlots slots = slotsByName.get(groupName);
        return slots != null && slots.hasFresh();
    }

    /**
     * Only slot 0 is refilled, and only when it is empty or finished.
     */
    public void reload(String groupName) {
        AdSlots slots = slotsFor(groupName);
        BaseAd first = slots.get(0);
        if (first == null || first.getState() > BaseAd.STATE_LOADED) {
            load(groupName, false, 0, null);
        }
    }

    /**
     * Drops expired ads in every group, then calls reload for each group that lost one; since
     * reload only refills slot 0, an expired ad removed from slot 2 while slot 0 holds a loaded ad
     * is not replaced.
     */
    public void reloadExpired() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, AdSlots> entry : slotsByName.entrySet()) {
            if (entry.getValue().removeExpired()) {
                list.add(entry.getKey());
            }
        }
        if (DebugConfig.logEnabled) {
            Log.e("AdmobAdPool", "reloadExpiredAds :" + list);
        }
        for (String groupName : list) {
            reload(groupName);
        }
    }

    /**
     * Creates the list on first use, so a success with nobody waiting still leaves an empty list
     * in the map.
     */
    private List<AdLoadCallback> callbacksFor(String groupName) {
        List<AdLoadCallback> loadCallbacks = loaders.get(groupName);
        if (loadCallbacks == null) {
            loadCallbacks = new LinkedList<>();
            loaders.put(groupName, loadCallbacks);
        }
        return loadCallbacks;
    }

    /**
     * An index of -1 means take the first free slot; indexOrder is stored on the ad so a failed
     * load can try the next index in that order. The hidden-Admob check, group availability and
     * application context are checked first, and any of them returns without loading.
     */
    private void load(String groupName, boolean force, int index, int[] indexOrder) {
        if (!force && AdConfig.isAdmobHidden()) {
            if (DebugConfig.toastEnabled) {
                ToastUtils.showShort(AppContext.getInstance().getApplication(), "Admob\u5e7f\u544a\u5df2\u88ab\u9690\u85cf(\u7b2c\u4e09\u65b9\u8c03\u7528)");
            }
            return;
        }
        if (!RequestBuilder.isAvailable(groupName)) {
            return;
        }
        Application application = AppContext.getInstance().getApplication();
        if (application == null) {
            if (DebugConfig.logEnabled) {
                Log.e("AdmobAdPool", "loadAdmobAd context is null");
            }
            return;
        }
        AdSlots slots = slotsFor(groupName);
        if (-1 == index) {
            index = slots.indexOfFree();
        }
        // With no free slot, index stays -1; an ad created then is queued but slots.set ignores
        // it, so no slot records it.
        BaseAd ad = BaseAd.createAd(application, groupName, index);
        if (ad != null) {
            ad.setIndexOrder(indexOrder);
            queue.add(ad);
            // Recording the ad now makes the slot count as taken for indexOfFree until its state
            // passes STATE_LOADED.
            slots.set(index, ad);
            scheduleNext();
            if (DebugConfig.logEnabled) {
                Log.i("AdmobAdPool", "loadAdmobAd \u7ec4\u540d:" + ad.getGroupName() + " id\u4f4d\u7f6e:" + (ad.getAdmobIdIndex() + 1) + " \u603b\u6570:" + totalCount());
            }
        }
    }

    /**
     * The delay is the rest of the interval since the last load start, kept between 0 and
     * intervalMillis; with 500 ms and a start 200 ms ago it is 300 ms, and 900 ms ago it is 0.
     */
    private void scheduleNext() {
        if (queue.isEmpty()) {
            return;
        }
        if (handler.hasMessages(0)) {
            return;
        }
        long delay = intervalMillis - (SystemClock.elapsedRealtime() - lastLoadTime);
        if (delay < 0) {
            delay = 0;
        } else if (delay > intervalMillis) {
            delay = intervalMillis;
        }
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * The slot count comes from RequestBuilder.getIdCount on first use and stays fixed for that
     * group afterwards.
     */
    private AdSlots slotsFor(String groupName) {
        AdSlots slots = slotsByName.get(groupName);
        if (slots == null) {
            slots = new AdSlots(RequestBuilder.getIdCount(groupName));
            slotsByName.put(groupName, slots);
        }
        return slots;
    }

    /**
     * Sums non-null slots across groups for the debug log line only.
     */
    private int totalCount() {
        int total = 0;
        for (AdSlots slots : slotsByName.values()) {
            total += slots == null ? 0 : slots.count();
        }
        return total;
    }

    /**
     * Receives null when the group is not available, otherwise a loaded ad that the receiver now
     * holds outside the pool.
     */
    public interface AdLoadCallback {
        void onAdLoaded(BaseAd ad);
    }

    /**
     * One instance per ad, attached by the handler just before load() and removed on the first
     * onLoadFinished.
     */
    private final class AdLoadListener implements AdStateListener {

        private final BaseAd ad;

        private AdLoadListener(BaseAd ad) {
            this.ad = ad;
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdUsed() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onLoadFinished(boolean success) {
            ad.removeListener(this);
            if (DebugConfig.logEnabled) {
                Log.i("AdmobAdPool", "loadAdmobAd 组名:" + ad.getGroupName() + " 位置:" + (ad.getAdmobIdIndex() + 1) + (success ? " 成功" : " 失败"));
            }
            // With nobody waiting, a successful ad just stays in its slot as a ready ad for
            // takeReady.
            if (success) {
                List<AdLoadCallback> loadCallbacks = callbacksFor(ad.getGroupName());
                if (loadCallbacks.isEmpty()) {
                    return;
                }
                AdLoadCallback callback = loadCallbacks.remove(loadCallbacks.size() - 1);
                if (callback != null) {
                    AdSlots slots = slotsFor(ad.getGroupName());
                    // The slot is cleared before handing the ad over so takeReady cannot give the
                    // same ad to another caller; a fresh load then refills the pool.
                    slots.clear(ad.getAdmobIdIndex());
                    callback.onAdLoaded(ad);
                    load(ad.getGroupName(), false, -1, null);
                }
            } else {
                AdSlots slots = slotsFor(ad.getGroupName());
                // Every finished ad in the group is cleared first, so its slot passes the
                // empty-or-finished test below.
                slots.removeFinished();
                int[] indexOrder = ad.getIndexOrder();
                int currentIndex = ad.getAdmobIdIndex();
                // Scans the ad's index order; once the failed index is seen, currentIndex becomes
                // -1 and the first later index whose slot is empty or finished is loaded with the
                // same order. With order {2, 0, 1} and a failure at 0, index 1 is tried; a failure
                // at the last index, or one not in the order, starts no retry.
                for (int next : indexOrder) {
                    if (next == currentIndex) {
                        currentIndex = -1;
                    } else if (currentIndex == -1) {
                        BaseAd slotAd = slots.get(next);
                        if (slotAd == null || slotAd.getState() > BaseAd.STATE_LOADED) {
                            load(ad.getGroupName(), false, next, indexOrder);
                            return;
                        }
                    }
                }
            }
        }
    }

}

/*
 * Drives one ad unit id from a named group through a numeric state sequence: idle, loading, loaded
 * or failed, used, opened, closed and released. createAd looks up the group and builds the
 * subclass for its type; load calls the subclass's loadAd2, whose SDK callbacks return through
 * adListener into the notify methods. Each notify method only moves the state forward and then
 * informs the registered AdStateListeners. show needs STATE_LOADED and marks the ad used when the
 * subclass's showAd succeeds; release runs once and leaves cleanup to releaseAd.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import app.ads.config.AdConfig;
import app.util.AppContext;
import app.util.DebugConfig;
import app.util.ListUtils;
import app.util.ToastUtils;

public abstract class BaseAd {

    /**
     * The numeric order matters: the notify and release methods compare with < so the state only
     * moves forward. STATE_IDLE has no initializer and so is 0, the state of every new instance.
     */
    public static int STATE_IDLE, STATE_LOADING = 1, STATE_LOADED = 2, STATE_FAILED = 3, STATE_USED = 4, STATE_OPENED = 5, STATE_CLOSED = 6, STATE_RELEASED = 7;

    private final String groupName; // 广告所属组名
    private final String admobId; // 正在加载的AdmobId
    private final int admobIdIndex; // 正在加载的AdmobId处于组中的位置
    private final int idCount; // 组内admobid的总数量
    private final List<AdStateListener> listeners; // 状态监听
    private final Context context;
    private long lastLoadTime; // 上次加载时间
    private int state; //广告的状态

    private static int instanceCounter; // 实例计数器
    private final int instanceId; // 实例Id

    // 广告SDK回调，转为广告状态通知
    protected final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (DebugConfig.enabled) Log.i("BaseAd", BaseAd.this.toString() + "加载失败: " + loadAdError.toString());
            // The state becomes STATE_FAILED only if the ad was still idle or loading; otherwise
            // listeners just receive false.
            notifyLoaded(false);
        }

        @Override
        public void onAdLoaded() {
            notifyLoaded(true);
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }
    };

    /**
     * 创建指定广告对象
     *
     * @param context       context
     * @param groupName     所属组名称
     * @param admobIdIndex 指定加载admobId的下标
     * @return BaseAd组合对象
     */
    public static BaseAd createAd(Context context, String groupName, int admobIdIndex) {
        // A negative index is rejected before the test-device toast or any group lookup.
        if (admobIdIndex < 0) {
            return null;
        }
        if (AdConfig.isTestDevice()) {
            ToastUtils.showShort(AppContext.getInstance().getAppContext(), groupName + "正在使用Google官方测试id");
        }

        BaseAd baseAd = null;
        AdmobIdGroup admobIdGroup = RequestBuilder.findGroup(groupName);
        if (admobIdGroup == null) {
            if (DebugConfig.enabled) Log.e("BaseAd", "没有找到" + groupName + "对应的id");
            return null;
        }

        ArrayList<String> admobIdArray = admobIdGroup.getItems();
        int length = ListUtils.size(admobIdArray);
        // An empty group returns null, as do a missing group and an index past the end, so callers
        // must handle null.
        if (length == 0) {
            if (DebugConfig.enabled) Log.e("BaseAd", "找到" + groupName + "对应的id数组长度为0");
            return null;
        }

        if (admobIdIndex >= length) {
            if (DebugConfig.enabled) Log.e("BaseAd", groupName + "无效的admobIdIndex:" + admobIdIndex);
            return null;
        }

        String admobId = admobIdArray.get(admobIdIndex);
        int adType = admobIdGroup.getType();
        // The group's type picks the subclass; types 4, 8 and 10 share NativeAdAgent, which keeps
        // the type, and any other value leaves baseAd null.
        switch (adType) {
            case 1:
                baseAd = new BannerAdAgent(context, groupName, admobId, admobIdIndex, length);
                break;
            case 2:
                baseAd = new InterstitialAdAgent(context, groupName, admobId, admobIdIndex, length);
                break;
            case 6:
                baseAd = new AppOpenAdAgent(context, groupName, admobId, admobIdIndex, length);
                break;
            case 3:
                baseAd = new MediumRectangleAdAgent(context, groupName, admobId, admobIdIndex, length);
                break;
            case 5:
                baseAd = new RewardAdAgent(context, groupName, admobId, admobIdIndex, length);
                break;
            case 4:
            case 8:
            case 10:
                baseAd = new NativeAdAgent(context, groupName, adType, admobId, admobIdIndex, length);
                break;
            case 7:
                baseAd = new GenericAdAgent(context, groupName, admobId, admobIdIndex, length);
                break;
        }
        return baseAd;
    }

    protected BaseAd(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        this.context = context;
        this.groupName = groupName;
        this.admobId = admobId;
        this.admobIdIndex = admobIdIndex;
        this.idCount = idCount;
        listeners = new ArrayList<>();
        instanceId = instanceCounter++;
    }

    public void addListener(AdStateListener listener) {
        // Duplicates are ignored. A new listener gets one replay of the current state as returned
        // by getState (loaded, failed, used, opened or closed), so an expired app-open ad replays
        // as failed; idle, loading and released replay nothing. A null listener can be stored, but
        // every loop skips it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listener != null) {
                if (getState() == STATE_LOADED) {
                    listener.onLoadFinished(true);
                } else if (getState() == STATE_FAILED) {
                    listener.onLoadFinished(false);
                } else if (getState() == STATE_USED) {
                    listener.onAdUsed();
                } else if (getState() == STATE_OPENED) {
                    listener.onAdOpened();
                } else if (getState() == STATE_CLOSED) {
                    listener.onAdClosed();
                }
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public int getAdmobIdIndex() {
        return admobIdIndex;
    }

    public Context getContext() {
        return context;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * 上次加载时间(elapsedRealtime)
     *
     * @return 上次加载时间
     */
    public long getLastLoadTime() {
        return lastLoadTime;
    }

    private int[] indexOrder;

    /**
     * 获取组内admobid的加载顺序：先是指定的下标，其余下标按从小到大排列，
     * 例如共5个、指定下标为3时，顺序为 3,0,1,2,4
     *
     * @return 加载admobid的顺序
     */
    public int[] getIndexOrder() {
        // index walks upward from 0 and steps over admobIdIndex once, so the other indexes follow
        // in ascending order; e.g. 3 ids with index 0 give 0,1,2, and idCount 0 gives an empty
        // array. The result is cached until setIndexOrder replaces it.
        if (indexOrder == null) {
            int length = idCount;
            indexOrder = new int[length];
            if (length > 0) {
                indexOrder[0] = admobIdIndex;
                int index = 0;
                for (int i = 1; i < length; i++, index++) {
                    if (index == admobIdIndex) {
                        index++;
                    }
                    indexOrder[i] = index;
                }
            }
        }
        return indexOrder;
    }

    public int getState() {
        return state;
    }

    public abstract int getAdType();

    public final void load() {
        if (DebugConfig.enabled) Log.i("BaseAd", "load:" + toString());
        // Only an idle ad starts loading, so a second load while loading, after a result or after
        // release does nothing.
        if (getState() == STATE_IDLE) {
            setState(STATE_LOADING);
            loadAd2(admobId);
        }
    }

    protected abstract void loadAd2(String admobId);

    protected void notifyClosed() {
        if (DebugConfig.enabled) Log.v("BaseAd", toString() + " notifyClosed");
        // A second close does nothing. Listeners are told before onAdReleased, because the default
        // onAdReleased calls release, which clears the listener list.
        if (getState() < STATE_CLOSED) {
            setState(STATE_CLOSED);
            for (AdStateListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
            onAdReleased();
        }
    }

    protected void notifyLoaded(boolean succeed) {
        // Updated on every result, including a late one that arrives after the state has moved on.
        lastLoadTime = SystemClock.elapsedRealtime();
        int state = getState();
        // Only an idle or loading ad takes the result as its new state; e.g. a success arriving in
        // STATE_USED (4) leaves the state at 4 and listeners receive false.
        if (state < STATE_LOADED) {
            setState(succeed ? STATE_LOADED : STATE_FAILED);
            if (DebugConfig.enabled) Log.i("BaseAd", toString() + " notifyLoaded succeed:" + succeed);
        } else {
            //不是从加载中回来的，按失败回调
            succeed = false;
        }
        // A copy: the pool's load listener removes itself while it is told.
        for (AdStateListener listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                listener.onLoadFinished(succeed);
            }
        }
    }

    protected void notifyOpened() {
        if (DebugConfig.enabled) Log.v("BaseAd", toString() + " notifyOpened");
        if (getState() < STATE_OPENED) {
            // The per-type counter rises once per ad, since the state guard blocks repeated opens.
            AdConfig.incrementCounter(getAdType());
            setState(STATE_OPENED);
            for (AdStateListener listener : listeners) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }
    }

    protected void notifyUsed() {
        if (DebugConfig.enabled) Log.v("BaseAd", toString() + " notifyUsed");
        if (getState() < STATE_USED) {
            setState(STATE_USED);
            for (AdStateListener listener : listeners) {
                if (listener != null) {
                    listener.onAdUsed();
                }
            }
        }
    }

    /**
     * Hook run by notifyClosed; the default releases the ad, while the banner and native agents
     * override it to inform their containers.
     */
    protected void onAdReleased() {
        release();
    }

    public final void release() {
        if (DebugConfig.enabled) Log.v("BaseAd", toString() + " release");
        // The state is set first and listeners are cleared before releaseAd, so a second call does
        // nothing and any notify during cleanup reaches no listener.
        if (getState() < STATE_RELEASED) {
            setState(STATE_RELEASED);
            clearListeners();
            releaseAd();
        }
    }

    protected abstract void releaseAd();

    public void removeListener(AdStateListener listener) {
        listeners.remove(listener);
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseAd{" + "mGroupName='" + groupName + '\'' + ", mAdmobId='" + admobId + '\'' + ", mAdmobIdIndex=" + admobIdIndex + ", mState=" + state + ", mId=" + instanceId + '}';
    }

    public void setIndexOrder(int[] indexOrder) {
        this.indexOrder = indexOrder;
    }

    public void setState(int state) {
        this.state = state;
    }

    public final void show() {
        show(null);
    }

    public final void show(Activity context) {
        if (DebugConfig.enabled) Log.v("BaseAd", toString() + " show");
        // Uses getState, so subclass expiry applies; when showAd returns false the state stays
        // loaded and a later show can retry.
        if (getState() == STATE_LOADED) {
            if (showAd(context)) {
                notifyUsed();
            }
        }
    }

    protected abstract boolean showAd(Activity activity);
}

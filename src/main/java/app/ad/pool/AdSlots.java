/*
 * Holds a fixed number of ad slots for one group, where a null entry means empty and each non-null
 * entry is judged by its state and last load time. Callers find a free index, store a new ad
 * there, and later take out the first loaded ad or clear slots. Loaded ads are treated as expired
 * after one hour (60 * 60 * 1000 = 3,600,000 ms of elapsed realtime), and ads whose state is above
 * STATE_LOADED count as finished and reusable.
 */
package app.ad.pool;

import android.os.SystemClock;

import ads.BaseAd;

class AdSlots {

    private final BaseAd[] slots;
    private final int size;

    AdSlots(int size) {
        this.size = size;
        slots = new BaseAd[size];
    }

    /**
     * Nulls out each loaded ad older than 3,600,000 ms and reports whether any was removed; an ad
     * aged exactly 3,600,000 ms is kept, and ads in other states are never touched.
     */
    public boolean removeExpired() {
        boolean remove = false;
        long now = SystemClock.elapsedRealtime();
        for (int i = 0; i < slots.length; i++) {
            BaseAd ad = slots[i];
            if (ad != null && ad.getState() == BaseAd.STATE_LOADED && now - ad.getLastLoadTime() > 60 * 60 * 1000) {
                slots[i] = null;
                remove = true;
            }
        }
        return remove;
    }

    public void removeFinished() {
        for (int i = 0; i < slots.length; i++) {
            BaseAd ad = slots[i];
            // Only states above STATE_LOADED are cleared, so ads still loading or already loaded
            // stay in place.
            if (ad != null && ad.getState() > BaseAd.STATE_LOADED) {
                slots[i] = null;
            }
        }
    }

    /**
     * Returns the lowest index that is empty or holds a finished ad, or -1 when every slot holds
     * an ad at or below STATE_LOADED (always -1 for a zero-size array).
     */
    public int indexOfFree() {
        for (int i = 0; i < slots.length; i++) {
            BaseAd ad = slots[i];
            if (ad == null || ad.getState() > BaseAd.STATE_LOADED) {
                return i;
            }
        }
        return -1;
    }

    public BaseAd get(int index) {
        // Out-of-range indexes, including the -1 from indexOfFree, give null instead of throwing.
        if (index < 0 || index >= slots.length) {
            return null;
        }
        return slots[index];
    }

    /**
     * Counts every non-null slot in any state, so finished ads not yet cleared are included.
     */
    public int count() {
        int count = 0;
        for (BaseAd ad : slots) {
            if (ad != null) {
                count++;
            }
        }
        return count;
    }

    public boolean hasFresh() {
        long now = SystemClock.elapsedRealtime();
        for (BaseAd ad : slots) {
            // Strict less-than: an ad loaded 3,599,999 ms ago is fresh, while one at 3,600,000 ms
            // is neither fresh nor removed by removeExpired.
            if (ad != null && ad.getState() == BaseAd.STATE_LOADED && now - ad.getLastLoadTime() < 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    public void set(int index, BaseAd ad) {
        // Out-of-range indexes are ignored silently, so storing at -1 records nothing.
        if (index >= 0 && index < slots.length) {
            slots[index] = ad;
        }
    }

    public void clear(int index) {
        if (index >= 0 && index < slots.length) {
            slots[index] = null;
        }
    }

    /**
     * Takes the lowest-index loaded ad whatever its age, empties that slot so it cannot be handed
     * out twice, and returns null when none is loaded.
     */
    public BaseAd takeReady() {
        for (int i = 0; i < slots.length; i++) {
            BaseAd ad = slots[i];
            if (ad != null && ad.getState() == BaseAd.STATE_LOADED) {
                slots[i] = null;
                return ad;
            }
        }
        return null;
    }

}

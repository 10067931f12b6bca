/*
 * Template for showing an ad from a pool. show asks the subclass's isAllowed whether the placement
 * may be used, takes an ad from the pool only then, and calls the subclass's onResult exactly once
 * per call with the outcome.
 */
package app.ads.shower;

import android.util.Log;

import ads.BaseAd;

import ads.InterstitialAdAgent;

import app.ad.pool.AdmobAdPool;

import app.util.DebugConfig;

public abstract class AbstractAdShower {

    
    public void show(AdmobAdPool adPool, String placement) {
        boolean isRequestAllowed = isAllowed(placement);
        if (DebugConfig.isDebug) {
            Log.v("AdvManager" , "showInterstitialAdv isRequestAllowed:" + isRequestAllowed);
        }
        BaseAd adv = null;
        if (isRequestAllowed) {
            adv = adPool.take(placement);
            if (adv != null) {
                // type 2: interstitial / app-open ad
                if (adv.getAdType() == 2) {
                    onResult((InterstitialAdAgent) adv, true);
                    return;
                } else {
                    // An ad of any other type is dropped, so onResult below gets null with true,
                    // and a subclass can treat it as an allowed slot that has no ad.
                    adv = null;
                    if (DebugConfig.isDebug) {
                        Log.e("AdvManager" , placement + "不是插页/开屏广告类型!");
                    }
                }
            }
        }
        onResult(adv, isRequestAllowed);
    }

    
    public abstract boolean isAllowed(String placement);

    
    public abstract void onResult(BaseAd advData, boolean isShow);
}

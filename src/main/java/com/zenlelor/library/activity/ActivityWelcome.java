/*
 * Runs the splash screen: the content fades in while one-time app setup runs, then audio effects
 * are enabled after 1 second and a permission check runs after 1.5 seconds. If permissions pass,
 * ActivityMain opens and the splash closes. initWindow closes the splash at once when it was
 * launched for a provider, or when it is not the task root and the app is already initialized.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import equalizer.helper.EqualizerDataHelper;

import music.amplifier.volume.booster.equalizer.R;

import app.util.AppContext;

import app.helper.ActivityHelper;
import app.util2.CutoutUtils;

public class ActivityWelcome extends BaseActivity {

    /**
     * Bound to the looper of the creating thread; message 0 triggers the permission check.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                checkPermissions();
            }
        }
    };

    /**
     * The defaults and audio setup run only once per process, guarded by the AppContext flag. The
     * two delayed steps run on every launch.
     */
    private void setupApp() {
        if (!AppContext.getInstance().isInitialized()) {
            ActivityHelper.initDefaults(getApplicationContext());
            ActivityHelper.initAudio(getApplicationContext());
            AppContext.getInstance().setInitialized(true);
        }
        
        handler.postDelayed(() -> initServices(), 1000L);
        handler.sendEmptyMessageDelayed(0, 1500L);
    }

    private void startInitialization() {
        setupApp();
    }

    private static void initServices() {
        EqualizerDataHelper.getInstance().enableAudioEffects();
    }

    private void checkPermissions() {
        ActivityHelper.runWithPermissions(this, new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        });
    }

    /**
     * Drops every queued callback and message on the handler before switching to the main screen
     * and closing.
     */
    private void goToMain() {
        handler.removeCallbacksAndMessages(null);
        ActivityMain.start(this);
        AndroidUtil.end(this);
    }

    @Override
    protected void initView(View decorView, Bundle savedInstanceState) {
        ActivityHelper.handleIntent(getIntent());
        CutoutUtils.enableNotchScreen(this);
        Animation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setDuration(1200L);
        getContentView().startAnimation(alpha);
        
        startInitialization();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending permission-check message so it cannot fire after the activity is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        // In both early exits the activity ends itself and returns true instead of using the base
        // implementation. This happens when launched with the start_for_provider extra, or when it
        // is not the task root and the app is already initialized.
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            return true;
        }

        if (!isTaskRoot() && AppContext.getInstance().isInitialized()) {
            AndroidUtil.end(this);
            return true;
        }
        
        return super.initWindow(savedInstanceState);
    }

    @Override
    protected boolean isWelcomeExempt() {
        return true;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }
}

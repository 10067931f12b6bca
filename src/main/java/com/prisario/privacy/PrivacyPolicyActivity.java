/*
 * Shows a policy page described by PrivacyPolicyParams, which travel in the intent as a
 * Serializable extra. start packs the params, and onCreate unpacks them, sets up the toolbar and
 * theme, and loads the page. On Chinese-language devices it loads the Chinese address when one is
 * set. Back first walks the web view's history and leaves the screen only when there is nothing to
 * go back to.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lb.library.web.SimpleWebView;

import app.locale.LanguageHelper;
import app.theme.ThemeManager;
import app.util.ColorUtils;
import app.util.WindowStyleUtils;

import music.amplifier.volume.booster.equalizer.R;

/**
 * Shows the privacy policy page in the app's web view, under a toolbar with the given title.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private static final String EXTRA_PARAMS = "privacy_policy_params";

    private SimpleWebView webView;

    public static void start(Context context, PrivacyPolicyParams params) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        // A context that is not an Activity, such as a service, needs a new task to start an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with the app's locale before any resources are read makes the
        // layout and strings follow it.
        super.attachBaseContext(LanguageHelper.updateContextLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        PrivacyPolicyParams params = (PrivacyPolicyParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // Missing params give an empty set, which leaves the toolbar without a title and loads no
        // page.
        if (params == null) {
            params = new PrivacyPolicyParams();
        }

        WindowStyleUtils.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(params.getTitle());
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ThemeManager.getInstance().applyTheme(findViewById(R.id.privacy_root));

        webView = findViewById(R.id.privacy_web_view);
        String url = params.getUrl();
        // Chinese-language devices get the Chinese page when one is given.
        if (!TextUtils.isEmpty(params.getChineseUrl()) && ColorUtils.isChineseLanguage(this)) {
            url = params.getChineseUrl();
        }
        // With no usable address the web view is left blank.
        if (!TextUtils.isEmpty(url)) {
            webView.getWebView().loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Guards against back arriving while webView or its inner view is not yet there.
        WebView view = webView == null ? null : webView.getWebView();
        if (view != null && view.canGoBack()) {
            view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

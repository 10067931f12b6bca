/*
 * Frame layout that inflates a WebView together with a progress bar and an error panel, configures
 * the WebView, and keeps the three in step through its WebChromeClient and WebViewClient. Progress
 * updates drive the bar, and a page start hides the error panel. A load error hides the bar and,
 * when enabled, swaps the WebView for the error panel, showing either the caller's message or a
 * default string.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import music.amplifier.volume.booster.equalizer.R;

public class SimpleWebView extends FrameLayout {
  /**
   * Read when an error arrives; null falls back to R.string.defaultLoadFailedMessage.
   */
  private String loadFailedMessage;
  /**
   * When false, load errors only hide the progress bar, and the WebView stays shown.
   */
  private boolean showErrorView = true;
  private ProgressBar progressBar;
  private View errorView;
  private TextView errorText;
  private WebView webView;

  private int placeholderInt = -1;
  private int placeholderInt2 = -1;
  private final OnLongClickListener longClickListener = new OnLongClickListener() {

    @Override
    public boolean onLongClick(View view) {
      // 长按不做处理
      return false;
    }
  };

  private void refreshState() {
  }

  @SuppressLint("SetJavaScriptEnabled")
  public SimpleWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The inflated layout must contain views with ids progressBar, errorView, errorText and
    // webView of the cast types, or the casts and the getSettings call below fail.
    inflate(context, R.layout.simple_web_view, this);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    errorView = findViewById(R.id.errorView);
    errorText = (TextView) findViewById(R.id.errorText);
    webView = (WebView) findViewById(R.id.webView);
    WebSettings settings = webView.getSettings();
    // JavaScript, DOM storage and file access are turned on; wide viewport together with overview
    // mode scales pages to fit the view width.
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar shows only for values strictly between 0 and 100: progress 40 makes it visible,
        // and 100 hides it.
        if (newProgress == 0 || newProgress == 100) {
          progressBar.setVisibility(View.INVISIBLE);
        } else {
          progressBar.setVisibility(View.VISIBLE);
        }
      }
    });
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each new load clears any earlier error panel so the WebView is visible again.
        setErrorViewVisible(false);
        refreshState();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hidden here as well, so the bar is gone even if no progress of 100 was reported.
        progressBar.setVisibility(View.INVISIBLE);
        refreshState();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failedUrl) {
        super.onReceivedError(view, errorCode, description, failedUrl);
        progressBar.setVisibility(View.INVISIBLE);
        if (showErrorView) {
          setErrorViewVisible(true);
          if (loadFailedMessage != null) {
            errorText.setText(loadFailedMessage);
          } else {
            errorText.setText(R.string.defaultLoadFailedMessage);
          }
        }
        refreshState();
      }
    });
  }

  @SuppressWarnings("ConstantConditions")
  private void setErrorViewVisible(boolean visible) {
    // The error panel and the WebView are never visible together: one is VISIBLE and the other
    // GONE.
    if (visible) {
      errorView.setVisibility(VISIBLE);
      webView.setVisibility(GONE);
    } else {
      errorView.setVisibility(GONE);
      webView.setVisibility(VISIBLE);
    }
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }

  public WebView getWebView() {
    return webView;
  }

  public void setLoadFailedMessage(String message) {
    loadFailedMessage = message;
  }

  public void setOnStackChangedListener(StackChangedListener stackChangedListener) {
  }

  public void setOnWebLongClickListener(WebLongClickListener webLongClickListener) {
  }

  /**
   * Affects only later errors; a panel already showing stays until the next page starts.
   */
  public void setShowErrorView(boolean show) {
    showErrorView = show;
  }
}

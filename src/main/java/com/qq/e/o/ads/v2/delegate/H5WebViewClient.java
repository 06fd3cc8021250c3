/*
 * Turns WebView page events into three callbacks. onLoaded fires once, on the first page finish
 * with no error; onFailed fires on a main-page error; onClicked fires for each link followed after
 * loading. loaded and failed are never reset, so one client serves a single page load.
 */
package com.qq.e.o.ads.v2.delegate;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 广告页面的 WebViewClient：页面加载完成即广告加载成功，页面出错即失败；加载完成后点开的链接在应用外打开，
 * 即广告点击。
 */
abstract class H5WebViewClient extends WebViewClient {
    /**
     * Set once and never cleared. shouldOverrideUrlLoading uses it to decide whether a URL stays
     * in the WebView or opens outside.
     */
    boolean loaded;
    private boolean failed;

    abstract void onLoaded();

    abstract void onFailed(int errorCode, String description);

    abstract void onClicked();

    @Override
    public void onPageFinished(WebView view, String url) {
        // A page that failed still finishes, showing the error, so only a clean first finish
        // counts.
        if (failed || loaded) {
            return;
        }
        loaded = true;
        onLoaded();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Called for the main page only.
        failed = true;
        onFailed(errorCode, description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Redirects before the page has loaded are followed in place.
        if (!loaded) {
            return false;
        }
        // ACTION_VIEW lets the system choose an app for the URL. Returning true keeps the ad page
        // in the WebView.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        onClicked();
        return true;
    }
}

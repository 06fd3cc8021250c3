/*
 * Shows a web page as a banner. The constructor checks the AdInfo and posts a task to the main
 * thread that builds a WebView sized for a banner, puts a close icon over it in one FrameLayout,
 * and starts loading the adpi URL. The page client's hooks report load, failure and click to the
 * BannerADListener, and failures and clicks are counted under AD_TYPE.H5, kind 1. showAD puts the
 * layout into the container and counts the show; the close icon reports the close and calls
 * destroy. showAD needs adLayout, so it must come after the posted task has run.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * H5 横幅广告：广告是一个网页，地址为 AdInfo 的 adpi，在 WebView 中展示
 */
public class H5BannerADDelegate extends BaseBannerADDelegate implements IBannerAD {

    /**
     * Raw dp value from the constructor; it is turned into pixels only inside the posted task.
     */
    private int bannerHeight;
    private String orderId;
    /**
     * Non-null from the posted task until destroy; destroy keys on it, so a second destroy does
     * nothing.
     */
    private WebView webView;
    private FrameLayout adLayout;

    /**
     * height is in dp and caps the 6.4:1 banner height; 0 or less means no cap.
     */
    public H5BannerADDelegate(AdInfo adInfo, int type, int index, int height, String orderId, Activity activity, ViewGroup adContainer, BannerADListener listener) {
        super(adInfo, index, activity, adContainer, listener);
        this.bannerHeight = height;
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void showAD() {
        // Clears whatever the container held before, so only this banner remains.
        mAdContainer.removeAllViews();
        mAdContainer.addView(adLayout);
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.H5, 1, orderId);
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // The layout is taken out before the WebView is destroyed, so the container never
            // keeps a destroyed view.
            mAdContainer.removeView(adLayout);
            webView.destroy();
            webView = null;
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.H5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo H5 banner AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Kind 1 is a banner. Any other kind is rejected.
        if (type != 1) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        final String url = adInfo.getAdpi();
        if (TextUtils.isEmpty(url)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.H5, 1, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Example: a 1080 px wide screen gives 1080 / 6.4 = 168.75, rounded to 169 px.
                int height = Math.round(DisplayUtil.getScreenWidth(mActivity) / 6.4f);
                if (bannerHeight > 0) {
                    // Example: a bannerHeight of 50 that dp2px turns into 150 px gives min(169,
                    // 150) = 150 px; the width stays match-parent (-1).
                    height = Math.min(height, DisplayUtil.dp2px(mActivity, bannerHeight));
                }
                webView = new WebView(mActivity);
                // Script is turned on so the page can run its own code.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new PageClient());
                adLayout = new FrameLayout(mActivity);
                adLayout.addView(webView, new FrameLayout.LayoutParams(-1, height));
                // Close icon over the page's top-right corner.
                ImageView closeIcon = new ImageView(mActivity);
                closeIcon.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getPackageName()));
                closeIcon.setOnClickListener(closeClickListener);
                int size = DisplayUtil.dp2px(mActivity, 24);
                adLayout.addView(closeIcon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
                webView.loadUrl(url);
            }
        });
    }

    /**
     * A field initializer, so it exists before the constructor body posts the task that hands it
     * to the icon.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
            // destroy runs after the callback, so the listener is called while the view is still
            // in the container.
            destroy();
        }
    };

    private final class PageClient extends H5WebViewClient {
        @Override
        void onLoaded() {
            if (mADListener != null) {
                // onSuccess is all the listener hears on load; the banner is not placed until
                // showAD.
                mADListener.onSuccess(mAdIndex);
            }
        }

        @Override
        void onFailed(int errorCode, String description) {
            adError(mActivity.getApplicationContext(), AD_TYPE.H5, 1, orderId, String.valueOf(errorCode));
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(errorCode, description));
            }
        }

        @Override
        void onClicked() {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.H5, 1, orderId);
        }
    }
}

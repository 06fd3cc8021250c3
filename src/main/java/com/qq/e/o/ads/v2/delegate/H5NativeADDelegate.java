/*
 * Shows a web page as a native ad: a sized WebView with a close icon in a FrameLayout, which the
 * caller can take with getAdView or have placed in a container. The constructor checks the AdInfo
 * and posts the view build and the URL load to the main thread. On load the listener gets the
 * layout through onSuccess, and failures and clicks are counted under AD_TYPE.H5, kind 4. The show
 * is reported and counted through onAdShow, which showAD calls when autoPresent is set; otherwise
 * the caller calls it.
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

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * H5 原生广告：广告是一个网页，地址为 AdInfo 的 adpi，在 WebView 中展示，右上角带关闭图标
 */
public class H5NativeADDelegate extends BaseNativeADDelegate implements INativeAD {
    private WebView webView;
    /**
     * Null until the posted task runs, so getAdView gives null before then.
     */
    private FrameLayout adLayout;
    private String orderId;
    private int adWidthDp;
    private int adHeightDp;
    /**
     * When false, showAD only attaches the view, and the show is reported only if the caller calls
     * onAdShow.
     */
    private boolean autoPresent;

    /**
     * Width and height are in dp; 0 or less gives the screen width and a 16:9 height. ratioType is
     * taken for the shape ADFactory calls and not used. The request starts from this constructor.
     */
    public H5NativeADDelegate(AdInfo info, int type,
                              int adIndex, int adWidth, int adHeight, int ratioType,
                              String orderId, Activity activity,
                              ViewGroup adContainer, NativeADListener listener,
                              boolean autoPresent) {
        super(info, adIndex, activity, adContainer, listener);
        this.adWidthDp = adWidth;
        this.adHeightDp = adHeight;
        this.autoPresent = autoPresent;
        handleAdInfo(info, type, orderId);
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    @Override
    public View getAdView() {
        // Returns the layout the posted task built, the same one onSuccess gives the listener.
        return adLayout;
    }

    @Override
    public void onAdShow() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.H5, 4, orderId);
    }

    @Override
    public void showAD() {
        // With no container nothing is attached here, but the show is still reported below when
        // autoPresent is set.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adLayout);
        }
        if (autoPresent) {
            onAdShow();
        }
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // The container may be null here, so it is checked before the view is removed.
            if (mAdContainer != null) {
                mAdContainer.removeView(adLayout);
            }
            webView.destroy();
            webView = null;
        }
    }

    private void handleAdInfo(AdInfo info, int type, String orderId) {
        if (info.getSdt() != AD_TYPE.H5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo H5 native AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    private void requestAd(AdInfo info, int type, String orderId) {
        // Only type 4 (native) is accepted.
        if (type != 4) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        final String url = info.getAdpi();
        if (TextUtils.isEmpty(url)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.H5, 4, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Example: adWidthDp 0 on a 1080 px wide screen gives a width of 1080 px.
                int width = adWidthDp > 0 ? DisplayUtil.dp2px(mActivity, adWidthDp) : DisplayUtil.getScreenWidth(mActivity);
                // Integer math: 1080 * 9 / 16 = 9720 / 16 = 607 px with the fraction dropped;
                // multiplying before dividing keeps more precision.
                int height = adHeightDp > 0 ? DisplayUtil.dp2px(mActivity, adHeightDp) : width * 9 / 16;
                webView = new WebView(mActivity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new PageClient());
                adLayout = new FrameLayout(mActivity);
                adLayout.addView(webView, new FrameLayout.LayoutParams(width, height));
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
     * A field initializer, so it exists before the constructor's posted task hands it to the icon.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
            // destroy runs after onADClosed, so the listener hears of the close while the view is
            // still attached.
            destroy();
        }
    };

    private final class PageClient extends H5WebViewClient {
        @Override
        void onLoaded() {
            if (mADListener != null) {
                // The layout is passed along with the index, so the caller can place it without
                // calling getAdView.
                mADListener.onSuccess(mAdIndex, adLayout);
            }
        }

        @Override
        void onFailed(int errorCode, String description) {
            adError(mActivity.getApplicationContext(), AD_TYPE.H5, 4, orderId, String.valueOf(errorCode));
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(errorCode, description));
            }
        }

        @Override
        void onClicked() {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.H5, 4, orderId);
        }
    }
}

/*
 * Shows a web page as an interstitial in a dialog. The constructor checks the AdInfo and posts a
 * task to the main thread. That task builds a WebView with a close icon in a FrameLayout, a square
 * Dialog holding them, a dismiss listener that reports the close, and then starts the URL load.
 * The page client reports load, failure and click, and failures and clicks are counted under
 * AD_TYPE.H5, kind 2. showAD opens the dialog, and the close icon, closeAD, back and destroy all
 * close it through dialog dismissal.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * H5 插屏广告：广告是一个网页，地址为 AdInfo 的 adpi，在弹窗的 WebView 中展示，右上角带关闭图标
 */
public class H5InterstitialADDelegate extends BaseInterstitialADDelegate implements IInterstitialAD {

    private String orderId;
    /**
     * Set earlier in the same posted task as dialog, so once that task has finished both are set.
     */
    private WebView webView;
    private Dialog dialog;

    public H5InterstitialADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, InterstitialADListener listener) {
        super(adInfo, index, activity, listener);
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void showAD() {
        // Nothing to show before the page is built or after destroy.
        if (webView == null) {
            return;
        }
        // Shows even if the page has not finished loading; nothing here waits on onLoaded.
        dialog.show();
        if (mADListener != null) {
            // On show the listener gets an exposure event rather than a present event.
            mADListener.onADExposure();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.H5, 2, orderId);
    }

    @Override
    public void closeAD() {
        // The dialog is null until the posted task has run; dismissing a dialog that is not
        // showing fires no close event.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // Dismissing first means a shown dialog still reports onADClosed before its WebView is
            // destroyed.
            dialog.dismiss();
            webView.destroy();
            webView = null;
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.H5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo H5 interstitial AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Kind 2 is an interstitial. Any other kind is rejected.
        if (type != 2) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        final String url = adInfo.getAdpi();
        if (TextUtils.isEmpty(url)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.H5, 2, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(mActivity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new PageClient());
                FrameLayout adLayout = new FrameLayout(mActivity);
                adLayout.addView(webView);
                ImageView closeIcon = new ImageView(mActivity);
                closeIcon.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getPackageName()));
                // The icon only dismisses; the dismiss listener is what tells the listener, so
                // every way of closing is reported the same way.
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                int size = DisplayUtil.dp2px(mActivity, 24);
                adLayout.addView(closeIcon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
                // The page is a square of 80% of the shorter screen side.
                int side = (int) (Math.min(DisplayUtil.getScreenWidth(mActivity), DisplayUtil.getScreenHeight(mActivity)) * 0.8);
                dialog = new Dialog(mActivity);
                // The content view is given as side by side, so the page and the icon sit in that
                // square.
                dialog.setContentView(adLayout, new ViewGroup.LayoutParams(side, side));
                // Only a shown dialog fires this, whether closed by the icon, closeAD or back.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (mADListener != null) {
                            mADListener.onADClosed();
                        }
                    }
                });
                // Loading starts last, after every view and listener is in place.
                webView.loadUrl(url);
            }
        });
    }

    private final class PageClient extends H5WebViewClient {
        @Override
        void onLoaded() {
            if (mADListener != null) {
                mADListener.onSuccess(mAdIndex);
                // On every load both onSuccess with the index and onADReceive fire; the dialog is
                // still not shown.
                mADListener.onADReceive();
            }
        }

        @Override
        void onFailed(int errorCode, String description) {
            adError(mActivity.getApplicationContext(), AD_TYPE.H5, 2, orderId, String.valueOf(errorCode));
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(errorCode, description));
            }
        }

        @Override
        void onClicked() {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.H5, 2, orderId);
        }
    }
}

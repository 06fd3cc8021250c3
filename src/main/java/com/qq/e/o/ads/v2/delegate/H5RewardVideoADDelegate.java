/*
 * Shows a web page as a reward ad in a full-screen dialog. The constructor checks the AdInfo and
 * posts a task to the main thread that builds a WebView, a close icon, the dialog and its dismiss
 * listener, and then starts the URL load. On load, PageClient sets the expiry and reports the
 * load. showAD opens the dialog only when the WebView is live and the client's loaded flag is
 * true. Dismissing a shown dialog, by the icon, by back or by destroy, reports video complete,
 * reward and close, and counts the completion under AD_TYPE.H5, kind 5 and mOrderId.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * H5 激励广告：广告是一个网页，地址为 AdInfo 的 adpi，在全屏弹窗的 WebView 中展示；
 * 展示后关闭即视为播放完毕并发放奖励
 */
public class H5RewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD {

    private WebView webView;
    /**
     * A single client kept as a field so that showAD can read its loaded flag; the posted task
     * hands this same instance to the WebView.
     */
    private final PageClient client = new PageClient();
    private Dialog dialog;
    /**
     * Set on the first show and never reset, not even by destroy.
     */
    private boolean shown;
    /**
     * 0 until the page loads.
     */
    private long expireTimestamp;

    public H5RewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener listener) {
        super(activity, adInfo, index, orderId, listener);
        handleAdInfo(adInfo, type);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD(Activity activity) {
        // Shows only a loaded page that has not been destroyed.
        if (webView != null && client.loaded) {
            // The activity passed in is not used; the dialog was built on mActivity.
            dialog.show();
            // Set before the listener runs, so hasShown already gives true inside onADShow.
            shown = true;
            if (mADListener != null) {
                mADListener.onADShow();
            }
            adShow(mActivity.getApplicationContext(), AD_TYPE.H5, 5, mOrderId);
        }
    }

    @Override
    public long getExpireTimestamp() {
        // 30 minutes from the page load, as the other reward delegates give.
        return expireTimestamp;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // Dismissing a shown dialog here still runs the completion and reward path before the
            // WebView is destroyed.
            dialog.dismiss();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.H5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo H5 reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Kind 5 is reward video. Any other kind is rejected.
        if (type != 5) {
            handleAdReqError();
            return;
        }
        final String url = adInfo.getAdpi();
        if (TextUtils.isEmpty(url)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.H5, 5, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(mActivity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(client);
                FrameLayout adLayout = new FrameLayout(mActivity);
                adLayout.addView(webView);
                ImageView closeIcon = new ImageView(mActivity);
                closeIcon.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getPackageName()));
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon only dismisses; the dismiss listener does the reporting.
                        dialog.dismiss();
                    }
                });
                int size = DisplayUtil.dp2px(mActivity, 24);
                adLayout.addView(closeIcon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
                // The full-screen theme fills the screen, so no size is given to setContentView.
                dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(adLayout);
                // Only a shown dialog fires this: closing the page after it was shown completes
                // the video and gives the reward.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Every dismissal of a shown dialog counts as a finished view, however
                        // soon it happens; complete and reward come before the completion count
                        // and the close.
                        if (mADListener != null) {
                            mADListener.onVideoComplete();
                            mADListener.onReward();
                        }
                        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.H5, 5, mOrderId);
                        if (mADListener != null) {
                            mADListener.onADClosed();
                        }
                    }
                });
                webView.loadUrl(url);
            }
        });
    }

    private final class PageClient extends H5WebViewClient {
        @Override
        void onLoaded() {
            // Example: a load at elapsedRealtime 10,000 ms gives 10,000 + 30 * 60 * 1000 =
            // 1,810,000 ms, on the since-boot clock rather than wall time.
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            if (mADListener != null) {
                mADListener.onADLoad();
                // onADLoad comes before onSuccess, the same order as in the GDT delegate's
                // onADLoad.
                mADListener.onSuccess(mAdIndex);
            }
        }

        @Override
        void onFailed(int errorCode, String description) {
            // Counted before the listener call, as in the other delegates, and counted even with
            // no listener.
            adError(mActivity.getApplicationContext(), AD_TYPE.H5, 5, mOrderId, String.valueOf(errorCode));
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(errorCode, description));
            }
        }

        @Override
        void onClicked() {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.H5, 5, mOrderId);
        }
    }
}

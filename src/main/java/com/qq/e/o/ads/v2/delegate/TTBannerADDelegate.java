/*
 * Wraps a Pangle express banner behind IBannerAD. The constructor checks the AdInfo: the source
 * must be AD_TYPE.TT, the type must be 1, and the app id and adpi must be non-empty. It then
 * records a request stat and, on the main thread, creates adNative and asks for one banner, with
 * this class as the load listener. onNativeExpressAdLoad keeps the first ad, wires its interaction
 * and dislike callbacks and starts rendering. Every load or render failure goes through onError,
 * which records an error stat and then calls onFailed with mAdIndex.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.TTAdManagerHolder;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

/**
 * 穿山甲横幅广告。The express banner is loaded and rendered from the constructor; success is
 * signalled once it has rendered, and showAD puts its view in the container.
 */
public class TTBannerADDelegate extends BaseBannerADDelegate implements TTAdNative.NativeExpressAdListener, IBannerAD {
    /**
     * Created inside the main-thread runnable in requestAd and cleared by destroy.
     */
    private TTAdNative adNative;
    /**
     * The first ad from the load result; destroy releases it through the SDK and nulls it, so a
     * second destroy call skips it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Set only in onRenderSuccess, so showAD places nothing before rendering has finished.
     */
    private View adView;
    /**
     * Stored before handleAdInfo runs because loadBannerAd reads it later, on the main thread.
     */
    private int bannerHeight;
    /**
     * Assigned only after the type check in requestAd passes; every stat call for this banner is
     * keyed by it.
     */
    private String orderId;

    /**
     * height is in dp; 0 or less leaves the height to the SDK.
     */
    public TTBannerADDelegate(AdInfo adInfo, int type, int index, int height, String orderId,
                              Activity activity, ViewGroup adContainer, BannerADListener listener) {
        // super must run first: handleAdInfo reads mActivity, and the callbacks read mADListener
        // and mAdIndex, which the base class holds.
        super(adInfo, index, activity, adContainer, listener);
        this.bannerHeight = height;
        // The request starts here, so loadAD has nothing to do.
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void showAD() {
        // Clearing the container first leaves the banner as its only child, even if showAD is
        // called twice.
        if (mAdContainer != null && adView != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        }
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        // Only detaches the view; adView keeps its reference, so a later showAD could re-add a
        // view whose ad was destroyed.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adNative = null;
    }

    @Override
    public void onError(int code, String message) {
        // The error code is sent to the stats as a string, before the listener hears of the
        // failure.
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 1, orderId, code + "");// 统计信息
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty result is a failure, so the next source can be tried.
        if (null == list || list.size() == 0) {
            // Code 0 marks an empty result rather than an SDK error code.
            onError(0, "no ad.");
            return;
        }
        // The slot asks for a count of 1, so only the first ad is used.
        expressAd = list.get(0);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), AD_TYPE.TT, 1, orderId);// 统计信息
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 1, orderId);// 统计信息
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure takes the same path as a load failure, giving one error stat
                // and one onFailed.
                onError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The banner counts as loaded only once its view has rendered.
                adView = view;
                if (mADListener != null) {
                    mADListener.onSuccess(mAdIndex);
                }
            }

            @Override
            public void onAdDismiss() {
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }
        });
        // Selecting a dislike reason removes the banner and is reported as a close.
        expressAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
                // Runs after onADClosed, so the listener hears of the close before the ad is
                // released and the view is taken out of its parent.
                destroy();
            }

            @Override
            public void onCancel() {

            }
        });
        // The render result comes back through onRenderSuccess or onRenderFail.
        expressAd.render();
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        // A non-TT source is rejected before any stat is recorded.
        if (adInfo.getSdt() != AD_TYPE.TT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT banner AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Kind 1 is a banner. Any other kind is rejected.
        if (type != 1) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // A missing app id or adpi is rejected before the request stat, so no request is counted
        // for it.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.TT, 1, this.orderId);// 统计信息
        // The app name is read on the calling thread and handed to TTAdManagerHolder, together
        // with appId.
        final String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        // SDK setup and loading are posted to the main thread, so results always arrive after the
        // constructor has returned.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId, appName);
                adNative = ttAdManager.createAdNative(mActivity);
                loadBannerAd(adpi);
            }
        });
    }

    /**
     * Example: a screen 1080 px wide at density 3 gives an accepted width of 360 dp. The height
     * passes through Math.max, so a negative value becomes 0.
     */
    private void loadBannerAd(String adpi) {
        // The banner takes the screen width, in dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(mActivity, DisplayUtil.getScreenWidth(mActivity)), Math.max(bannerHeight, 0))
                .build();
        // Passing this routes the result to onNativeExpressAdLoad or onError.
        adNative.loadBannerExpressAd(adSlot, this);
    }
}

/*
 * Wraps one GDT fullscreen video, served by the SDK's unified interstitial in full-screen mode.
 * The constructor validates the entry, then on the main thread initializes the SDK, builds the ad
 * with this object as both ad and media listener, and loads it. Load and media callbacks go to the
 * FullscreenVideoADListener with mAdIndex. Show, click, cache, completion and error reports use
 * kind 7 with mOrderId. showAD plays the video in the given Activity once the ad exists.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 广点通全屏视频广告，由 SDK 的全屏插屏视频承载
 */
public class GDTFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener, IFullscreenVideoAD {

    private UnifiedInterstitialAD interstitialAD;

    public GDTFullscreenVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, FullscreenVideoADListener listener) {
        super(activity, adInfo, index, orderId, listener);
        handleAdInfo(adInfo, type);
    }

    /**
     * Empty, because loading starts from the constructor.
     */
    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    /**
     * Always reports not shown, since this delegate keeps no show flag.
     */
    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * Returns 0 for every ad; no expiry time is tracked.
     */
    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    @Override
    public void showAD(Activity activity) {
        // Does nothing before the load has built the ad, or after destroy.
        if (interstitialAD != null) {
            interstitialAD.showFullScreenAD(activity);
        }
    }

    /**
     * Load success reports onADLoad and onSuccess only. Caching is reported separately, when
     * onVideoCached arrives.
     */
    @Override
    public void onADReceive() {
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onVideoCached() {
        if (null != mADListener) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.GDT, 7, mOrderId);
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        adError(mActivity.getApplicationContext(), AD_TYPE.GDT, 7, mOrderId, error.getErrorCode() + "");
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADExposure() {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.GDT, 7, mOrderId);
    }

    @Override
    public void onADClicked() {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.GDT, 7, mOrderId);
    }

    @Override
    public void onADClosed() {
        // The close is only forwarded. Nothing is reported and the ad is not destroyed.
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onVideoComplete() {
        if (null != mADListener) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.GDT, 7, mOrderId);
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.GDT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT fullscreen video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only type 7 is accepted here.
        if (type != 7) {
            handleAdReqError();
            return;
        }
        final String ai = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // Both the app id and the slot id must be non-empty, or the request is refused.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // The request is reported right away. The SDK work runs later, on the main thread.
        adReq(mActivity.getApplicationContext(), AD_TYPE.GDT, 7, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                GDTAdSdk.init(mActivity, ai);
                interstitialAD = new UnifiedInterstitialAD(mActivity, adpi, GDTFullscreenVideoADDelegate.this);
                // Set before the load starts, so this object also receives the video's cache and
                // completion events.
                interstitialAD.setMediaListener(GDTFullscreenVideoADDelegate.this);
                interstitialAD.loadFullScreenAD();
            }
        });
    }
}

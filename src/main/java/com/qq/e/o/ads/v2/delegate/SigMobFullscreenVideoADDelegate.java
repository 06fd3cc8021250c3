/*
 * Loads and shows a Sigmob fullscreen video for one placement. The constructor checks the AdInfo
 * and reports the request. Then, on the main thread, it initialises the SDK through SigMobManager,
 * takes the shared WindFullScreenVideoAd, makes this object its listener and loads. A load success
 * reports load, success and cached together. Playback, click, close and both error callbacks map
 * onto FullscreenVideoADListener, most with a report carrying mOrderId. showAD plays only when the
 * shared ad says the placement is ready.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.SigMobManager;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindFullScreenAdRequest;
import com.sigmob.windad.WindFullScreenVideoAd;
import com.sigmob.windad.WindFullScreenVideoAdListener;

/**
 * Sigmob 全屏视频
 * <p>
 * The SDK's fullscreen video is one shared instance with one listener: each request sets itself as
 * that listener and loads its placement.
 */
public class SigMobFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements IFullscreenVideoAD, WindFullScreenVideoAdListener {

    /**
     * Set only inside the posted Runnable. Until it runs, and after destroy, showAD finds it null
     * and does nothing.
     */
    private WindFullScreenVideoAd fullScreenVideoAd;
    /**
     * Supplies the placement id for both isReady and show. It is built in the same Runnable as
     * fullScreenVideoAd.
     */
    private WindFullScreenAdRequest adRequest;

    public SigMobFullscreenVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, FullscreenVideoADListener listener) {
        super(activity, adInfo, index, orderId, listener);
        handleAdInfo(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only type 7 is accepted; any other type goes through handleAdReqError.
        if (type != 7) {
            handleAdReqError();
            return;
        }
        final String appId = adInfo.getAi();
        // ak may be empty, since only ai and adpi are checked; it is passed to initSDK as it is.
        final String appKey = adInfo.getAk();
        final String placeId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 7, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Initialisation runs on every request, always before the shared instance is
                // touched.
                SigMobManager.getInstance().initSDK(mActivity, appId, appKey);
                adRequest = new WindFullScreenAdRequest(placeId, null, null);
                fullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
                // The listener is set before loadAd, so the load's answer comes back to this
                // delegate.
                fullScreenVideoAd.setWindFullScreenVideoAdListener(SigMobFullscreenVideoADDelegate.this);
                fullScreenVideoAd.loadAd(mActivity, adRequest);
            }
        });
    }

    /**
     * The load starts from the constructor, so this and preloadAD do nothing.
     */
    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public boolean hasShown() {
        // Always false, because no show is tracked.
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        // Always 0. Unlike the reward video, no expiry is recorded for this format.
        return 0;
    }

    @Override
    public void destroy() {
        // Only the reference is dropped. showAD does nothing after this.
        fullScreenVideoAd = null;
    }

    @Override
    public void showAD(Activity activity) {
        // If nothing is loaded or ready, nothing is shown and no failure is reported.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isReady(adRequest.getPlacementId())) {
            fullScreenVideoAd.show(activity, adRequest);
        }
    }

    /**
     * The load answers once the video is ready, so load, success and cached are reported together.
     */
    @Override
    public void onFullScreenVideoAdLoadSuccess(String placementId) {
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 7, mOrderId);
    }

    @Override
    public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
        // Load and play errors share onError, so the listener can tell them apart only by code.
        onError(windAdError);
    }

    @Override
    public void onFullScreenVideoAdPlayStart(String placementId) {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 7, mOrderId);
    }

    @Override
    public void onFullScreenVideoAdPlayEnd(String placementId) {
        if (null != mADListener) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 7, mOrderId);
    }

    @Override
    public void onFullScreenVideoAdClicked(String placementId) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 7, mOrderId);
    }

    @Override
    public void onFullScreenVideoAdClosed(String placementId) {
        // A close goes only to the listener; no report is sent.
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
        onError(windAdError);
    }

    private void onError(WindAdError windAdError) {
        // The error code is sent as the report text and as the AdError code. The message goes only
        // to the listener.
        adError(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 7, mOrderId, "" + windAdError.getErrorCode());
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.SIGMOB) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo SigMob fullscreen video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }
}

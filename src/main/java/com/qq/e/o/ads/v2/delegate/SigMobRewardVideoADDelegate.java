/*
 * Loads and shows a Sigmob reward video for one placement. The constructor checks the AdInfo and
 * reports the request. Then, on the main thread, it initialises the SDK, takes the shared
 * WindRewardedVideoAd, sets this object as its listener and loads. A load success sets a 30 minute
 * expiry and reports load, success and cached together. During playback, start, end and click map
 * onto RewardVideoADListener with matching reports. The reward is decided at close from
 * WindRewardInfo. showAD plays only a placement the shared ad reports as ready.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.SigMobManager;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindRewardAdRequest;
import com.sigmob.windad.WindRewardInfo;
import com.sigmob.windad.WindRewardedVideoAd;
import com.sigmob.windad.WindRewardedVideoAdListener;

/**
 * Sigmob 激励视频
 * <p>
 * The SDK's reward video is one shared instance with one listener: each request sets itself as
 * that listener and loads its placement.
 */
public class SigMobRewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD, WindRewardedVideoAdListener {

    /**
     * Set inside the posted Runnable and cleared by destroy. showAD does nothing while it is null.
     */
    private WindRewardedVideoAd rewardedVideoAd;
    /**
     * Supplies the placement id for both isReady and show. It is built in the same Runnable as
     * rewardedVideoAd.
     */
    private WindRewardAdRequest adRequest;
    /**
     * Zero until the first load success. It uses the SystemClock.elapsedRealtime clock.
     */
    private long expireTimestamp;

    public SigMobRewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener listener) {
        super(activity, adInfo, index, orderId, listener);
        handleAdInfo(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only type 5 is accepted; any other type goes through handleAdReqError.
        if (type != 5) {
            handleAdReqError();
            return;
        }
        final String appId = adInfo.getAi();
        // ak may be empty, since only ai and adpi are checked; it goes to initSDK as it is.
        final String appKey = adInfo.getAk();
        final String placeId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 5, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Initialisation runs on every request, always before the shared instance is
                // touched.
                SigMobManager.getInstance().initSDK(mActivity, appId, appKey);
                adRequest = new WindRewardAdRequest(placeId, null, null);
                rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                // The listener is set before loadAd, so this delegate hears the load's answer.
                rewardedVideoAd.setWindRewardedVideoAdListener(SigMobRewardVideoADDelegate.this);
                rewardedVideoAd.loadAd(mActivity, adRequest);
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
        return expireTimestamp;
    }

    @Override
    public void destroy() {
        // Only the reference is dropped. showAD does nothing after this.
        rewardedVideoAd = null;
    }

    @Override
    public void showAD(Activity activity) {
        // If nothing is loaded or ready, nothing is shown and no failure is reported.
        if (rewardedVideoAd != null && rewardedVideoAd.isReady(adRequest.getPlacementId())) {
            rewardedVideoAd.show(activity, adRequest);
        }
    }

    /**
     * The load answers once the video is ready, so load, success and cached are reported together.
     */
    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // 广告有效期30分钟
        expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        // For example, a success at an elapsedRealtime of 60,000 ms gives an expiry of 1,860,000
        // ms.
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 5, mOrderId);
    }

    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
        // Load and play errors share onError, so they differ only by code.
        onError(windAdError);
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 5, mOrderId);
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        // Playing to the end reports completion only. The reward waits for onVideoAdClosed.
        if (null != mADListener) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 5, mOrderId);
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 5, mOrderId);
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
        // The reward comes only with a completed play, and always before onADClosed.
        if (windRewardInfo.isComplete() && null != mADListener) {
            mADListener.onReward();
        }
        // A close goes only to the listener; no report is sent.
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
        onError(windAdError);
    }

    private void onError(WindAdError windAdError) {
        // The error code is sent as the report text and as the AdError code. The message goes only
        // to the listener.
        adError(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 5, mOrderId, "" + windAdError.getErrorCode());
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.SIGMOB) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo SigMob reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }
}

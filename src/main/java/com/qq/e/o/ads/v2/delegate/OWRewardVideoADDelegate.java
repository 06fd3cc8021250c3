/*
 * Connects the OneWay reward video SDK to IRewardVideoAD through a single static instance.
 * getInstance is the entry point. The first accepted request keeps its appKey and initialises
 * OneWayManager and the SDK, with this object as the SDK's listener. Later requests reuse that
 * instance and swap in their own listener, index and order id. While waitingForReady is true, the
 * first onAdReady, or a ready check posted to the main thread, reports load, success and cached
 * once and sets a 30 minute expiry. Show, click, close, finish and error events go to the listener
 * set last.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.OneWayManager;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * OneWay 激励视频
 * <p>
 * The OneWay reward SDK is initialised once with a single listener, so one shared instance serves
 * every request, as in the OneWay fullscreen delegate.
 */
public class OWRewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD, OWRewardedAdListener {

    /**
     * Null until a request passes handleAdInfo and storeAdInfo, and null again after destroy.
     */
    private static OWRewardVideoADDelegate instance;
    /**
     * Stays null when the source, type or ids are refused. getInstance treats that null as a
     * refused request.
     */
    private String appKey;
    /**
     * Read both by onAdReady and by the posted ready check. Whichever runs first clears it, so a
     * load is reported only once per request.
     */
    private boolean waitingForReady = false;
    /**
     * Zero until the first load. It uses the SystemClock.elapsedRealtime clock, not wall-clock
     * time.
     */
    private long expireTimestamp;

    private OWRewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener mADListener) {
        super(activity, adInfo, index, orderId, mADListener);
        handleAdInfo(adInfo, type);
    }

    /**
     * The first accepted call builds the shared instance and initialises the SDK; a refused one is
     * returned but not kept. Later calls take the new listener, index and order id, and report a
     * load on the main thread if an ad is already ready.
     */
    public static OWRewardVideoADDelegate getInstance(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener mADListener) {
        if (null == instance) {
            OWRewardVideoADDelegate delegate = new OWRewardVideoADDelegate(adInfo, type, index, orderId, activity, mADListener);
            // A refused delegate has already gone through handleAdReqError. It is returned without
            // initialising the SDK, so the next call starts over.
            if (delegate.appKey == null) {
                return delegate;
            }
            instance = delegate;
            OneWayManager.init(activity, instance.appKey);
            OWRewardedAd.init(activity, instance);
        } else {
            // The previous request's listener is replaced outright. From here on, every SDK event
            // for this instance reaches the new listener.
            instance.mADListener = mADListener;
            instance.mAdIndex = index;
            final OWRewardVideoADDelegate delegate = instance;
            // The check reads waitingForReady when it actually runs. If onAdReady has already
            // answered, the flag is cleared and nothing is reported twice.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Not again if an onAdReady has already answered this request.
                    if (delegate.waitingForReady && OWRewardedAd.isReady()) {
                        delegate.notifyLoaded();
                    }
                }
            });
        }
        // Set on both paths so the next onAdReady is reported; notifyLoaded and onSdkError clear it.
        instance.waitingForReady = true;
        // Both paths overwrite mOrderId, so later show, click and error reports carry the newest
        // order id. adReq is sent for every accepted call, including reuse.
        instance.mOrderId = orderId;
        instance.adReq(activity, AD_TYPE.OW, 5, orderId);
        return instance;
    }

    /**
     * Loading is driven by SDK init and by getInstance, so this and preloadAD do nothing.
     */
    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public boolean hasShown() {
        // Always false, because no record of a show is kept.
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public void destroy() {
        // Only the static reference is cleared; the next getInstance initialises the SDK again.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onAdReady() {
        // The SDK also reports readiness when it reloads after a show; with no request waiting it
        // is ignored.
        if (waitingForReady) {
            notifyLoaded();
        }
    }

    @Override
    public void onAdShow(String s) {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.OW, 5, mOrderId);
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onAdClick(String s) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.OW, 5, mOrderId);
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String msg) {
        waitingForReady = false;
        // The error is identified by the enum's ordinal, used both as the report text and as the
        // AdError code.
        adError(mActivity.getApplicationContext(), AD_TYPE.OW, 5, mOrderId, "" + onewaySdkError.ordinal());
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), msg));
        }
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
        // ERROR reports a failure, COMPLETED the end of the video and the reward, SKIPPED a skip.
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            // On ERROR the report text is the enum name, while the AdError code is its ordinal.
            adError(mActivity.getApplicationContext(), AD_TYPE.OW, 5, mOrderId, onewayAdCloseType.toString());
            if (null != mADListener) {
                mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
            }
        }
        if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
            if (null != mADListener) {
                // Completion and reward reach the listener back to back, before the video-complete
                // report.
                mADListener.onVideoComplete();
                mADListener.onReward();
            }
            adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.OW, 5, mOrderId);
        }
        if (onewayAdCloseType == OnewayAdCloseType.SKIPPED) {
            if (null != mADListener) {
                mADListener.onSkippedVideo();
            }
        }
    }

    @Override
    public void showAD(Activity activity) {
        // If no ad is ready, nothing is shown and no failure is reported.
        if (OWRewardedAd.isReady()) {
            OWRewardedAd.show(activity);
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.OW) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay reward video AdInfo : " + adInfo.toString());
        storeAdInfo(adInfo, type);
    }

    /**
     * appKey is kept only when the format and both ids are accepted. The placement id is only
     * checked, since the SDK takes none.
     */
    private void storeAdInfo(AdInfo adInfo, int type) {
        // A refused input, such as type 3 or an empty ai, goes through handleAdReqError and leaves
        // appKey null.
        if (type != 5 || TextUtils.isEmpty(adInfo.getAi()) || TextUtils.isEmpty(adInfo.getAdpi())) {
            handleAdReqError();
            return;
        }
        appKey = adInfo.getAi();
    }

    /**
     * The SDK gives a single ready event, so load, success and cached are all reported from it.
     */
    private void notifyLoaded() {
        // Cleared first, so neither the posted check in getInstance nor a later onAdReady reports
        // again. 30 * 60 * 1000 is 1,800,000 ms; for example, at an elapsedRealtime of 10,000 ms
        // the expiry becomes 1,810,000 ms.
        waitingForReady = false;
        // 广告有效期30分钟
        expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.OW, 5, mOrderId);
    }
}

/*
 * Adapts the static OWInterstitialAd API as a full-screen video delegate shared through one static
 * instance. getInstance builds that instance once, initialising OneWayManager and registering it
 * as the SDK listener. Later calls swap in the new listener, index and orderId, and post a
 * main-thread readiness check. waitingForReady is set by every getInstance call and cleared by
 * notifyLoaded or onSdkError, so onAdReady delivers the load notification only while a request is
 * pending. Show, click, finish and error callbacks go to the current mADListener and are reported
 * with AD_TYPE.OW and format 7.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.OneWayManager;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements IFullscreenVideoAD, OWInterstitialAdListener {

    /**
     * Read from getAi rather than getAk, and passed to OneWayManager.init on first construction.
     */
    private String appKey;
    /**
     * Callback reports use this field rather than the base mOrderId. getInstance sets it after
     * construction and on each reuse.
     */
    private String orderId;
    /**
     * Shared by every caller. destroy clears it, so the next getInstance constructs the delegate
     * again and repeats both inits.
     */
    private static OWFullscreenVideoADDelegate instance;
    /**
     * True while a request is waiting for the SDK's ready signal.
     */
    private boolean waitingForReady = false;
    private OWFullscreenVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, FullscreenVideoADListener mADListener) {
        super(activity, adInfo, index, orderId, mADListener);
        // Construction only validates and stores the key; no load call is made. The SDK init
        // happens in getInstance.
        handleAdInfo(adInfo, type);
    }

    /**
     * Only appKey is kept. The placement id is read solely for the emptiness check, and the
     * orderId field is later set by getInstance.
     */
    private void storeAdInfo(AdInfo adInfo, int type) {
        if (type != 7) {
            handleAdReqError();
            return;
        }
        appKey = adInfo.getAi();
        String placeID = adInfo.getAdpi();
        // An empty key or placement id reports an error, but getInstance still goes on to init and
        // adReq.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placeID)) {
            handleAdReqError();
        }
    }

    /**
     * The first call builds the instance and initialises the SDK. Later calls ignore adInfo and
     * type, take the new listener and index, and report a load on the main thread if an ad is
     * already ready.
     */
    public static OWFullscreenVideoADDelegate getInstance(AdInfo adInfo, int type, int index, String orderId, Activity activity, FullscreenVideoADListener mADListener) {
        if (null == instance) {
            instance = new OWFullscreenVideoADDelegate(adInfo, type, index, orderId, activity, mADListener);
            // OneWayManager is initialised with the stored key first, and only then is this
            // instance registered as the OWInterstitialAd listener.
            OneWayManager.init(activity, instance.appKey);
            OWInterstitialAd.init(activity, instance);
        } else {
            instance.mADListener = mADListener;
            instance.mAdIndex = index;
            final OWFullscreenVideoADDelegate delegate = instance;
            // On reuse, an ad already cached from an earlier request is reported from this check
            // without waiting for onAdReady.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (OWInterstitialAd.isReady()) {
                        delegate.notifyLoaded();
                    }
                }
            });
        }
        // Set on both paths, so a later onAdReady delivers the load.
        instance.waitingForReady = true;
        // The orderId is used as the order id for every later report from this shared instance,
        // until the next getInstance call replaces it.
        instance.orderId = orderId;
        // The request report receives the Activity itself, while the callbacks use mActivity's
        // application context.
        instance.adReq(activity, AD_TYPE.OW, 7, instance.orderId);
        return instance;
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public void destroy() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onAdReady() {
        // When no request is pending, the ready signal is ignored. For example, after notifyLoaded
        // has run once, a second onAdReady sends nothing.
        if (instance != null && instance.waitingForReady) {
            notifyLoaded();
        }
    }

    @Override
    public void onAdShow(String s) {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.OW, 7, orderId);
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
        adClick(mActivity.getApplicationContext(), AD_TYPE.OW, 7, orderId);
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String msg) {
        if (instance != null) {
            instance.waitingForReady = false;
        }
        // The error enum's ordinal serves as both the reason string and the AdError code.
        adError(mActivity.getApplicationContext(), AD_TYPE.OW, 7, orderId, "" + onewaySdkError.ordinal());
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), msg));
        }
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
        // The three close types are checked independently. ERROR reports a failure, COMPLETED
        // reports completion, SKIPPED only tells the listener, and any other type does nothing.
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            adError(mActivity.getApplicationContext(), AD_TYPE.OW, 7, orderId, onewayAdCloseType.toString());
            if (null != mADListener) {
                mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
            }
        }
        if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
            if (null != mADListener) {
                mADListener.onVideoComplete();
            }
            adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.OW, 7, orderId);
        }
        if (onewayAdCloseType == OnewayAdCloseType.SKIPPED) {
            if (null != mADListener) {
                mADListener.onSkippedVideo();
            }
        }
    }

    @Override
    public void showAD(Activity activity) {
        // Plays through the static API with the Activity passed in. Nothing happens, and nothing
        // is reported, when no ad is ready.
        if (OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(activity);
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.OW) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay fullscreen video AdInfo : " + adInfo.toString());
        storeAdInfo(adInfo, type);
    }

    private void notifyLoaded() {
        if (instance != null) {
            instance.waitingForReady = false;
        }
        if (null != mADListener) {
            // One ready signal produces all three listener calls in this order, followed by a
            // single cache report.
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.OW, 7, orderId);
    }

}

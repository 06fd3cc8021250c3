/*
 * Adapts the static OWInterstitialImageAd API as an interstitial delegate shared through one
 * static instance. On first use, getInstance creates the instance, initialises OneWayManager and
 * registers the instance as the SDK listener. On reuse, it swaps in the listener and index and
 * posts a readiness check. Every call also restarts a two-second main-looper timeout and sets
 * waitingForReady. onAdReady or the readiness check then reports onSuccess through notifySuccess,
 * and if neither happens in time the request ends in a TIME_OUT failure. Show, click, close and
 * SDK error callbacks go to mADListener and are reported with AD_TYPE.OW and format 2.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.OneWayManager;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWInterstitialADDelegate extends BaseInterstitialADDelegate implements IInterstitialAD, OWInterstitialImageAdListener {

    /**
     * Read from getAi and passed to OneWayManager.init on first construction.
     */
    private String appKey;
    /**
     * Never set by the constructor. Reports read instance.orderId, which getInstance assigns on
     * every call.
     */
    private String orderId;
    /**
     * destroy here only stops the timer and leaves this reference in place, so later getInstance
     * calls reuse the same delegate.
     */
    private static OWInterstitialADDelegate instance;
    private boolean waitingForReady = false;
    /**
     * No orderId is passed; getInstance sets it right after construction.
     */
    private OWInterstitialADDelegate(AdInfo adInfo, int type, int index, Activity activity, InterstitialADListener mADListener) {
        super(adInfo, index, activity, mADListener);
        handleAdInfo(adInfo, type);
    }

    private void storeAdInfo(AdInfo adInfo, int type) {
        if (type != 2) {
            handleAdReqError();
            return;
        }
        appKey = adInfo.getAi();
        String placeID = adInfo.getAdpi();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placeID)) {
            // An empty key or placement id reports an error, but getInstance still runs both
            // inits, starts the timer and sends adReq.
            handleAdReqError();
        }
    }

    /**
     * index is passed as mAdIndex, and orderId is used as the order id for all reports. On reuse,
     * adInfo and type are ignored.
     */
    public static OWInterstitialADDelegate getInstance(AdInfo adInfo, int type, int index, String orderId, Activity activity, InterstitialADListener mADListener) {
        if (null == instance) {
            instance = new OWInterstitialADDelegate(adInfo, type, index, activity, mADListener);
            OneWayManager.init(activity, instance.appKey);
            OWInterstitialImageAd.init(activity, instance);
        } else {
            instance.mADListener = mADListener;
            instance.mAdIndex = index;
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (OWInterstitialImageAd.isReady()) {
                        // The task reads the static instance when it runs, not when it was posted.
                        instance.notifySuccess();
                    }
                }
            });
        }
        // The timer restarts on every request, including reuse. A reported success, show, close,
        // SDK error and destroy cancel it; otherwise it reports a timeout failure.
        instance.cancelTimer();
        // 2 * 1000 = 2000 ms. For example, a request with no ready signal gets the TIME_OUT
        // failure two seconds later, while a ready signal at 500 ms cancels the timer first.
        instance.timeoutHandler.postDelayed(instance.timeoutTimer, 2 * 1000);
        instance.waitingForReady = true;
        instance.orderId = orderId;
        // The request report uses the Activity passed to this call, not mActivity.
        instance.adReq(activity, AD_TYPE.OW, 2, instance.orderId);
        return instance;
    }

    @Override
    public void destroy() {
        cancelTimer();
    }

    @Override
    public void onAdReady() {
        // The timer is cancelled even when no request is pending, so any ready signal stops the
        // timeout.
        cancelTimer();
        if (instance != null && instance.waitingForReady) {
            notifySuccess();
        }
    }

    @Override
    public void onAdShow(String s) {
        // A show is reported to the listener as onADExposure.
        cancelTimer();
        if (null != mADListener) {
            mADListener.onADExposure();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.OW, 2, instance.orderId);
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        cancelTimer();
        // An ERROR close reports a failure first; onADClosed is then sent for every close type.
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            adError(mActivity.getApplicationContext(), AD_TYPE.OW, 2, instance.orderId, onewayAdCloseType.toString());
            if (null != mADListener) {
                mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
            }
        }
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onAdClick(String s) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.OW, 2, instance.orderId);
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String msg) {
        cancelTimer();
        if (instance != null) {
            instance.waitingForReady = false;
        }
        // The SDK error's ordinal serves as both the reason string and the AdError code.
        adError(mActivity.getApplicationContext(), AD_TYPE.OW, 2, instance.orderId, "" + onewaySdkError.ordinal());
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), msg));
        }
    }

    @Override
    public void showAD() {
        // The timer is cancelled only when an ad was ready and shown. If none was ready, a pending
        // timeout still fires.
        if (OWInterstitialImageAd.isReady()) {
            OWInterstitialImageAd.show(mActivity);
            cancelTimer();
        }
    }

    @Override
    public void closeAD() {

    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {

    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.OW) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay interstitial AdInfo : " + adInfo.toString());
        storeAdInfo(adInfo, type);
    }

    // Reports a timeout failure if the ad does not become ready within two seconds. It is posted to
    // the main looper, since InterstitialAD builds this delegate on a worker thread without one.
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Sends only the listener failure, with no adError report. waitingForReady stays true, so a
     * later onAdReady can still send onSuccess after the timeout.
     */
    private final Runnable timeoutTimer = new Runnable() {
        @Override
        public void run() {
            if (null != mADListener) {
                ILog.e(String.format(Locale.getDefault(), "OWInterstitialADDelegate onFailed code=%s, msg=%s",
                        ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
            }
        }
    };

    /**
     * removeCallbacks does nothing when no callback is posted, so every callback may call this
     * whether or not a timer is running.
     */
    private void cancelTimer() {
        timeoutHandler.removeCallbacks(timeoutTimer);
    }

    /**
     * Only onSuccess is sent, and the timeout is stopped. Exposure is reported separately through
     * onAdShow.
     */
    private void notifySuccess() {
        cancelTimer();
        if (instance != null) {
            // Clearing the flag stops a later onAdReady from sending onSuccess a second time.
            instance.waitingForReady = false;
        }
        if (null != mADListener) {
            mADListener.onSuccess(mAdIndex);
        }
    }

}

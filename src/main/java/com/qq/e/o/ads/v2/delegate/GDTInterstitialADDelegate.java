/*
 * Wraps one GDT unified interstitial. The constructor validates the entry (GDT, kind 2, both ids),
 * reports the request, then on the main thread initializes the SDK and starts the load. A received
 * ad is announced with onADReceive and then onSuccess(mAdIndex), after which showAD and closeAD
 * drive the SDK object. Exposure, click and error are reported under kind 2 with this orderId.
 * destroy releases the SDK ad, after which show and close do nothing.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 广点通插屏广告
 */
public class GDTInterstitialADDelegate extends BaseInterstitialADDelegate implements UnifiedInterstitialADListener, IInterstitialAD {

    private UnifiedInterstitialAD interstitialAD;
    private String orderId;

    /**
     * The request starts from the constructor.
     */
    public GDTInterstitialADDelegate(AdInfo adInfo, int type, int index, String orderId,
                                     Activity activity, InterstitialADListener adListener) {
        super(adInfo, index, activity, adListener);
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void showAD() {
        // Does nothing until the load has created the ad, or once destroy has run.
        if (interstitialAD != null) {
            interstitialAD.show();
        }
    }

    @Override
    public void closeAD() {
        if (interstitialAD != null) {
            interstitialAD.close();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    @Override
    public void onADReceive() {
        if (mADListener != null) {
            mADListener.onADReceive();
            mADListener.onSuccess(mAdIndex);
        }
    }

    /**
     * Only the full screen video waits for its cache; the interstitial is ready on receive.
     */
    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        // The SDK's error code is reported as text, then converted into this package's AdError for
        // the listener.
        adError(mActivity.getApplicationContext(), AD_TYPE.GDT, 2, orderId, error.getErrorCode() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADExposure() {
        if (mADListener != null) {
            mADListener.onADExposure();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.GDT, 2, orderId);
    }

    @Override
    public void onADClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.GDT, 2, orderId);
    }

    @Override
    public void onADClosed() {
        if (mADListener != null) {
            // The close is only forwarded. The ad stays until destroy is called.
            mADListener.onADClosed();
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.GDT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT interstitial AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Only request type 2 is served here.
        if (type != 2) {
            handleAdReqError();
            return;
        }
        // Saved only after the kind check, so every later report carries it.
        this.orderId = orderId;
        final String ai = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // The request is reported right away. The SDK work runs later, on the main thread.
        adReq(mActivity.getApplicationContext(), AD_TYPE.GDT, 2, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                GDTAdSdk.init(mActivity, ai);
                interstitialAD = new UnifiedInterstitialAD(mActivity, adpi, GDTInterstitialADDelegate.this);
                interstitialAD.loadAD();
            }
        });
    }
}

/*
 * Wraps the GDT SDK's splash ad, which the SDK fetches and draws into the given container itself.
 * The constructor checks the AdInfo and posts SDK init, SplashAD creation and fetchAndShowIn to
 * the main thread. SDK callbacks are forwarded to the SplashADListener, and exposure, click and
 * no-ad are counted under AD_TYPE.GDT, kind 3 and orderId.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 广点通开屏广告，由 SDK 在容器中展示
 */
public class GDTSplashADDelegate extends BaseSplashADDelegate implements com.qq.e.ads.splash.SplashADListener, ISplashAD {

    private SplashAD splashAD;
    /**
     * Held here rather than in the base class, and set only once the type check has passed; every
     * stat call after that reads it.
     */
    private String orderId;

    public GDTSplashADDelegate(AdInfo info, int type, String orderId, Activity activity,
                               ViewGroup adContainer, SplashADListener adListener) {
        super(info, activity, adContainer, adListener);
        handleAdInfo(info, type, orderId);
    }

    @Override
    public void destroy() {
        if (splashAD != null) {
            // Only drops the reference; nothing is called on the SDK ad.
            splashAD = null;
        }
    }

    @Override
    public void onADPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
    }

    @Override
    public void onADExposure() {
        // Exposure is only counted; the listener learns that the ad is shown through onADPresent
        // instead.
        adShow(mActivity.getApplicationContext(), AD_TYPE.GDT, 3, orderId);
    }

    @Override
    public void onADClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.GDT, 3, orderId);
    }

    /**
     * The SDK ends the splash itself, when its countdown is over.
     */
    @Override
    public void onADDismissed() {
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        // As in the other delegates, the error code is counted before the listener gets it, and is
        // counted even with no listener.
        adError(mActivity.getApplicationContext(), AD_TYPE.GDT, 3, orderId, error.getErrorCode() + "");
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    private void handleAdInfo(AdInfo info, int type, String orderId) {
        if (info.getSdt() != AD_TYPE.GDT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    private void requestAd(AdInfo info, int type, String orderId) {
        // Only type 3 (splash) is accepted.
        if (type != 3) {
            handleAdReqError();
            return;
        }
        // Stored before the empty-id check, so the field is set even when that check rejects the
        // request.
        this.orderId = orderId;
        final String ai = info.getAi();
        final String adpi = info.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.GDT, 3, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                GDTAdSdk.init(mActivity, ai);
                splashAD = new SplashAD(mActivity, adpi, GDTSplashADDelegate.this);
                // fetchAndShowIn both loads and shows, which is why this delegate has no separate
                // show method.
                splashAD.fetchAndShowIn(mAdContainer);
            }
        });
    }
}

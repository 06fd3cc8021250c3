/*
 * Wraps one Baidu splash. The constructor checks that the entry is for Baidu, of kind 3, and has
 * both ids, then reports the request. On the main thread it sets the app id and builds the
 * SplashAd into the cleared container. Baidu's callbacks are forwarded to the splash listener, and
 * each show, click and error is also reported under this orderId. An invalid entry goes to
 * handleAdReqError, and no ad is built.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * Baidu 开屏广告。The SDK shows the ad in the container itself and tells no skip from time over,
 * so a dismissal reaches the listener as onADTimeOver.
 */
public class BDSplashADDelegate extends BaseSplashADDelegate implements SplashAdListener, ISplashAD {
    private SplashAd splashAd;
    private String orderId;

    public BDSplashADDelegate(AdInfo info, int type, String orderId, Activity activity,
                              ViewGroup adContainer, SplashADListener adListener) {
        super(info, activity, adContainer, adListener);
        handleAdInfo(info, type, orderId);
    }

    @Override
    public void destroy() {
        // Only drops the reference, as the TT splash does.
        if (splashAd != null) {
            splashAd = null;
        }
    }

    /**
     * 广告展示
     */
    @Override
    public void onAdPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        // Kind 3 marks a splash in every report from this class.
        adShow(mActivity.getApplicationContext(), AD_TYPE.BD, 3, orderId);
    }

    /**
     * 广告关闭
     */
    @Override
    public void onAdDismissed() {
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    /**
     * 广告失败
     *
     * @param message 错误信息
     */
    @Override
    public void onAdFailed(String message) {
        // Baidu gives only a message, so the report carries the code "0".
        adError(mActivity.getApplicationContext(), AD_TYPE.BD, 3, orderId, "0");
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(0, message));
        }
    }

    /**
     * 广告点击
     */
    @Override
    public void onAdClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.BD, 3, orderId);
    }

    private void handleAdInfo(AdInfo info, int type, String orderId) {
        // Entries meant for another SDK are refused before anything is requested.
        if (info.getSdt() != AD_TYPE.BD) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo BD splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    private void requestAd(AdInfo info, int type, String orderId) {
        // Kind 3 is a splash. Any other kind is rejected.
        if (type != 3) {
            handleAdReqError();
            return;
        }
        // Saved only after the kind check, so every report from the callbacks carries it.
        this.orderId = orderId;
        final String ai = info.getAi();
        final String adp_id = info.getAdpi();
        // Both the app id and the slot id must be non-empty, or the request is refused.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adp_id)) {
            handleAdReqError();
            return;
        }
        // The request is reported right away. The SDK calls that follow run later, on the main
        // thread.
        adReq(mActivity.getApplicationContext(), AD_TYPE.BD, 3, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // These Baidu settings are applied just before the splash is built, on every
                // request.
                AdSettings.setSupportHttps(true);
                AdView.setAppSid(mActivity, ai);
                // The container is cleared so the splash is its only content.
                mAdContainer.removeAllViews();
                splashAd = new SplashAd(mActivity, mAdContainer, BDSplashADDelegate.this, adp_id, true);
            }
        });
    }
}

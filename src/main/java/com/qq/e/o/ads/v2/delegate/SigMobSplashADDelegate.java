/*
 * Shows a Sigmob splash ad in the given container. The constructor checks source, type and ids,
 * then reports the request. On the main thread it initialises the SDK through SigMobManager and
 * creates a WindSplashAD for the container, with this object as listener. Presentation, failure
 * and click each send a listener event and a report tagged with the stored order id. A close
 * reaches only the listener, as onADTimeOver.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.SigMobManager;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindSplashAD;
import com.sigmob.windad.WindSplashADListener;
import com.sigmob.windad.WindSplashAdRequest;

/**
 * Sigmob 开屏广告
 * <p>
 * The SDK loads when the splash is made and puts the ad into the container itself. Its close does
 * not tell a skip from the end of the countdown, so it is reported as a time over.
 */
public class SigMobSplashADDelegate extends BaseSplashADDelegate implements ISplashAD, WindSplashADListener {

    /**
     * Set only after the type check, and used by every report that follows.
     */
    private String orderId;

    public SigMobSplashADDelegate(AdInfo info, int type, String orderId, Activity activity,
                                  ViewGroup container, SplashADListener listener) {
        super(info, activity, container, listener);
        handleAdInfo(info, type, orderId);
    }

    /**
     * Only type 3 goes ahead, with both ai and adpi non-empty.
     */
    private void requestAd(AdInfo info, int type, String orderId) {
        if (type != 3) {
            handleAdReqError();
            return;
        }
        // Saved before the id check, so it is set even when the request then fails.
        this.orderId = orderId;
        final String appId = info.getAi();
        final String appKey = info.getAk();
        final String placeId = info.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeId)) {
            handleAdReqError();
            return;
        }
        // source type 6 (SIGMOB), ad type 3 (splash)
        adReq(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 3, orderId);
        // The splash places views into mAdContainer, so init and creation are posted to the main
        // thread together, with init first.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                SigMobManager.getInstance().initSDK(mActivity, appId, appKey);
                // The WindSplashAD is not kept in a field. This delegate hears from it only
                // through the listener methods.
                new WindSplashAD(mActivity, mAdContainer, new WindSplashAdRequest(placeId, null, null), SigMobSplashADDelegate.this);
            }
        });
    }

    @Override
    public void onSplashAdSuccessPresentScreen() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 3, orderId);
    }

    @Override
    public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
        // The error code is sent as the report text and as the AdError code.
        adError(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 3, orderId, "" + windAdError.getErrorCode());
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
    }

    @Override
    public void onSplashAdClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.SIGMOB, 3, orderId);
    }

    @Override
    public void onSplashClosed() {
        // No report is sent for a close, only the listener event.
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void destroy() {
        // The SDK's splash keeps nothing here to release; its view stays in the container.
    }

    /**
     * A source other than SIGMOB goes through handleAdReqError before anything is stored or
     * requested.
     */
    private void handleAdInfo(AdInfo info, int type, String orderId) {
        if (info.getSdt() != AD_TYPE.SIGMOB) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo SigMob splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }
}

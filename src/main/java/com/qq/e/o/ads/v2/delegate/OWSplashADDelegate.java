/*
 * Runs a OneWay splash ad in the given container. The constructor checks source, type and ids,
 * then reports the request. On the main thread it initialises OneWayManager with ai as the app key
 * and calls OWSplashAd.show, passing mAdContainer and this object as listener. SDK callbacks
 * arrive through the OWSplashAdListener methods. Each one sends a listener event, and most also
 * send a report tagged with the stored order id.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.OneWayManager;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * OneWay 开屏广告
 * <p>
 * The SDK puts the ad into the container itself. Its show is reported as onADPresent, and its
 * finish as a skip or a time over.
 */
public class OWSplashADDelegate extends BaseSplashADDelegate implements ISplashAD, OWSplashAdListener {

    /**
     * Set only after the type check, and used by every report that follows.
     */
    private String orderId;

    public OWSplashADDelegate(AdInfo info, int type, String orderId, Activity activity,
                              ViewGroup container, SplashADListener listener) {
        super(info, activity, container, listener);
        handleAdInfo(info, type, orderId);
    }

    /**
     * Only type 3 goes ahead, with both ai and adpi non-empty. The placement id is only
     * checked, since the SDK takes none.
     */
    private void requestAd(AdInfo info, int type, String orderId) {
        if (type != 3) {
            handleAdReqError();
            return;
        }
        // Saved before the id check, so it is set even when the request then fails.
        this.orderId = orderId;
        final String appKey = info.getAi();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(info.getAdpi())) {
            handleAdReqError();
            return;
        }
        // source type 5 (OW), ad type 3 (splash)
        adReq(mActivity.getApplicationContext(), AD_TYPE.OW, 3, orderId);
        // show places views into mAdContainer, so init and show are posted to the main thread
        // together, with init first.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OneWayManager.init(mActivity, appKey);
                OWSplashAd.show(mActivity, mAdContainer, OWSplashADDelegate.this);
            }
        });
    }

    @Override
    public void onAdShow(String s) {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.OW, 3, orderId);
    }

    @Override
    public void onAdClick(String s) {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.OW, 3, orderId);
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String msg) {
        // The enum's ordinal serves as both the report text and the AdError code.
        adError(mActivity.getApplicationContext(), AD_TYPE.OW, 3, orderId, "" + onewaySdkError.ordinal());
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(onewaySdkError.ordinal(), msg));
        }
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
        // ERROR reports a failure, SKIPPED a skip and COMPLETED a time over.
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            // On ERROR the report text is the enum name, while the AdError takes its ordinal.
            adError(mActivity.getApplicationContext(), AD_TYPE.OW, 3, orderId, onewayAdCloseType.toString());
            if (mADListener != null) {
                mADListener.onNoAD(new AdError(onewayAdCloseType.ordinal(), onewayAdCloseType.toString()));
            }
        }
        // Skips and completions go only to the listener; no report is sent for them.
        if (onewayAdCloseType == OnewayAdCloseType.SKIPPED && mADListener != null) {
            mADListener.onADSkip();
        }
        if (onewayAdCloseType == OnewayAdCloseType.COMPLETED && mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void destroy() {
        // The SDK's splash keeps nothing here to release; its view stays in the container.
    }

    /**
     * A source other than OW goes through handleAdReqError before anything is stored or requested.
     */
    private void handleAdInfo(AdInfo info, int type, String orderId) {
        if (info.getSdt() != AD_TYPE.OW) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }
}

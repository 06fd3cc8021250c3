/*
 * Wraps a Bytedance SDK interstitial express ad behind IInterstitialAD. The request starts in the
 * constructor. handleAdInfo checks the source type, then requestAd checks request type 2 and the
 * app and slot ids and counts a request stat. On the main thread it then gets the shared
 * TTAdManager, creates adNative and loads one 300 by 300 ad with this object as the callback.
 * onNativeExpressAdLoad keeps the first ad and reports success. showAD then renders it, and the ad
 * appears only when rendering succeeds. Stats calls use AD_TYPE.TT and 2.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.TTAdManagerHolder;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

/**
 * 穿山甲插屏广告
 */
public class TTInterstitialADDelegate extends BaseInterstitialADDelegate implements TTAdNative.NativeExpressAdListener, IInterstitialAD {
    /**
     * Set inside requestAd's main-thread runnable just before loadInteractionAd uses it in the
     * same run; null before that and after destroy.
     */
    private TTAdNative adNative;
    /**
     * First ad from the load; null until then, so showAD does nothing if called before onSuccess.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Passed to every stats call.
     */
    private String orderId;


    /**
     * The request starts inside the constructor, so the listener may already be called before
     * construction returns.
     */
    public TTInterstitialADDelegate(AdInfo adInfo, int type, int adIndex, String orderId,
                                    Activity activity, InterstitialADListener adListener) {
        super(adInfo, adIndex, activity, adListener);
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void destroy() {
        if (this.expressAd != null) {
            expressAd.destroy();
        }
        if (this.adNative != null) {
            adNative = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        // The failure is counted in the stats before the listener hears of it, using the same
        // AD_TYPE.TT and 2 as every stats call in this class.
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 2, orderId, code + "");// 统计信息
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    /**
     * Called by loadInteractionExpressAd. Only element 0 is used, matching setAdCount(1). Success
     * is reported here although nothing is shown yet; display waits for showAD and a successful
     * render.
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty result is a failure, so the next source can be tried.
        if (null == list || list.size() == 0) {
            onError(0, "no ad.");
            return;
        }
        expressAd = list.get(0);
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }

        // Attached after onSuccess, so play events reach the listener only once this method has
        // returned.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (null != mADListener) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), AD_TYPE.TT, 2, orderId);// 统计信息
            }

            @Override
            public void onAdShow(View view, int type) {
                if (null != mADListener) {
                    mADListener.onADExposure();
                }
                adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 2, orderId);// 统计信息
            }

            // Render failures go to onFailed with the SDK's code but, unlike onError, count no
            // adError stat.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (null != mADListener) {
                    mADListener.onFailed(mAdIndex, new AdError(code, msg));
                }
            }

            // Rendering is asynchronous: showAD calls render, and this callback is the point where
            // the interstitial is actually put on mActivity.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ILog.i("tt interstitialAD onRender success");
                ILog.i("width : " + width + " | height : " + height);
                if (expressAd != null) {
                    expressAd.showInteractionExpressAd(mActivity);
                }
            }

            @Override
            public void onAdDismiss() {
                if (null != mADListener) {
                    mADListener.onADClosed();
                }
            }
        });
    }

    /**
     * Does nothing; closing is reported only through onAdDismiss.
     */
    @Override
    public void closeAD() {

    }

    /**
     * Starts rendering only; the ad appears later in onRenderSuccess.
     */
    @Override
    public void showAD() {
        if (this.expressAd != null) {
            this.expressAd.render();
        }
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Only request type 2 is served here. If this check fails, orderId stays unset.
        if (type != 2) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // An empty app id or slot id ends the request before any stat is counted or any SDK object
        // is made.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.TT, 2, this.orderId);// 统计信息
        final String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        // The manager, adNative and the load all run in one main-thread task, so adNative is
        // always set before loadInteractionAd reads it.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId, appName);
                // 创建可调用TT广告的adNative对象
                adNative = ttAdManager.createAdNative(mActivity);
                loadInteractionAd(adpi);
            }
        });
    }

    /**
     * An AdInfo from any source but TT is rejected before type or ids are looked at.
     */
    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.TT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT interstitial AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    /**
     * The size is fixed at 300 by 300, whatever the screen, and one ad is asked for.
     */
    private void loadInteractionAd(String adpi) {
        int width = 300;
        int height = 300;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        adNative.loadInteractionExpressAd(adSlot, this);
    }
}

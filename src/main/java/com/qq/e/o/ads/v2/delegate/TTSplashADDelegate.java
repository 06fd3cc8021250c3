/*
 * Loads and shows one TT splash ad in the caller's container. The constructor checks the AdInfo
 * source type and hands off to requestAd, which checks the request type and ids, records the
 * request, then on the main thread gets the shared TTAdManager, creates adNative and starts
 * loadSplashAd with this object as the SDK listener. The SDK answers through onSplashAdLoad,
 * onTimeout or onError. Each answer is recorded with the stored orderId and passed on to the
 * SplashADListener when one is set.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.TTAdManagerHolder;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

/**
 * Acts as its own TTAdNative.SplashAdListener, which is why loadSplashAd can pass this to the SDK.
 */
public class TTSplashADDelegate extends BaseSplashADDelegate implements TTAdNative.SplashAdListener, ISplashAD {
    /**
     * Assigned only inside the main-thread runnable in requestAd, and loadSplashAd uses it, so the
     * load must run after that assignment.
     */
    private TTAdNative adNative;
    private TTSplashAd splashAd;

    /**
     * Set in requestAd once the type check passes and reused by every recording call in the
     * callbacks, so it stays null when the type is rejected.
     */
    private String orderId;

    public TTSplashADDelegate(AdInfo info, int type, String orderId, Activity activity
            , ViewGroup container, SplashADListener listener) {
        super(info, activity, container, listener);
        // Because the request starts from the constructor, building the delegate already begins
        // loading and no separate load call is needed.
        handleAdInfo(info, type, orderId);
    }
    /**
     * Only type 3 goes ahead. Both ai and adpi must be non-empty; otherwise the failure is
     * handled locally and the SDK is never contacted.
     */
    private void requestAd(final AdInfo info, final int type, String orderId) {
        if (type != 3) {
            handleAdReqError();
            return;
        }

        this.orderId = orderId;

        final String appId = info.getAi();
        final String posId = info.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        // source type 3 (TT), ad type 3 (splash)
        adReq(mActivity.getApplicationContext(), AD_TYPE.TT, 3, this.orderId);
        // Read on the calling thread and captured by the runnable, where it goes to the shared
        // manager only if that manager still has to be set up.
        final String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        // Inside the runnable the order matters: the manager must exist before createAdNative, and
        // adNative must be set before loadSplashAd uses it.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId, appName);
                adNative = ttAdManager.createAdNative(mActivity);
                loadSplashAd(posId);
            }
        });
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        splashAd = ttSplashAd;
        View view = splashAd.getSplashView();
        // Clearing first leaves the splash view as the container's only child, whatever was placed
        // there before.
        mAdContainer.removeAllViews();
        mAdContainer.addView(view);
        // onADPresent fires as soon as the view is attached, before the SDK's own onAdShow
        // callback below.
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                // The listener hears of the click first, and the click is recorded after it.
                adClick(mActivity.getApplicationContext(), AD_TYPE.TT, 3, orderId);
            }

            @Override
            public void onAdShow(View view, int type) {
                // Shows are only recorded; the SplashADListener is not told about them.
                adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 3, orderId);
            }

            @Override
            public void onAdSkip() {
                if (mADListener != null) {
                    mADListener.onADSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (mADListener != null) {
                    mADListener.onADTimeOver();
                }
            }
        });
    }

    @Override
    public void onTimeout() {
        // A timeout is recorded with a fixed literal reason, while onError below records the SDK's
        // code.
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 3, orderId, "超时");
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
        }
    }

    @Override
    public void destroy() {
        // Only the two references are dropped; mAdContainer is not touched, so the view added in
        // onSplashAdLoad stays attached.
        if (splashAd != null) {
            splashAd = null;
        }
        if (adNative != null) {
            adNative = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        // code + "" records the SDK code as decimal text, so a code of 5 becomes "5"; the caller
        // then receives the SDK code and message unchanged.
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 3, orderId, code + "");
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(code, message));
        }
    }

    private void handleAdInfo(AdInfo info, int type, String orderId) {
        // Any source type other than TT fails here, before requestAd checks the type and ids.
        if (info.getSdt() != AD_TYPE.TT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    private void loadSplashAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(1080 , 1920)
                .build();
        // The last argument, 3000, is the load timeout in milliseconds; when it runs out, the SDK
        // calls onTimeout instead of onSplashAdLoad.
        adNative.loadSplashAd(adSlot, this, 3000);
    }
}

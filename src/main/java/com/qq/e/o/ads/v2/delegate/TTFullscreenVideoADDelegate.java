/*
 * Wraps a Pangle full-screen video ad behind IFullscreenVideoAD. The constructor checks that the
 * source is TT, the type is 7, and the app id and adpi are non-empty. It then records a request
 * stat and, on the main thread, creates adNative and loads a video whose orientation matches the
 * current activity. When the ad arrives, an interaction listener is attached that turns SDK events
 * into stats and listener calls, and the listener is told of the load and the success. showAD
 * plays the stored ad in the activity it is given, and all failures go through onError.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.TTAdManagerHolder;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

/**
 * 穿山甲全屏视频广告
 */
public class TTFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements TTAdNative.FullScreenVideoAdListener, IFullscreenVideoAD {

    /**
     * fullScreenVideoAd is set only when onFullScreenVideoAdLoad delivers an ad.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set inside the main-thread runnable just before loadFullScreenVideo reads it.
     */
    private TTAdNative adNative;

    /**
     * The request starts from the constructor. All stats for this ad are keyed by mOrderId.
     */
    public TTFullscreenVideoADDelegate(AdInfo adInfo, int type, int adIndex, String orderId,
                                       Activity activity, FullscreenVideoADListener mADListener) {
        // The base class must hold mActivity, mOrderId and mADListener before handleAdInfo uses
        // them.
        super(activity, adInfo, adIndex, orderId, mADListener);
        handleAdInfo(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only request type 7 is served here.
        if (type != 7) {
            // Other types go to handleAdReqError, and no stat is recorded for them.
            handleAdReqError();
            return;
        }
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // The stats use kind 7 and mOrderId, as every later stat in this class does.
        adReq(mActivity.getApplicationContext(), AD_TYPE.TT, 7, mOrderId);// 统计信息
        final String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId, appName);
                // 创建可调用TT广告的adNative对象
                adNative = ttAdManager.createAdNative(mActivity);
                loadFullScreenVideo(adpi);
            }
        });
    }

    /**
     * Only drops references; nothing is released through the SDK.
     */
    @Override
    public void destroy() {
        fullScreenVideoAd = null;
        adNative = null;
    }

    @Override
    public long getExpireTimestamp() {
        // Always 0, whether or not an ad has loaded.
        return 0;
    }

    @Override
    public void onError(int code, String msg) {
        // The error stat is recorded first, and then the listener gets onFailed with mAdIndex.
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 7, mOrderId, code + "");// 统计信息
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(code, msg));
        }
    }

    /**
     * The SDK listener is attached first; then the listener gets onADLoad and onSuccess.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // Stored before anything else so that showAD can play it from this point on.
        fullScreenVideoAd = ad;
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The show stat is recorded before the listener is told.
                adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 7, mOrderId);// 统计信息
                if (null != mADListener) {
                    mADListener.onADShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                // A click on the video bar is the only event counted as a click.
                adClick(mActivity.getApplicationContext(), AD_TYPE.TT, 7, mOrderId);// 统计信息
                if (null != mADListener) {
                    mADListener.onADClicked();
                }
            }

            @Override
            public void onAdClose() {
                // Closing records no stat; it only notifies the listener.
                if (null != mADListener) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.TT, 7, mOrderId);// 统计信息
                if (null != mADListener) {
                    mADListener.onVideoComplete();
                }
            }

            @Override
            public void onSkippedVideo() {
                // Skipping records no stat, unlike completion.
                if (null != mADListener) {
                    mADListener.onSkippedVideo();
                }
            }
        });
        // The interaction listener is attached before success is reported, so a caller that shows
        // the ad inside onSuccess still gets its show and click events.
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // Caching is reported separately and may come after onSuccess has already fired.
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.TT, 7, mOrderId);// 统计信息
        if (null != mADListener) {
            mADListener.onVideoCached();
        }
    }

    /**
     * Always reports not shown.
     */
    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * Uses the activity passed in here, not mActivity. Before a load succeeds this does nothing.
     */
    @Override
    public void showAD(Activity activity) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * Loading starts in the constructor, so this does nothing.
     */
    @Override
    public void loadAD() {

    }

    /**
     * No preload step; this does nothing.
     */
    @Override
    public void preloadAD() {

    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        // Same source check as the banner delegate: anything other than TT is rejected before
        // logging.
        if (adInfo.getSdt() != AD_TYPE.TT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT fullscreen video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void loadFullScreenVideo(String adpi) {
        // 视频的播放方向：2 横屏，1 竖屏
        int orientation = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .build();
        // Results come back to onFullScreenVideoAdLoad or onError on this object.
        adNative.loadFullScreenVideoAd(adSlot, this);
    }
}

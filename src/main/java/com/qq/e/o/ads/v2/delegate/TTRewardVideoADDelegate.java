/*
 * Loads and plays a Bytedance SDK rewarded video. The constructor hands orderId to the base class,
 * where it is read back as mOrderId, then starts the request. It checks for a TT source, request
 * type 5 and non-empty app and slot ids, and counts a request stat. On the main thread it creates
 * adNative and loads with orientation 2 for landscape or 1 for portrait. onRewardVideoAdLoad keeps
 * the ad, sets a 30-minute expiry, reports load and success, counts a cache stat and attaches play
 * and download listeners; showAD(activity) plays it. Stats calls use AD_TYPE.TT and 5.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.TTAdManagerHolder;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

/**
 * 穿山甲激励广告
 */
public class TTRewardVideoADDelegate extends BaseRewardVideoADDelegate implements TTAdNative.RewardVideoAdListener, IRewardVideoAD {

    /**
     * Null until load and after destroy; showAD does nothing while it is null.
     */
    private TTRewardVideoAd rewardVideoAd;
    private TTAdNative adNative;

    // 是否已开始下载
    private boolean downloading = false;
    /**
     * On the SystemClock.elapsedRealtime clock, so it must be compared with that clock and not
     * with wall-clock time.
     */
    private long expireTimestamp;

    /**
     * The request starts inside the constructor, so listener calls may come before construction
     * returns.
     */
    public TTRewardVideoADDelegate(AdInfo adInfo, int type, int adIndex, String orderId,
                                   Activity activity, RewardVideoADListener mADListener) {
        super(activity, adInfo, adIndex, orderId, mADListener);
        handleAdInfo(adInfo, type);
    }

    /**
     * Request types other than 5 are rejected before ids are read.
     */
    private void requestAd(AdInfo adInfo, int type) {
        if (type != 5) {
            handleAdReqError();
            return;
        }
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // An empty app id or slot id ends the request before the stat or any SDK object.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.TT, 5, mOrderId);// 统计信息
        final String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId, appName);
                // 创建可调用TT广告的adNative对象
                adNative = ttAdManager.createAdNative(mActivity);
                // Orientation is read from mActivity when the task runs. If it is neither
                // landscape nor portrait, as with ORIENTATION_UNDEFINED, no load is started and no
                // listener call follows.
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    loadRewardVideo(adpi, 2);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    loadRewardVideo(adpi, 1);
                }
            }
        });
    }

    /**
     * Only drops references; no SDK release call is made on the ad.
     */
    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
        if (adNative != null) {
            adNative = null;
        }
    }

    /**
     * The value is counted from the load, 0 before it. For example, a load at 10,000 ms gives
     * 10,000 + 1,800,000 = 1,810,000 ms.
     */
    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public void onError(final int code, final String msg) {
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 5, mOrderId, code + "");// 统计信息
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(code, msg));
        }
    }

    /**
     * The ad is stored before the listener is told, so a showAD made from onSuccess already finds
     * it. onADLoad always comes before onSuccess.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        rewardVideoAd = ad;
        // 广告有效期30分钟
        expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.TT, 5, mOrderId);// 统计信息
        // Attached after the success calls, so play events reach the listener only once this
        // method has set it.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Here the show stat is counted before the listener hears of it, the reverse of
                // the interstitial delegate.
                adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 5, mOrderId);// 统计信息
                if (null != mADListener) {
                    mADListener.onADShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                adClick(mActivity.getApplicationContext(), AD_TYPE.TT, 5, mOrderId);// 统计信息
                if (null != mADListener) {
                    mADListener.onADClicked();
                }
            }

            @Override
            public void onAdClose() {
                if (null != mADListener) {
                    mADListener.onADClosed();
                }
            }

            // onReward is called only for a passed verification. rewardAmount and rewardName are
            // not passed on.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                if (rewardVerify && null != mADListener) {
                    mADListener.onReward();
                }
            }

            @Override
            public void onVideoComplete() {
                adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.TT, 5, mOrderId);// 统计信息
                if (null != mADListener) {
                    mADListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onSkippedVideo() {
                if (null != mADListener) {
                    mADListener.onSkippedVideo();
                }
            }
        });
        // Only keeps the downloading flag current; no download event reaches the listener.
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                downloading = false;
            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                if (!downloading) {
                    downloading = true;
                }
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
            }

            @Override
            public void onInstalled(String s, String s1) {
            }
        });
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void onRewardVideoCached() {
        if (null != mADListener) {
            mADListener.onVideoCached();
        }
    }

    /**
     * Plays on the activity passed in, which may differ from the mActivity used for loading.
     */
    @Override
    public void showAD(Activity activity) {
        if (this.rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.TT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    /**
     * Reward name, an amount of 3, user id and media extra are fixed for every request.
     * Orientation is 2 or 1 as chosen in requestAd. The result arrives in onRewardVideoAdLoad or
     * onError.
     */
    private void loadRewardVideo(String adpi, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("998657152")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//视频的播放方向：2 横屏，1 竖屏
                .build();
        //请求激励视频广告
        adNative.loadRewardVideoAd(adSlot, this);
    }
}

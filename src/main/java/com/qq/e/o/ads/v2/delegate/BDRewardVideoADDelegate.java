/*
 * Loads a Baidu reward video ad into the local cache and forwards its callbacks to the
 * RewardVideoADListener and the shared report calls. The base constructor runs first and posts an
 * error when the activity or ad info is missing. This class then checks the network and type and
 * reports the request. On the main thread it sets the app id and creates and loads the
 * RewardVideoAd. A successful download sets the expiry and marks the ad loaded. showAD plays the
 * ad only once the SDK reports it ready, and a finished play grants the reward.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class BDRewardVideoADDelegate extends BaseRewardVideoADDelegate implements RewardVideoAd.RewardVideoAdListener, IRewardVideoAD {

    private RewardVideoAd rewardVideoAd;
    private long expireTimestamp;

    public BDRewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener listener) {
        // mOrderId, mAdIndex and mADListener used below are the values stored by the base
        // constructor.
        super(activity, adInfo, index, orderId, listener);
        handleAdInfo(adInfo, type);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD(Activity activity) {
        // The activity argument is not used; the SDK instance was built with the construction
        // activity. If the ad is not ready, nothing happens.
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            rewardVideoAd.show();
        }
    }

    @Override
    public long getExpireTimestamp() {
        // 60 × 30 × 1000 = 1,800,000 ms, or 30 minutes, on the elapsedRealtime clock. It is
        // counted from the load, and is 0 before it.
        return expireTimestamp;
    }

    @Override
    public void destroy() {
        // Only drops the reference; the listener is not told, and getExpireTimestamp keeps its
        // value.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * 视频广告播放完成
     */
    @Override
    public void playCompletion() {
        if (mADListener != null) {
            // The reward is given when play completes, before onVideoComplete.
            mADListener.onReward();
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.BD, 5, mOrderId);
    }

    /**
     * 点击事件
     */
    @Override
    public void onAdClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.BD, 5, mOrderId);
    }

    /**
     * 视频广告下载完毕
     */
    @Override
    public void onVideoDownloadSuccess() {
        // Example: loaded at an elapsedRealtime of 10,000 ms, the ad expires at 1,810,000 ms.
        expireTimestamp = SystemClock.elapsedRealtime() + (60 * 30 * 1000);
        if (mADListener != null) {
            // Order: onADLoad, then onSuccess with the index, then onVideoCached.
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.BD, 5, mOrderId);
    }

    /**
     * 展示事件
     */
    @Override
    public void onAdShow() {
        if (mADListener != null) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.BD, 5, mOrderId);
    }

    /**
     * 视频广告下载失败。
     */
    @Override
    public void onVideoDownloadFailed() {
        // Unlike onAdFailed, a failed download goes only to the listener, not to the server
        // report.
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, "onVideoDownloadFailed"));
        }
    }

    /**
     * 激励页关闭事件
     */
    @Override
    public void onAdClose(float v) {
        // The float passed by the SDK is ignored.
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    /**
     * 广告失败事件
     */
    @Override
    public void onAdFailed(String message) {
        adError(mActivity.getApplicationContext(), AD_TYPE.BD, 5, mOrderId, "0");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.BD) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo BD reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only type 5 is accepted; other values fail through handleAdReqError, which reports on
        // the main thread.
        if (type != 5) {
            handleAdReqError();
            return;
        }
        String ai = adInfo.getAi();
        String adp_id = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adp_id)) {
            handleAdReqError();
            return;
        }
        // The request is reported before the SDK object exists.
        adReq(mActivity.getApplicationContext(), AD_TYPE.BD, 5, mOrderId);
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AdSettings.setSupportHttps(true);
                AdView.setAppSid(mActivity, ai);
                loadRewardVideoAd(adp_id);
            }
        });

    }

    /**
     * Results arrive on this delegate through onVideoDownloadSuccess, onVideoDownloadFailed or
     * onAdFailed.
     */
    private void loadRewardVideoAd(String adp_id) {
        // 1. 创建adListener
        RewardVideoAd.RewardVideoAdListener adLisenter = this;
        // 2. 创建RewardVideoAd，四个参数分别是：上下文、apdid、adListener、是否自动下载视频(true or false)
        rewardVideoAd = new RewardVideoAd(mActivity, adp_id, adLisenter, true);
        // 3. 加载视频到本地缓存
        rewardVideoAd.load();
    }
}

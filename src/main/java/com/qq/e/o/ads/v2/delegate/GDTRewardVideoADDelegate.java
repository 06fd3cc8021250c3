/*
 * Wraps the GDT SDK's reward video so that it reports through the shared RewardVideoADListener and
 * the base class's per-order counters. The constructor checks the AdInfo source and the request
 * type, then posts SDK init and the RewardVideoAD build and load to the main thread; loadAD and
 * preloadAD do nothing. The SDK then calls the listener methods here. Each one forwards its event
 * to mADListener, and cached, exposure, click, completion and error are also counted under
 * AD_TYPE.GDT, kind 5 and mOrderId. showAD, hasShown and getExpireTimestamp read the held
 * RewardVideoAD, so they only act once the posted task has run.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.Map;

/**
 * 广点通激励广告
 */
public class GDTRewardVideoADDelegate extends BaseRewardVideoADDelegate implements com.qq.e.ads.rewardvideo.RewardVideoADListener, IRewardVideoAD {

    /**
     * Set only by the posted task on the main thread and cleared by destroy, so it is null before
     * the load is started and after destroy.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * The request starts from the constructor. All stats for this ad are keyed by mOrderId.
     */
    public GDTRewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId,
                                    Activity activity, RewardVideoADListener listener) {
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
        // Guards against a call before the posted task has built the ad, or after destroy; the
        // call is then dropped with no listener event.
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD(activity);
        }
    }

    @Override
    public void destroy() {
        if (rewardVideoAD != null) {
            rewardVideoAD = null;
        }
    }

    /**
     * Shown and expiry are the SDK's own, so the caller can tell a used or stale ad.
     */
    @Override
    public boolean hasShown() {
        return rewardVideoAD != null && rewardVideoAD.hasShown();
    }

    @Override
    public long getExpireTimestamp() {
        // 0 stands for no ad, as before the load or after destroy.
        return rewardVideoAD != null ? rewardVideoAD.getExpireTimestamp() : 0;
    }

    @Override
    public void onADLoad() {
        // onSuccess carries mAdIndex, the index given to the constructor, after onADLoad has run.
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onVideoCached() {
        if (null != mADListener) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.GDT, 5, mOrderId);
    }

    @Override
    public void onADShow() {
        if (null != mADListener) {
            mADListener.onADShow();
        }
    }

    @Override
    public void onADExpose() {
        if (null != mADListener) {
            mADListener.onADExpose();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.GDT, 5, mOrderId);
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (null != mADListener) {
            mADListener.onReward();
        }
    }

    @Override
    public void onADClick() {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.GDT, 5, mOrderId);
    }

    @Override
    public void onVideoComplete() {
        if (null != mADListener) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.GDT, 5, mOrderId);
    }

    @Override
    public void onADClose() {
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onError(com.qq.e.comm.util.AdError error) {
        // The error is counted before the listener hears of it, and is counted even with no
        // listener; the code goes into the stat as text, e.g. code 100 becomes "100".
        adError(mActivity.getApplicationContext(), AD_TYPE.GDT, 5, mOrderId, error.getErrorCode() + "");
        if (null != mADListener) {
            // The SDK error is copied into this library's AdError with the same code and message.
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        // A wrong source is turned away before any log, stat or SDK call.
        if (adInfo.getSdt() != AD_TYPE.GDT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only request type 5 is served here.
        if (type != 5) {
            handleAdReqError();
            return;
        }
        // ai goes to GDTAdSdk.init and adpi goes to the RewardVideoAD constructor; if either is
        // empty the request ends with no SDK call.
        final String ai = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // The request is counted before the posted task runs, so it is counted even if building
        // the ad later fails.
        adReq(mActivity.getApplicationContext(), AD_TYPE.GDT, 5, mOrderId);
        // Init and the ad build run on the main thread, with init first so the SDK is set up
        // before RewardVideoAD is made with this object as its listener.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                GDTAdSdk.init(mActivity, ai);
                rewardVideoAD = new RewardVideoAD(mActivity, adpi, GDTRewardVideoADDelegate.this);
                rewardVideoAD.loadAD();
            }
        });
    }
}

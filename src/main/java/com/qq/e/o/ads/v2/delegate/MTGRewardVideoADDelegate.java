/*
 * Loads a rewarded video through MTGRewardVideoHandler as soon as the delegate is constructed.
 * Validation runs in handleAdInfo and then requestAd. On success, the main thread initialises
 * MTGManager and builds a handler that calls back into this object. onLoadSuccess stamps an expiry
 * 30 minutes ahead on the elapsed-realtime clock, and getExpireTimestamp returns it. Close events
 * decide whether the listener also gets onReward, and every other callback is mirrored to
 * mADListener and reported with AD_TYPE.MTG and format 5.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.MTGManager;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * Reward video delegate backed by MTGRewardVideoHandler. Its flow matches the MTG full-screen
 * delegate, except that it accepts ad format 5 and adds reward handling.
 */
public class MTGRewardVideoADDelegate extends BaseRewardVideoADDelegate implements RewardVideoListener, IRewardVideoAD {

    private MTGRewardVideoHandler rewardVideoHandler;
    /**
     * Milliseconds on the SystemClock.elapsedRealtime clock, not wall-clock time. Compare it with
     * elapsedRealtime only.
     */
    private long expireTimestamp;

    public MTGRewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener mADListener) {
        super(activity, adInfo, index, orderId, mADListener);
        // The request starts from the constructor, so an sdt or ad format mismatch is reported
        // before the object is returned.
        handleAdInfo(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only ad format 5 is accepted. Other values report a request error and nothing is loaded.
        if (type != 5) {
            handleAdReqError();
            return;
        }
        String appId = adInfo.getAi();
        String appKey = adInfo.getAk();
        String placeID = adInfo.getAdpi();
        // Only the app id and placement id are required; an empty appKey is still passed to
        // MTGManager.init. An error here skips the request report.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeID)) {
            handleAdReqError();
        } else {
            adReq(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId);
            // The SDK init and the handler creation run on the main thread. rewardVideoHandler
            // therefore stays null until this task has run.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    MTGManager.init(mActivity, appId, appKey);
                    loadVideo(placeID);
                }
            });
        }
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public boolean hasShown() {

        return false;
    }

    @Override
    public long getExpireTimestamp() {
        // 30 minutes after the load, 0 before it. For example, a load at 1,000,000 ms of uptime
        // gives 2,800,000.
        return expireTimestamp;
    }

    @Override
    public void destroy() {
        // Clearing the field makes showAD a no-op. expireTimestamp is left as it was.
        if (rewardVideoHandler != null) {
            rewardVideoHandler = null;
        }
    }

    @Override
    public void onLoadSuccess(String s) {
        // 1000 * 60 * 30 = 1,800,000 ms, computed in int and then widened to long. It is set
        // before the listener calls, so getExpireTimestamp is already valid inside onSuccess.
        expireTimestamp = SystemClock.elapsedRealtime() + 1000 * 60 * 30;
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onVideoLoadSuccess(String s) {
        if (null != mADListener) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId);
    }

    @Override
    public void onVideoLoadFail(String message) {
        // Unlike the full-screen delegate, the reason string names the callback that failed, and
        // the SDK message goes to the listener with code 0.
        adError(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId, "onVideoLoadFail");
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    @Override
    public void onAdShow() {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId);
    }

    @Override
    public void onAdClose(boolean isCompleteView, String s, float v) {
        // onReward fires only when isCompleteView is true, and then before onADClosed. The string
        // and float arguments are ignored, and no close report is sent.
        if (isCompleteView && null != mADListener) {
            mADListener.onReward();
        }
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onVideoAdClicked(String s) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        // The click report is sent after the listener call, with the construction-time order id.
        adClick(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId);
    }

    @Override
    public void onVideoComplete(String s) {
        if (null != mADListener) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId);
    }

    @Override
    public void onEndcardShow(String s) {

    }

    @Override
    public void onShowFail(String message) {
        adError(mActivity.getApplicationContext(), AD_TYPE.MTG, 5, mOrderId, "onShowFail");
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    @Override
    public void showAD(Activity activity) {
        // If no handler exists or the video is not ready, nothing is shown and no failure is
        // reported.
        if (null != rewardVideoHandler && rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("1");
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.MTG) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo MTG reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void loadVideo(final String placementId) {
        // Each call replaces any earlier handler, and this delegate becomes its listener.
        rewardVideoHandler = new MTGRewardVideoHandler(mActivity, placementId);
        rewardVideoHandler.setRewardVideoListener(this);
        rewardVideoHandler.load();
    }

}

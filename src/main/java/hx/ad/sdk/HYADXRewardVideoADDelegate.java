/*
 * Adapts a third-party motivate-video ad to the SDK's reward-video interface. The constructor
 * checks the slot's network, the type, the app id and the slot id. It then reports the request,
 * initialises AdSdk and starts loading. The third-party SDK answers through HyAdXOpenListener, and
 * each callback forwards to the caller's listener and reports the matching event as network HYADX
 * with type 5. showAD has an effect only after a load has built the ad object.
 */
package hx.ad.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;

public class HYADXRewardVideoADDelegate extends BaseRewardVideoADDelegate implements HyAdXOpenListener, IRewardVideoAD {
    private HyAdXOpenMotivateVideoAd motivateVideoAd;
    private long expireTimestamp;

    public HYADXRewardVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, RewardVideoADListener rewardVideoADListener) {
        super(activity, adInfo, index, orderId, rewardVideoADListener);
        this.handleAdInfo(adInfo, type);
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        if (adInfo.getSdt() != AD_TYPE.HYADX) {
            this.handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo HyAdx reward video AdInfo : " + adInfo.toString());
        this.loadHyAdxAd(adInfo, type);
    }

    private void loadHyAdxAd(AdInfo adInfo, int type) {
        // Only type 5 is served here. Any other type ends with a request error, and nothing loads.
        if (type != 5) {
            this.handleAdReqError();
            return;
        }
        String ai = adInfo.getAi();
        String adi = adInfo.getAdpi();
        // Both the app id and the slot id are required. An empty one ends the load with a request
        // error before anything is reported.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adi)) {
            this.handleAdReqError();
            return;
        }
        // The request is reported before AdSdk is initialised and the ad is built, so a request is
        // logged even when the load later fails through onAdFailed.
        this.adReq(super.mActivity.getApplicationContext(), AD_TYPE.HYADX, 5, super.mOrderId);
        AdSdk.getInstance().init(super.mActivity, ai);
        motivateVideoAd = new HyAdXOpenMotivateVideoAd(super.mActivity, adi, this);
        motivateVideoAd.load();
    }

    @Override
    public void loadAD() {
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD(Activity activity) {
        // Does nothing if an earlier check stopped the load, or after destroy.
        if (motivateVideoAd != null) {
            motivateVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        // Only drops the reference, so later showAD calls do nothing.
        if (motivateVideoAd != null) {
            motivateVideoAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * 视频广告加载完毕
     */
    @Override
    public void onAdLoaded() {
        // The loaded ad stays valid for 30 minutes (1,800,000 ms), measured on the
        // elapsed-realtime clock. That clock keeps running during sleep and ignores wall-clock
        // changes.
        expireTimestamp = SystemClock.elapsedRealtime() + 1800000L;
        if (mADListener != null) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
        // The cache report is sent even when no listener is attached.
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.HYADX, 5, mOrderId);
    }

    /**
     * 广告失败事件
     */
    @Override
    public void onAdFailed(int code, String message) {
        // The network's numeric code is reported as text before the listener receives it as an
        // AdError.
        adError(mActivity.getApplicationContext(), AD_TYPE.HYADX, 5, mOrderId, String.valueOf(code));
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    /**
     * 展示事件
     */
    @Override
    public void onAdShow() {
        if (mADListener != null) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.HYADX, 5, mOrderId);
    }

    /**
     * 点击事件
     */
    @Override
    public void onAdClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.HYADX, 5, mOrderId);
    }

    /**
     * 视频广告播放完成
     */
    @Override
    public void onVideoComplete() {
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.HYADX, 5, mOrderId);
    }

    /**
     * 奖励事件
     */
    @Override
    public void onReward() {
        // Reward and close are only forwarded; unlike the other events, they send no report.
        if (mADListener != null) {
            mADListener.onReward();
        }
    }

    /**
     * 激励页关闭事件
     */
    @Override
    public void onAdClose() {
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }
}

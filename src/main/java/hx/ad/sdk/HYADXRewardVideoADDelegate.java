package hx.ad.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;

public class HYADXRewardVideoADDelegate extends BaseRewardVideoADDelegate implements HyAdXOpenListener, IRewardVideoAD {
    private HyAdXOpenMotivateVideoAd motivateVideoAd;

    public HYADXRewardVideoADDelegate(AdInfo adInfo, int adsType, int allotId, String adsId, Activity activity, RewardVideoADListener rewardVideoADListener) {
        super(activity, adInfo, allotId, adsId, rewardVideoADListener);
        this.handleAdInfo(adInfo, adsType);
    }

    private void handleAdInfo(AdInfo adInfo, int adsType) {
        if (adInfo.getSdt() != 14) {
            this.handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo HyAdx reward video AdInfo : " + adInfo.toString());
        this.loadHyAdxAd(adInfo, adsType);
    }

    private void loadHyAdxAd(AdInfo adInfo, int adsType) {
        if (adsType != 5) {
            this.handleAdReqError();
            return;
        }
        String ai = adInfo.getAi();
        String adi = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adi)) {
            this.handleAdReqError();
            return;
        }
        this.adReq(super.mActivity.getApplicationContext(), 14, 5, super.mOrderId);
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
        motivateVideoAd.show();
    }

    @Override
    public void destroy() {
        if (motivateVideoAd != null) {
            motivateVideoAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return SystemClock.elapsedRealtime() + 1800000L;
    }

    @Override
    public boolean hasShown() {
        return false;
    }
}

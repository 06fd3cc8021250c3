/*
 * Loads and shows a Baidu interstitial ad for the caller's activity and passes the SDK's callbacks
 * on to the InterstitialADListener and the shared report calls. The constructor checks the ad info
 * and type and reports the request. Then, on the main thread, it sets the app id and creates and
 * loads the InterstitialAd. onAdReady tells the listener the ad is ready, and showAD displays it
 * only if the SDK says it is ready. The delayed loadAdTask shares the interstitialAd field with
 * destroy, which clears it.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class BDInterstitialADDelegate extends BaseInterstitialADDelegate implements InterstitialAdListener, IInterstitialAD {

    private String orderId;
    private InterstitialAd interstitialAd;
    /**
     * The second load, posted to the main thread; the first answer from the SDK cancels it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loadAdTask = new Runnable() {
        @Override
        public void run() {
            // The null check means a delayed load still pending after destroy cleared the field
            // does nothing.
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    /**
     * Loading starts from the constructor; the instance and the delayed task exist only once the
     * posted main-thread step has run.
     */
    public BDInterstitialADDelegate(AdInfo mAdInfo, int type, int index, String orderId, Activity mActivity, InterstitialADListener mADListener) {
        super(mAdInfo, index, mActivity, mADListener);
        handleAdInfo(mAdInfo, type, orderId);
    }

    @Override
    public void showAD() {
        // If the ad is not ready yet, nothing happens and the listener is not told.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.showAd(mActivity);
        }
    }

    @Override
    public void closeAD() {
        // Unlike destroy, this leaves the destroyed instance in the field; with no instance, the
        // listener gets IAD_AD_INSTANCE_NULL.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        } else {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.IAD_AD_INSTANCE_NULL, ADConstants.Error.IAD_AD_INSTANCE_NULL_STR));
            }
        }
    }

    @Override
    public void destroy() {
        // Because the field is cleared, a second destroy reports IAD_AD_INSTANCE_NULL to the
        // listener.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        } else {
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.IAD_AD_INSTANCE_NULL, ADConstants.Error.IAD_AD_INSTANCE_NULL_STR));
            }
        }
    }

    /**
     * 广告加载完成。
     */
    @Override
    public void onAdReady() {
        handler.removeCallbacks(loadAdTask);
        if (mADListener != null) {
            // onSuccess with the index comes before onADReceive.
            mADListener.onSuccess(mAdIndex);
            mADListener.onADReceive();
        }
    }

    @Override
    public void onAdPresent() {
        if (mADListener != null) {
            mADListener.onADExposure();
        }
        // The 2 here and in the other report calls matches the type requestAd requires.
        adShow(mActivity.getApplicationContext(), AD_TYPE.BD, 2, orderId);
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.BD, 2, orderId);
    }

    /**
     * 广告加载失败。
     */
    @Override
    public void onAdFailed(String message) {
        handler.removeCallbacks(loadAdTask);
        // The server report always carries "0"; the listener gets code 0 with the SDK's message.
        adError(mActivity.getApplicationContext(), AD_TYPE.BD, 2, orderId, "0");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    /**
     * 广告关闭后回调此函数。
     */
    @Override
    public void onAdDismissed() {
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.BD) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo BD interstitial AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Only type 2 is accepted; other values fail as an ad-info error.
        if (type != 2) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        String ai = adInfo.getAi();
        String adp_id = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adp_id)) {
            handleAdReqError();
            return;
        }
        // Reported before the instance is created, using the orderId stored just above.
        adReq(mActivity.getApplicationContext(), AD_TYPE.BD, 2, this.orderId);
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AdSettings.setSupportHttps(true);
                AdView.setAppSid(mActivity, ai);
                loadInterstitialAd(adp_id);
                // On Android P and later, loadAd is called a second time 1500 ms after the first,
                // through loadAdTask, unless the first has answered by then.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler.postDelayed(loadAdTask, 1500);
                }
            }
        });
    }

    private void loadInterstitialAd(String adp_id) {
        // 创建插屏广告并设置监听
        interstitialAd = new InterstitialAd(mActivity, adp_id);
        // The listener is set before loadAd, so the ready or failed callback reaches this
        // delegate.
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }
}

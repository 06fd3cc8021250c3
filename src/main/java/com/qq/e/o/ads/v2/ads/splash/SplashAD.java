/*
 * Shows a splash ad by trying ad sources one after another within a five-second budget. The
 * constructor starts the timer and requests parameters for ad type 3. handleAdInfo stores the
 * returned entries and builds a delegate for the first one through loadNextAd. This object is the
 * listener for every delegate, so each failure moves on to the next entry, and the caller hears
 * onNoAD only when no further delegate can be built. Presenting an ad, or running out of entries,
 * cancels the timer. If the timer fires first, the caller gets a timeout error and the current
 * delegate is destroyed.
 */
package com.qq.e.o.ads.v2.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;

import java.util.Locale;

public class SplashAD extends BaseAD implements SplashADListener {

    private Activity activity;
    private ViewGroup adContainer;
    private SplashADListener listener;
    private int apt;
    private String orderId;
    /**
     * Set when a skip is forwarded, so that a following onADTimeOver is not forwarded as well;
     * onADTimeOver clears it again.
     */
    private boolean skipped = false;

    private ISplashAD splashAD;

    /**
     * With a null activity or container, the constructor returns before the timer starts or any
     * request is made.
     */
    public SplashAD(Activity activity, ViewGroup adContainer, SplashADListener listener) {
        if (activity == null || adContainer == null) {
            ILog.e(String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s", activity, adContainer));
            return;
        }
        ILog.i("SplashAD  construction");
        this.activity = activity;
        this.adContainer = adContainer;
        this.listener = listener;

        // The timer is started before the parameter request, so the five seconds cover the request
        // as well as the delegate loads.
        timer.start();
        // 3: splash ad type
        fetchADParams(this.activity.getApplicationContext(), 3);
    }

    @Override
    public void handleAdInfo(final AdInfoCollection response, final String orderId) {
        addAll(response);
        this.apt = response.getApt();
        this.orderId = orderId;
        if (!loadNextAd()) {
            handleAdReqError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR);
        }
    }

    @Override
    public void handleAdReqError(int code, String errorMsg) {
        cancelTimer();
        if (listener != null) {
            listener.onNoAD(new AdError(code, errorMsg));
            // Dropping the listener keeps a later timer expiry from reporting a second failure.
            listener = null;
        }
    }


    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADPresent() {
        cancelTimer();
        if (listener != null) {
            listener.onADPresent();
        }
    }

    @Override
    public void onADSkip() {
        clear();
        cancelTimer();
        if (null != listener) {

            listener.onADSkip();
            skipped = true;
        }
    }

    @Override
    public void onADTimeOver() {
        clear();
        cancelTimer();
        if (null != listener && !skipped) {

            listener.onADTimeOver();
        }

        skipped = false;
    }

    @Override
    public void onNoAD(final AdError ade) {
        ILog.e(String.format(Locale.getDefault(), "onNoAD code=%s, msg=%s", ade.getErrorCode(), ade.getErrorMsg()));
        // A failure reaches the caller only when no next delegate can be built, so the caller sees
        // the error from the last source tried.
        if (!loadNextAd()) {
            clear();
            cancelTimer();
            if (null != listener) {

                listener.onNoAD(ade);
            }
        }
    }

    /**
     * Returns true once the next delegate is built. Returns false when poll() yields null, when
     * the entry does not parse as AdInfo, or when the factory throws; only the first two cases
     * cancel the timer. The previous delegate is destroyed before its replacement is created.
     */
    private boolean loadNextAd() {
        String adRespStr = poll();
        ILog.i("make next adResp \uff1a" + adRespStr);
        if (adRespStr == null) {

            cancelTimer();
            return false;
        }

        AdInfo adInfo = JsonUtil.parseObject(adRespStr, AdInfo.class);
        if (adInfo == null) {

            cancelTimer();
            return false;
        }

        try {
            if (splashAD != null) {

                splashAD.destroy();
            }

            splashAD = ADFactory.getSplashADDelegate(adInfo, apt, orderId, activity, adContainer, this);
            return true;
        } catch (Exception e) {
            ILog.p(e);
            return false;
        }
    }

    /**
     * Runs 5000 ms in total. The 1000 ms ticks do nothing; only expiry matters.
     */
    private CountDownTimer timer = new CountDownTimer(5000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (null != listener) {

                ILog.e(String.format(Locale.getDefault(), "SplashAD onNoAD code=%s, msg=%s", ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                listener.onNoAD(new AdError(ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                listener = null;
            }
            if (splashAD != null) {

                splashAD.destroy();
                splashAD = null;
            }
        }
    };

    private void cancelTimer() {

        timer.cancel();
    }

}

/*
 * Shows a JT ad full-size in mAdContainer, with a skip label that counts down five seconds. The
 * constructor runs handleAdInfo and requestAd, which check the source, type 3 and both ids, and
 * report the request. On the calling thread, requestAd then builds the skip overlay and host frame
 * and adds the new ad view to that frame. The SDK listener maps receipt to onADPresent and
 * exposure to showAD, which reports the show and starts the countdown that ends in onADTimeOver.
 * Tapping the skip area reports onADSkip and cancels the timer. destroy cancels the timer and
 * destroys the ad view on the main thread.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.imeiadx.jsdk.ad.AdFactory;
import cn.imeiadx.jsdk.ad.AdListener;
import cn.imeiadx.jsdk.ad.api.AdView;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

/**
 * JT 开屏广告，带点击跳过倒计时
 */
public class JTSplashADDelegate extends BaseSplashADDelegate implements ISplashAD {
    private AdView adView;
    private String orderId;
    private TextView skipText;
    /**
     * Full-size frame created by buildSkipView. requestAd adds the ad view to it, so buildSkipView
     * must run first.
     */
    private FrameLayout adHostLayout;
    // 倒计时
    private int countdownSeconds;
    /**
     * Null until showAD runs, which is why destroy checks it.
     */
    private CountDownTimer countDownTimer;

    public JTSplashADDelegate(AdInfo info, int type, String orderId,
                              Activity activity, ViewGroup adContainer,
                              SplashADListener adListener) {
        super(info, activity, adContainer, adListener);
        handleAdInfo(info, type, orderId);
    }

    /**
     * Called from onADExposure on the main thread. CountDownTimer delivers its ticks through the
     * looper of that thread.
     */
    private void showAD() {
        // 上报广告展出
        adShow(mActivity.getApplicationContext(), AD_TYPE.JT, 3, orderId);
        // The label stays GONE from buildSkipView until this point.
        skipText.setVisibility(View.VISIBLE);
        // 5000 ms in total with a tick every 1000 ms. onFinish hides the label and reports time
        // over.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onFinish() {
                skipText.setVisibility(View.GONE);
                if (mADListener != null) {
                    mADListener.onADTimeOver();
                }
            }

            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncating because ticks arrive just under whole seconds.
                // 4987 ms left gives round(4.987) = 5.
                countdownSeconds = Math.round(millisUntilFinished / 1000.0f);
                skipText.setText(String.format(Locale.getDefault(), "点击跳过 %d", countdownSeconds));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void destroy() {
        // Stops the countdown and destroys the ad view, on the main thread.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (adView != null) {
                    adView.destroy();
                }
            }
        });
    }

    private void requestAd(AdInfo info, int type, final String orderId) {
        // Only type 3 is accepted.
        if (type != 3) {
            handleAdReqError();
            return;
        }

        this.orderId = orderId;
        final String ai = info.getAi();
        final String adv_id = info.getAdpi();
        // Both ids must be non-empty, but only adpi reaches AdFactory.
        if (!TextUtils.isEmpty(ai) && !TextUtils.isEmpty(adv_id)) {
            adReq(mActivity.getApplicationContext(), AD_TYPE.JT, 3, this.orderId);

            if (adView != null) {
                adView = null;
            }

            // buildSkipView must run first because it creates adHostLayout and puts it in
            // mAdContainer, and the next lines fill that frame.
            buildSkipView(mActivity);
            adView = AdFactory.createAd(mActivity, adv_id, -1,-1, new SplashAdListener());
            // -1, -1 is MATCH_PARENT, so the ad fills the host frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            adHostLayout.addView(adView, layoutParams);
            return;
        }
        // Reached when ai or adpi is empty. No overlay or ad view is built then.
        handleAdReqError();
    }

    /**
     * An AdInfo from another source fails through handleAdReqError before the type is checked.
     */
    private void handleAdInfo(AdInfo info, int type, final String orderId) {
        if (info.getSdt() != AD_TYPE.JT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo JT splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    /**
     * Maps SDK callbacks onto the splash listener. Most of them are posted to the main thread, and
     * the click report is sent outside that posted task.
     */
    private final class SplashAdListener extends AdListener {
        @Override
        public void onADClicked() {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                }
            });
            adClick(mActivity.getApplicationContext(), AD_TYPE.JT, 3, orderId);
        }

        @Override
        public void onADExposure() {
            // 曝光后开始倒计时
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    showAD();
                }
            });
        }

        @Override
        public void onADReceive() {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        mADListener.onADPresent();
                    }
                }
            });
        }

        @Override
        public void onNoAD(final String message) {
            // Concatenating with "" turns a null message into the text "null".
            adError(mActivity.getApplicationContext(), AD_TYPE.JT, 3, orderId, "" + message);
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        // Splash failures go to onNoAD with code 0, not to onFailed.
                        mADListener.onNoAD(new AdError(0, message));
                    }
                }
            });
        }
    }


    /**
     * Skipping only reports to the listener and stops the timer. Removing the ad is left to
     * destroy.
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADSkip();
                countDownTimer.cancel();
            }
        }
    };

    /**
     * Replaces mAdContainer's content with an empty host frame and a top-right skip label. The
     * label starts hidden, and the wrap-content root around it takes the skip taps.
     */
    private void buildSkipView(Activity activity) {
        RelativeLayout rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);

        skipText = new TextView(activity);
        skipText.setText("点击跳过 5");
        skipText.setTextColor(Color.parseColor("#ffffffff"));
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skipText.setGravity(Gravity.CENTER);
        // 圆角 黑色 半透明背景
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.parseColor("#80000000"));
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is 35 px, not scaled by density.
        backgroundDrawable.setCornerRadius(35);
        skipText.setBackground(backgroundDrawable);

        // 2dp of vertical and 8dp of horizontal padding. The 8dp value also serves as every outer
        // margin. At density 3 these are 6 px and 24 px.
        int paddingVertical = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, DisplayUtil.getDisplayMetrics(activity));
        int paddingHorizontal = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, DisplayUtil.getDisplayMetrics(activity));
        RelativeLayout.LayoutParams skipTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipTextParams.setMargins(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal);
        skipText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        rootLayout.addView(skipText, skipTextParams);

        adHostLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(-1, -1);

        // Without a container, neither frame nor label is attached, yet requestAd still adds the
        // ad view to the host frame.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            // The host frame goes in before the label root, so with default drawing order the
            // label is drawn over the ad.
            mAdContainer.addView(adHostLayout, adParams);
            mAdContainer.addView(rootLayout);
        }
        // 正常在展示后，开始计算时间并按秒更新
        skipText.setVisibility(View.GONE);
        // The listener sits on the wrap-content root around the label, so taps on the label or its
        // margin count as a skip.
        rootLayout.setOnClickListener(skipClickListener);
    }
}

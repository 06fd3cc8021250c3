/*
 * Shows an InMobi native ad as a full-container splash with a tappable skip label and a
 * five-second countdown. The constructor first builds the overlay (an ad holder plus a skip area)
 * inside the container. It then checks the SDK type and ad type, initialises the InMobi SDK and
 * starts an asynchronous load. SplashAdListener receives the results. A successful load places the
 * ad view, reveals the label and starts the timer. Impressions, clicks, failures, skips and
 * time-over are forwarded to the SplashADListener, and the first three are also reported through
 * adShow, adClick and adError with the stored orderId.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

public class InMobiSplashADDelegate extends BaseSplashADDelegate implements ISplashAD {
    /**
     * Set in requestAd and used to attach the video listener after a load. destroy releases it.
     */
    private InMobiNative nativeAd;
    /**
     * Stored before the load so that every statistics call made from the listener callbacks
     * carries the same order id.
     */
    private String orderId;

    /**
     * Fills the whole container and stays empty until onAdLoadSucceeded adds the ad's primary
     * view.
     */
    private FrameLayout adHolder;
    private TextView skipText;
    private int countdown;
    /**
     * Created only in onAdLoadSucceeded, so it is null before a successful load.
     */
    private CountDownTimer countDownTimer;

    public InMobiSplashADDelegate(AdInfo adInfo, int type, String orderId, Activity activity, ViewGroup adContainer, SplashADListener listener) {
        super(adInfo, activity, adContainer, listener);
        // The overlay is built before the request so that adHolder and skipText already exist when
        // the load callbacks write into them.
        initSkipView(activity);
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void destroy() {
        // Null-checked because the timer exists only after a successful load.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Only type 3 (splash) is served. Any other type, or an empty app or placement id, reports a
     * request error instead of loading.
     */
    private void requestAd(AdInfo adInfo, int type, String orderId) {
        switch (type) {
            // type 3: native splash
            case 3:
                this.orderId = orderId;
                String appId = adInfo.getAi();
                String placementId = adInfo.getAdpi();
                // The app id and placement id must both be non-empty. The placement id must also
                // parse as a decimal long for the InMobiNative constructor below.
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                    // The request is recorded before the SDK is initialised, so it is counted even
                    // if the load later fails.
                    adReq(mActivity.getApplicationContext(), AD_TYPE.INMOBI, 3, this.orderId);

                    if (nativeAd != null) {
                        nativeAd = null;
                    }

                    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                    // The SDK is initialised with the app id on every request, before the native
                    // ad is constructed.
                    InMobiSdk.init(mActivity, appId);
                    nativeAd = new InMobiNative(mActivity, Long.valueOf(placementId), new SplashAdListener());
                    nativeAd.setDownloaderEnabled(true);

                    // Returns at once; the outcome arrives through onAdLoadSucceeded or
                    // onAdLoadFailed.
                    nativeAd.load();

                } else {
                    handleAdReqError();
                }
                break;

            default:
                handleAdReqError();
                break;
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        switch (adInfo.getSdt()) {
            // sdk type 12: InMobi
            case AD_TYPE.INMOBI:
                ILog.i("handleAdInfo InMobi splash AdInfo : " + adInfo.toString());
                requestAd(adInfo, type, orderId);
                break;

            default:
                handleAdReqError();
                break;
        }
    }

    private void initSkipView(Activity activity) {
        // The whole RelativeLayout is the click target for skipping, not only the label.
        RelativeLayout skipArea = new RelativeLayout(activity);
        RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipArea.setLayoutParams(skipLayoutParams);

        skipText = new TextView(activity);
        // The initial 5 matches the 5000 ms countdown started on load.
        skipText.setText("点击跳过 5");
        skipText.setTextColor(Color.parseColor("#ffffffff"));
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipText.setGravity(Gravity.CENTER);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes this radius in pixels, so the visible rounding varies with screen
        // density.
        drawable.setCornerRadius(35);
        skipText.setBackground(drawable);

        // Converts dp to px. At density 2.0, the 2 dp vertical padding becomes 4 px and the 8 dp
        // margin becomes 16 px.
        int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, DisplayUtil.getDisplayMetrics(activity));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, DisplayUtil.getDisplayMetrics(activity));

        RelativeLayout.LayoutParams skipTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipTextLayoutParams.setMargins(margin, margin, margin, margin);
        skipText.setPadding(margin, padV, margin, padV);
        skipArea.addView(skipText, skipTextLayoutParams);

        adHolder = new FrameLayout(activity);
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The container is cleared, then the holder is added before the skip area, so the skip
        // area is drawn on top of the ad.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adHolder, adLayoutParams);
            mAdContainer.addView(skipArea);
        }

        // Hidden until a load succeeds; onAdLoadSucceeded makes it visible.
        skipText.setVisibility(View.GONE);

        skipArea.setOnClickListener(skipClickListener);
    }

    /**
     * Reports the skip, then cancels the countdown so onFinish cannot also report a time-over.
     * Both steps happen only when a listener is set.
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

    private final class SplashAdListener extends NativeAdEventListener {

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

        }

        /**
         * An impression is the point at which the splash counts as presented to the caller and to
         * the show statistics.
         */
        @Override
        public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            adShow(mActivity.getApplicationContext(), AD_TYPE.INMOBI, 3, orderId);
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.INMOBI, 3, orderId);
            // Passes the click back to the InMobi SDK, which opens the ad's landing page.
            inMobiNative.reportAdClickAndOpenLandingPage();
        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {

            skipText.setVisibility(View.VISIBLE);

            // The primary view is sized to the full screen width and attached inside adHolder.
            adHolder.addView(inMobiNative.getPrimaryViewOfWidth(mActivity, adHolder, mAdContainer, DisplayUtil.getScreenWidth(mActivity)));

            // Ticks every 1000 ms for 5000 ms.
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to the nearest second. A tick at 4987 ms gives 4.987, which rounds to
                    // 5. A tick at 3990 ms gives 3.99, which rounds to 4.
                    countdown = Math.round(millisUntilFinished / 1000f);
                    skipText.setText(String.format(Locale.getDefault(), "点击跳过 %d", countdown));
                }

                @Override
                public void onFinish() {
                    // The label is hidden before time-over is reported, so it does not linger at
                    // the last value shown.
                    skipText.setVisibility(View.GONE);

                    if (mADListener != null) {
                        mADListener.onADTimeOver();
                    }
                }
            };

            countDownTimer.start();

            // For video ads, video completion and a skip inside the video are forwarded as
            // time-over and skip, and each stops the countdown so the splash ends once.
            if (inMobiNative.isVideo()) {
                nativeAd.setVideoEventListener(new VideoEventListener() {
                    @Override
                    public void onAudioStateChanged(InMobiNative inMobiNative, boolean muted) {
                        super.onAudioStateChanged(inMobiNative, muted);
                    }

                    @Override
                    public void onVideoCompleted(InMobiNative inMobiNative) {
                        super.onVideoCompleted(inMobiNative);
                        // Cancelled before reporting so the timer's onFinish does not send a
                        // second time-over.
                        countDownTimer.cancel();
                        if (mADListener != null) {
                            mADListener.onADTimeOver();
                        }
                    }

                    @Override
                    public void onVideoSkipped(InMobiNative inMobiNative) {
                        super.onVideoSkipped(inMobiNative);
                        countDownTimer.cancel();
                        if (mADListener != null) {
                            mADListener.onADSkip();
                        }
                    }
                });
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus requestStatus) {
            // The statistics call receives the status code as text. The AdError below uses the
            // enum's ordinal as its numeric code.
            adError(mActivity.getApplicationContext(), AD_TYPE.INMOBI, 3, orderId, "" + requestStatus.getStatusCode());

            if (mADListener != null) {
                mADListener.onNoAD(new AdError(requestStatus.getStatusCode().ordinal(), requestStatus.getMessage()));
            }
        }

        @Override
        public void onAdReceived(InMobiNative inMobiNative) {

        }
    }
}

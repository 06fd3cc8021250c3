/*
 * Shows a web page as a splash ad. The constructor checks the AdInfo, then builds a WebView with a
 * hidden skip label over it and puts both in a new FrameLayout. That layout replaces everything in
 * the ad container, and the page at adpi starts loading. PageClient turns page events into
 * listener calls and reports: the first clean finish gives onADPresent and starts the countdown in
 * showAD, a main-page error gives onNoAD, and a link followed after loading gives a click. The
 * countdown ends with onADTimeOver, or with onADSkip if the label is tapped first.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

/**
 * H5 开屏广告：广告是一个网页，地址为 AdInfo 的 adpi，铺满容器展示，带点击跳过和 5 秒倒计时
 */
public class H5SplashADDelegate extends BaseSplashADDelegate implements ISplashAD {
    /**
     * Stored for the show, click and error reports sent after the request.
     */
    private String orderId;
    /**
     * Stays null when a check fails, and destroy sets it back to null. destroy uses it to decide
     * whether there is a layout to remove.
     */
    private WebView webView;
    private FrameLayout adLayout;
    private TextView skipText;
    /**
     * Created only in showAD, so it stays null if the page never loads.
     */
    private CountDownTimer countDownTimer;

    /**
     * Must be called on the main thread. The request builds views and adds them to mAdContainer
     * synchronously.
     */
    public H5SplashADDelegate(AdInfo info, int type, String orderId,
                              Activity activity, ViewGroup adContainer,
                              SplashADListener adListener) {
        super(info, activity, adContainer, adListener);
        handleAdInfo(info, type, orderId);
    }

    @Override
    public void destroy() {
        // An ad that failed, or was never shown, has no timer to cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (webView != null) {
            mAdContainer.removeView(adLayout);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * A source other than H5 ends here with handleAdReqError, before any view is built or any
     * request is reported.
     */
    private void handleAdInfo(AdInfo info, int type, String orderId) {
        if (info.getSdt() != AD_TYPE.H5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo H5 splash AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    private void requestAd(AdInfo info, int type, String orderId) {
        // Only type 3 (splash) is accepted.
        if (type != 3) {
            handleAdReqError();
            return;
        }
        // Stored before the url check, so an empty url still leaves the order id set, even though
        // nothing is requested.
        this.orderId = orderId;
        String url = info.getAdpi();
        if (TextUtils.isEmpty(url)) {
            handleAdReqError();
            return;
        }
        // The request is reported before loading starts, so it always comes before any show or
        // error report from PageClient.
        adReq(mActivity.getApplicationContext(), AD_TYPE.H5, 3, this.orderId);
        webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
        adLayout = new FrameLayout(mActivity);
        adLayout.addView(webView);
        // The skip label sits over the page's top-right corner and appears once the page is shown.
        skipText = new TextView(mActivity);
        // This is the starting text. onTick rewrites the trailing number each second.
        skipText.setText("点击跳过 5");
        skipText.setTextColor(Color.WHITE);
        skipText.setBackgroundColor(Color.parseColor("#80000000"));
        int padding = DisplayUtil.dp2px(mActivity, 8);
        skipText.setPadding(padding, padding / 4, padding, padding / 4);
        // The label stays hidden until showAD, so a page that fails never offers a skip.
        skipText.setVisibility(View.GONE);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer here means onADTimeOver is not also reported after a skip.
                // The label and the page stay in the container.
                countDownTimer.cancel();
                if (mADListener != null) {
                    mADListener.onADSkip();
                }
            }
        });
        // -2 is WRAP_CONTENT, so the label is sized to its text. It is pinned to the top-right
        // corner with the same 8 dp margin on every side.
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT);
        skipParams.setMargins(padding, padding, padding, padding);
        adLayout.addView(skipText, skipParams);
        // -1 is MATCH_PARENT in both directions, so the layout fills the emptied container.
        mAdContainer.removeAllViews();
        mAdContainer.addView(adLayout, new ViewGroup.LayoutParams(-1, -1));
        // Loading starts only after the layout is attached, so onLoaded can show the label at
        // once.
        webView.loadUrl(url);
    }

    /**
     * Shows the skip label and runs a 5 s countdown that ticks every second.
     */
    private void showAD() {
        adShow(mActivity.getApplicationContext(), AD_TYPE.H5, 3, orderId);
        skipText.setVisibility(View.VISIBLE);
        // The timer ticks every 1000 ms and rounds what is left to whole seconds. For example, a
        // first tick near 5000 ms shows 5, and 3990 ms shows 4.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipText.setText("点击跳过 " + Math.round(millisUntilFinished / 1000.0f));
            }

            @Override
            public void onFinish() {
                // Hiding the label at the end means no skip can be reported after the time over.
                skipText.setVisibility(View.GONE);
                if (mADListener != null) {
                    mADListener.onADTimeOver();
                }
            }
        }.start();
    }

    /**
     * Reads orderId and the listener from the enclosing delegate. H5WebViewClient ensures onLoaded
     * fires at most once.
     */
    private final class PageClient extends H5WebViewClient {
        @Override
        void onLoaded() {
            // onADPresent goes to the listener before showAD reports the show and starts the
            // countdown.
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            showAD();
        }

        @Override
        void onFailed(int errorCode, String description) {
            // The WebView's error code is sent both as the report text and as the AdError code.
            adError(mActivity.getApplicationContext(), AD_TYPE.H5, 3, orderId, String.valueOf(errorCode));
            if (mADListener != null) {
                mADListener.onNoAD(new AdError(errorCode, description));
            }
        }

        @Override
        void onClicked() {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.H5, 3, orderId);
        }
    }
}

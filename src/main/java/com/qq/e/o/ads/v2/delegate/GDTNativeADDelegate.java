/*
 * Wraps one GDT native express ad. The constructor validates the entry (GDT, kind 4, both ids),
 * reports the request, then on the main thread initializes the SDK and loads a single ad sized to
 * expectWidth with automatic height. The first returned view is rendered and handed to the
 * listener with mAdIndex, and showAD places it in the container. The show report goes out on the
 * SDK exposure when reportOnShow is true, or otherwise when the caller invokes onAdShow itself.
 * Click and error reports use kind 4.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

/**
 * 广点通原生广告
 */
public class GDTNativeADDelegate extends BaseNativeADDelegate implements NativeExpressAD.NativeExpressADListener, INativeAD {

    private NativeExpressADView adView;
    private int expectWidth;
    /**
     * Chooses who reports the show: the SDK's exposure callback when true, the caller through
     * onAdShow when false.
     */
    private boolean reportOnShow;
    private String orderId;

    /**
     * expectWidth is in dp; 0 or less asks for the full width. expectHeight is accepted but not
     * used: the height follows the ad. The request starts from the constructor.
     */
    public GDTNativeADDelegate(AdInfo adInfo, int type, int adIndex, int expectWidth, int expectHeight,
                               String orderId, Activity activity, ViewGroup adContainer,
                               NativeADListener adListener, boolean reportOnShow) {
        super(adInfo, adIndex, activity, adContainer, adListener);
        this.expectWidth = expectWidth;
        this.reportOnShow = reportOnShow;
        handleAdInfo(adInfo, type, orderId);
    }

    /**
     * Besides releasing the ad, this empties the container, so the ad view leaves the screen.
     */
    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * Public so a caller with reportOnShow false can report the show itself. It notifies the
     * listener and reports kind 4.
     */
    @Override
    public void onAdShow() {
        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.GDT, 4, orderId);
    }

    @Override
    public void showAD() {
        if (mAdContainer != null) {
            // Emptied first, so the ad view is the container's only child.
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        }
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        adError(mActivity.getApplicationContext(), AD_TYPE.GDT, 4, orderId, error.getErrorCode() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    /**
     * Only the first ad is used; it is rendered before its view goes to onSuccess.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        // A null or empty list is treated as a failure with code 0 and routed through onNoAD. It
        // is reported like any other error, and the listener hears onFailed.
        if (null == views || views.size() == 0) {
            onNoAD(new com.qq.e.comm.util.AdError(0, "no ad."));
            return;
        }
        adView = views.get(0);
        adView.render();
        if (null != mADListener) {
            mADListener.onSuccess(mAdIndex, adView);
        }
    }

    /**
     * With reportOnShow false the caller reports the show through onAdShow instead.
     */
    @Override
    public void onADExposure(NativeExpressADView view) {
        if (reportOnShow) {
            onAdShow();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.GDT, 4, orderId);
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // The close is only forwarded. The container keeps the view until destroy empties it.
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.GDT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT native AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Only request type 4 is served here.
        if (type != 4) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        final String ai = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.GDT, 4, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                GDTAdSdk.init(mActivity, ai);
                // Example: an expectWidth of 300 asks for 300 dp wide. An expectWidth of 0 or less
                // asks for FULL_WIDTH. The height is always AUTO_HEIGHT.
                ADSize size = new ADSize(expectWidth > 0 ? expectWidth : ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                // Asks for exactly one ad, matching onADLoaded, which uses only the first.
                new NativeExpressAD(mActivity, size, adpi, GDTNativeADDelegate.this).loadAD(1);
            }
        });
    }
}

/*
 * Wraps one GDT unified banner inside BannerAD's waterfall. The constructor validates the entry,
 * then on the main thread initializes the GDT SDK and starts loading a banner view. Load success
 * or failure goes to the listener with mAdIndex, so BannerAD can pick a winner. The view enters
 * the container only when showAD is called for the winner. Exposure, click and error are also
 * reported under kind 1 with this orderId, and a close tears the banner down.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * 广点通横幅广告
 */
public class GDTBannerADDelegate extends BaseBannerADDelegate implements UnifiedBannerADListener, IBannerAD {

    private UnifiedBannerView bannerView;
    private int bannerHeight;
    private String orderId;

    /**
     * The request starts from the constructor, so loadAD has nothing to do. height is in dp and
     * caps the 6.4 width-to-height banner; 0 or less means no cap.
     */
    public GDTBannerADDelegate(AdInfo adInfo, int type, int index, int height, String orderId, Activity activity, ViewGroup adContainer, BannerADListener adListener) {
        super(adInfo, index, activity, adContainer, adListener);
        this.bannerHeight = height;
        handleAdInfo(adInfo, type, orderId);
    }

    @Override
    public void loadAD() {

    }

    /**
     * Puts the loaded banner in the container, in place of anything already there.
     */
    @Override
    public void showAD() {
        // Nothing is shown until the load has built the view.
        if (bannerView == null || mAdContainer == null) {
            return;
        }
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        int height = Math.round(screenWidth / 6.4f);
        // Example: a 1080 px wide screen gives 1080 / 6.4 = 168.75, rounded to 169 px. With a 50
        // dp cap at density 3 the cap is 150 px, so 150 is used. With a cap of 0, maxHeight is 0
        // and 169 stays.
        int maxHeight = Math.round(bannerHeight * DisplayUtil.getDisplayDensity(mActivity));
        if (maxHeight > 0 && maxHeight < height) {
            height = maxHeight;
        }
        // Emptied first, so the banner is the container's only child.
        mAdContainer.removeAllViews();
        mAdContainer.addView(bannerView, new ViewGroup.LayoutParams(screenWidth, height));
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            // The view is detached from whatever parent holds it before its own destroy runs.
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        adError(mActivity.getApplicationContext(), AD_TYPE.GDT, 1, orderId, error.getErrorCode() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADReceive() {
        // Only signals readiness. BannerAD decides whether showAD follows.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onADExposure() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.GDT, 1, orderId);
    }

    @Override
    public void onADClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.GDT, 1, orderId);
    }

    /**
     * The listener hears the close before the banner is taken down.
     */
    @Override
    public void onADClosed() {
        if (mADListener != null) {
            mADListener.onADClosed();
        }
        destroy();
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.GDT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT banner AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Kind 1 is a banner. Any other kind is rejected.
        if (type != 1) {
            handleAdReqError();
            return;
        }
        // Saved only after the kind check, so every later report carries it.
        this.orderId = orderId;
        final String ai = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.GDT, 1, this.orderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The SDK is initialized with the entry's app id on every request, right before
                // the view is built.
                GDTAdSdk.init(mActivity, ai);
                bannerView = new UnifiedBannerView(mActivity, adpi, GDTBannerADDelegate.this);
                bannerView.loadAD();
            }
        });
    }
}

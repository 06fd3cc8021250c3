/*
 * Places a JT ad view, sized by an aspect ratio, into a frame with a close icon, for the native
 * slot. The constructor stores size, ratio and autoPresent, then handleAdInfo and requestAd check
 * the source, type 4 and both ids, and report the request. A main-thread task then creates the ad
 * view, sets its size and builds the close overlay. When the SDK reports receipt, the listener
 * fills contentLayout with the ad view and the overlay and hands the frame to
 * mADListener.onSuccess. showAD puts the frame into mAdContainer. Presentation is reported there
 * when autoPresent is set, or through onAdShow otherwise. The close icon reports onADClosed and
 * calls destroy, which tears down the ad and empties both containers on the main thread.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.ad.AdFactory;
import cn.imeiadx.jsdk.ad.AdListener;
import cn.imeiadx.jsdk.ad.api.AdView;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * JT 原生广告，以右上角关闭图标模式展现
 */
public class JTNativeADDelegate extends BaseNativeADDelegate implements INativeAD {
    private AdView adView;
    /**
     * Created in buildCloseButton on the main thread, so getAdView returns null before then.
     */
    private FrameLayout contentLayout;
    /**
     * An overlay sized like the ad view that holds only the close icon.
     */
    private RelativeLayout closeLayout;
    private ImageView closeIcon;
    private String orderId;
    /**
     * In dp. A value of 0 or below leaves the height to the ratio alone (see buildLayoutParams).
     */
    private int adHeightDp;
    /**
     * In dp. A value of 0 or below leaves the width at the screen width.
     */
    private int adWidthDp;
    /**
     * When true, showAD reports presentation itself. Otherwise presentation is reported only
     * through onAdShow.
     */
    private boolean autoPresent;
    /**
     * Picks the aspect ratio in buildLayoutParams: 4 gives 2:3, 2 or 3 give 3:2, and any other
     * value gives 16:9.
     */
    private int ratioType;

    public JTNativeADDelegate(AdInfo info, int type,
                              int adIndex, int adWidth, int adHeight, int ratioType,
                              String orderId, Activity activity,
                              ViewGroup adContainer, NativeADListener listener,
                              boolean autoPresent) {
        // Size, ratio and autoPresent are stored before handleAdInfo starts the request whose
        // main-thread task reads them.
        super(info, adIndex, activity, adContainer, listener);
        this.adWidthDp = adWidth;
        this.adHeightDp = adHeight;
        this.autoPresent = autoPresent;
        this.ratioType = ratioType;

        handleAdInfo(info, type, orderId);
    }


    @Override
    public void preloadAD() {

    }

    @Override
    public void loadAD() {

    }

    @Override
    public View getAdView() {
        // Holds the ad view and the close overlay only after onADReceive has filled it.
        return contentLayout;
    }

    /**
     * Presentation path used when autoPresent is false. It sends the same onADPresent callback and
     * type 4 show report as showAD.
     */
    @Override
    public void onAdShow() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        // 上报广告展示
        adShow(mActivity.getApplicationContext(), AD_TYPE.JT,
                4, orderId);
    }

    @Override
    public void showAD() {
        // Returns quietly while the ad view has not been created yet.
        if (adView == null) {
            return;
        }
        if (mAdContainer != null) {
            // The container is emptied first, so this frame is its only child.
            mAdContainer.removeAllViews();
            mAdContainer.addView(contentLayout);
        }
        // Without autoPresent, placing the frame reports nothing, and onAdShow must report
        // presentation.
        if (autoPresent) {
            if (mADListener != null) {
                mADListener.onADPresent();
            }
            // 上报广告展示
            adShow(mActivity.getApplicationContext(), AD_TYPE.JT,
                    4, orderId);
        }
    }

    @Override
    public void destroy() {
        // 广告不用时需要销毁
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // The fields keep their references after this. Only the SDK view and the
                    // container contents are torn down.
                    adView.destroy();
                }
                if (contentLayout != null) {
                    contentLayout.removeAllViews();
                }
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                }
            }
        });
    }

    private void requestAd(AdInfo info, int type, final String orderId) {
        // Only type 4 is accepted.
        if (type != 4) {
            handleAdReqError();
            return;
        }

        this.orderId = orderId;
        final String ai = info.getAi();
        final String adv_id = info.getAdpi();
        // Both ids must be non-empty, but only adpi reaches AdFactory.
        if (!TextUtils.isEmpty(ai) && !TextUtils.isEmpty(adv_id)) {
            adReq(mActivity.getApplicationContext(), AD_TYPE.JT, 4, this.orderId);

            if (adView != null) {
                adView = null;
            }

            // Creation, sizing and the close overlay run in this order in one main-thread task.
            // buildCloseButton copies adView's layout params, so they must be set first.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    adView = AdFactory.createAd(mActivity, adv_id, -1,-1, new NativeAdListener());
                    adView.setLayoutParams(buildLayoutParams(ratioType));
                    buildCloseButton(mActivity);
                }
            });
            return;
        }
        // Reached when ai or adpi is empty. No view is created then.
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
        ILog.i("handleAdInfo JT native AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }


    /**
     * The width is the screen width, capped by adWidthDp. The height follows the ratio and is then
     * capped by adHeightDp. Example: a 1080 px screen at density 3 with adWidthDp converting to
     * 900 px, and ratioType 1, keeps 16:9, so the height is round(900 * 9 / 16) = 506. adHeightDp
     * 150 gives 450, which is smaller, so the result is 900 x 450.
     */
    private RelativeLayout.LayoutParams buildLayoutParams(int ratioType) {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        int customWidth = DisplayUtil.dp2px(mActivity, adWidthDp);
        // The custom width is used only when it is positive and no wider than the screen.
        if (screenWidth >= customWidth && customWidth > 0) {
            screenWidth = customWidth;
        }
        float ratioWidth = 16f;
        float ratioHeight = 9f;
        if (ratioType == 4) {
            ratioWidth = 2f;
            ratioHeight = 3f;
        } else if (ratioType == 2 || ratioType == 3) {
            ratioWidth = 3f;
            ratioHeight = 2f;
        }
        int screenHeight = Math.round(screenWidth * ratioHeight / ratioWidth);
        // The height cap is converted with the display density directly, not through dp2px.
        int customHeight = Math.round(adHeightDp * DisplayUtil.getDisplayDensity(mActivity));
        if (screenHeight >= customHeight && customHeight > 0) {
            screenHeight = customHeight;
        }
        return new RelativeLayout.LayoutParams(screenWidth, screenHeight);
    }

    /**
     * Builds a fresh contentLayout and a closeLayout with a 24dp icon in its top-right corner. The
     * ad view and overlay are only added to contentLayout later, in onADReceive.
     */
    private void buildCloseButton(Activity activity) {
        contentLayout = new FrameLayout(activity);
        // Detaches the views from any earlier parent, because Android refuses to add a view that
        // already has one.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
        if (closeIcon != null) {
            ViewGroup parent = (ViewGroup) closeIcon.getParent();
            if (parent != null) {
                parent.removeView(closeIcon);
            }
        }
        closeLayout = new RelativeLayout(activity);
        // Gives the overlay the same width and height as the ad view, so the icon lands on the
        // ad's top-right corner.
        closeLayout.setLayoutParams(adView.getLayoutParams());
        // 计算并设置自定义关闭按钮的尺寸和边距，放在信息流的右上角
        float closeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(activity));
        int closePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(activity));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) closeSize, (int) closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(closePadding, closePadding, closePadding, closePadding);
        closeIcon = new ImageView(activity);
        closeIcon.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName()));
        closeIcon.setOnClickListener(closeClickListener);
        // 使用Relative Layout放置
        closeLayout.addView(closeIcon, closeParams);
    }


    /**
     * Only onADReceive is posted to the main thread. Click and failure reach mADListener directly
     * from the callback.
     */
    private final class NativeAdListener extends AdListener {
        @Override
        public void onADClicked() {
            if (mADListener != null) {
                mADListener.onADClicked();
            }
            adClick(mActivity.getApplicationContext(), AD_TYPE.JT, 4, orderId);
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADReceive() {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (contentLayout != null) {
                        contentLayout.removeAllViews();
                        // The ad view goes in first and closeLayout second, because FrameLayout
                        // draws later children on top.
                        contentLayout.addView(adView);
                        contentLayout.addView(closeLayout);
                    }
                    if (mADListener != null) {
                        // The listener receives the frame itself as the ad view.
                        mADListener.onSuccess(mAdIndex, contentLayout);
                    }
                }
            });
        }

        @Override
        public void onNoAD(final String message) {
            // Concatenating with "" turns a null message into the text "null".
            adError(mActivity.getApplicationContext(), AD_TYPE.JT, 4, orderId, "" + message);
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(0, message));
            }
        }
    }

    /**
     * Unlike the interstitial, this fires onADClosed on every click, before destroy.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null) {
                mADListener.onADClosed();
            }
            destroy();
        }
    };
}

/*
 * Loads one Bytedance SDK native express ad and hands its view to the caller for a container. The
 * constructor stores expectWidth and reportOnShow, then starts the request. It checks for a TT
 * source, request type 4 and non-empty app and slot ids, counts a request stat, and on the main
 * thread builds adNative. The ad it loads has a width no larger than the screen.
 * onNativeExpressAdLoad renders the first ad, reports its view through onSuccess, then attaches
 * interaction and dislike listeners; showAD puts that view into mAdContainer. Exposure is reported
 * by the caller through onAdShow() or, when reportOnShow is true, also by the SDK's show callback.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.TTAdManagerHolder;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.ads.v2.widget.DislikeDialog;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

/**
 * 穿山甲原生广告
 */
public class TTNativeADDelegate extends BaseNativeADDelegate implements TTAdNative.NativeExpressAdListener, INativeAD {
    private TTNativeExpressAd expressAd;
    /**
     * Express view of the loaded ad; null until onNativeExpressAdLoad, then returned by getAdView
     * and added by showAD.
     */
    private View adView;
    /**
     * Width the caller asks for, in dp; loadNativeExpressAd converts it to pixels and caps it at
     * the screen width.
     */
    private int expectWidth;
    /**
     * When true, the SDK's own show callback reports exposure and counts the show stat; when false
     * only the caller's onAdShow() does.
     */
    private boolean reportOnShow;
    private TTAdNative adNative;
    private String orderId;

    public TTNativeADDelegate(AdInfo adInfo, int type, int adIndex, int expectWidth, int expectHeight,
                              String orderId, Activity activity, ViewGroup adContainer,
                              NativeADListener adListener, boolean reportOnShow) {
        super(adInfo, adIndex, activity, adContainer, adListener);
        this.expectWidth = expectWidth;
        this.reportOnShow = reportOnShow;
        handleAdInfo(adInfo, type, orderId);
    }

    /**
     * Besides releasing the SDK ad, empties the container so the ad view leaves the screen.
     */
    @Override
    public void destroy() {
        if (this.expressAd != null) {
            expressAd.destroy();
        }
        if (this.adNative != null) {
            this.adNative = null;
        }
        if (this.mAdContainer != null) {
            this.mAdContainer.removeAllViews();
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * Caller-driven exposure hook; it sends the same onADPresent and show stat as the SDK callback
     * does when reportOnShow is true.
     */
    @Override
    public void onAdShow() {
        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 4, orderId);// 统计信息
    }

    @Override
    public void onError(int code, String message) {
        adError(mActivity.getApplicationContext(), AD_TYPE.TT, 4, orderId, code + "");// 统计信息
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    /**
     * Render is started and the view taken right away, so onSuccess hands the caller a view that
     * may still be rendering. Listeners are attached only after onSuccess returns.
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty result is a failure, so the next source can be tried.
        if (null == list || list.size() == 0) {
            onError(0, "no ad.");
            return;
        }
        expressAd = list.get(0);
        // 渲染广告
        expressAd.render();
        // 获取广告View
        adView = expressAd.getExpressAdView();
        if (null != mADListener) {
            mADListener.onSuccess(mAdIndex, adView);
        }
        setAdListeners(this.expressAd);
    }

    /**
     * Clears the container first so it holds only this ad view; call after onSuccess so adView is
     * set.
     */
    @Override
    public void showAD() {
        if (this.mAdContainer != null) {
            this.mAdContainer.removeAllViews();
            this.mAdContainer.addView(this.adView);
        }
    }

    /**
     * Does nothing; loading starts from the constructor.
     */
    @Override
    public void loadAD() {

    }

    /**
     * Does nothing; there is no separate preload step.
     */
    @Override
    public void preloadAD() {

    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Only request type 4 is served here. If this check fails, orderId stays unset.
        if (type != 4) {
            handleAdReqError();
            return;
        }
        // Set only after the type check passes; every stats call and callback reads it.
        this.orderId = orderId;
        final String appId = adInfo.getAi();
        final String adpi = adInfo.getAdpi();
        // An empty app id or slot id ends the request before the stat or any SDK object.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), AD_TYPE.TT, 4, this.orderId);// 统计信息
        final String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        // The manager, adNative and the load run in one main-thread task, so adNative is set
        // before loadNativeExpressAd reads it.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final TTAdManager ttAdManager = TTAdManagerHolder.getInstance(mActivity, appId, appName);
                // 创建可调用TT广告的adNative对象
                adNative = ttAdManager.createAdNative(mActivity);
                loadNativeExpressAd(adpi);
            }
        });
    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        // A source other than TT is rejected before type or ids are checked.
        if (adInfo.getSdt() != AD_TYPE.TT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT native AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    /**
     * Width is the smaller of the expected width in pixels and the screen width. For example, with
     * a 1080 px screen, an expected width of 900 px is used as is, while 1200 px becomes 1080. A
     * result of zero or less, as with expectWidth 0, falls back to the full screen width. It goes
     * back to dp for the slot, with height passed as 0.
     */
    private void loadNativeExpressAd(String adpi) {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        int expectWidthPixel = DisplayUtil.dp2px(mActivity, expectWidth);//min of expected width and screen width
        int viewWidth = screenWidth < expectWidthPixel ? screenWidth : expectWidthPixel;
        viewWidth = viewWidth > 0 ? viewWidth : screenWidth;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpi)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(mActivity, viewWidth), 0)
                .build();
        adNative.loadNativeExpressAd(adSlot, this);
    }

    /**
     * Wires the SDK interaction events to the listener and stats, then installs the SDK's built-in
     * dislike handling.
     */
    private void setAdListeners(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (null != mADListener) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), AD_TYPE.TT, 4, orderId);// 统计信息
            }

            @Override
            public void onAdDismiss() {
                if (null != mADListener) {
                    mADListener.onADClosed();
                }
            }

            // Skipped unless reportOnShow, so exposure is not reported twice when the caller uses
            // onAdShow().
            @Override
            public void onAdShow(View view, int type) {
                if (!reportOnShow) {
                    return;
                }
                if (null != mADListener) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), AD_TYPE.TT, 4, orderId);// 统计信息
            }

            // Render failures go to onFailed with the SDK's code but count no adError stat.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (null != mADListener) {
                    mADListener.onFailed(mAdIndex, new AdError(code, msg));
                }
            }

            // Only logs; the view was already handed over in onNativeExpressAdLoad.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ILog.i("tt native ad delegate onRender success");
                ILog.i("width : " + width + " | height : " + height);
            }
        });
        setDislike(this.expressAd, false);
    }

    /**
     * With customize true, a DislikeDialog lists the ad's filter words and is skipped when there
     * are none; with false, the SDK's own dislike UI on mActivity is used. Either way a chosen
     * item reports onADClosed, and a cancel does nothing.
     */
    private void setDislike(TTNativeExpressAd ad, boolean customize) {
        if (customize) {
            final List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    if (null != mADListener) {
                        mADListener.onADClosed();
                    }
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                if (null != mADListener) {
                    mADListener.onADClosed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

}

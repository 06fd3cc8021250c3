/*
 * Shows a JT ad inside a popup window centred over the activity, for the interstitial slot. The
 * constructor runs handleAdInfo, which rejects any AdInfo whose sdt is not AD_TYPE.JT. requestAd
 * then checks the type and both ids, reports the request, and builds the layout and the popup in a
 * main-thread task. showAD reveals the close icon, posts the popup onto the decor view and reports
 * the exposure. The inner listener forwards SDK receive, click and no-ad events to mADListener,
 * tagging each report with type 2 and orderId. The close icon and destroy share the adView,
 * popWindow and closeIcon fields, and both end in releasing the ad view and dismissing the popup
 * on the main thread.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.ad.AdFactory;
import cn.imeiadx.jsdk.ad.AdListener;
import cn.imeiadx.jsdk.ad.api.AdView;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.ads.v2.widget.CustomPopWindow;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * JT 插屏广告，在弹窗中展示
 */
public class JTInterstitialADDelegate extends BaseInterstitialADDelegate implements IInterstitialAD {
    /**
     * Created in buildAdLayout and torn down by releaseAdView, which sets it back to null.
     */
    private AdView adView;
    /**
     * Built once inside the main-thread task in requestAd. It is null before that task runs and
     * after destroy, so showAD, its posted task and the close listener all check it.
     */
    private CustomPopWindow popWindow;
    /**
     * Null until buildAdLayout has run, then kept invisible until showAD reveals it.
     */
    private ImageView closeIcon;
    /**
     * Set in requestAd once type 2 is confirmed, and passed to the request, show, click and error
     * reports.
     */
    private String orderId;


    /**
     * Construction alone starts the ad request. The layout and popup appear later, when the
     * main-thread task in requestAd runs.
     */
    public JTInterstitialADDelegate(AdInfo info, int type,
                                    int adIndex, String orderId,
                                    Activity activity,
                                    InterstitialADListener adListener) {
        super(info, adIndex, activity, adListener);
        handleAdInfo(info, type, orderId);
    }

    @Override
    public void showAD() {
        // Null while the main-thread task that builds the layout has not run yet.
        if (closeIcon != null) {
            closeIcon.setVisibility(View.VISIBLE);
        }
        if (popWindow != null) {
            // Showing is posted to the decor view so the popup waits until that view is attached
            // and has a window token to anchor to; a destroy that runs first leaves nothing to show.
            final View decorView = mActivity.getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popWindow != null) {
                        popWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                    }
                }
            });
        }
        //上报广告展出
        if (mADListener != null) {
            // The exposure callback and the show report below do not depend on popWindow, so they
            // are sent on every showAD call.
            mADListener.onADExposure();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.JT,
                2, orderId);
    }


    @Override
    public void closeAD() {

    }


    @Override
    public void destroy() {
        // Runs as a main-thread task because it detaches views and dismisses the popup. A click on
        // the close icon also ends here.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                releaseAdView();
                if (popWindow != null) {
                    popWindow.dismiss();
                    // Clearing the field makes a pending show task and later close clicks find no
                    // popup.
                    popWindow = null;
                }
            }
        });
    }

    private void requestAd(AdInfo info, int type, final String orderId) {
        // Only type 2 is accepted. Any other value fails through handleAdReqError before any view
        // is built.
        if (type != 2) {
            handleAdReqError();
            return;
        }

        // Stored only after the type check passes, so a rejected type leaves orderId null.
        this.orderId = orderId;
        final String ai = info.getAi();
        final String adv_id = info.getAdpi();
        // Both ai and adpi must be non-empty, but only adpi is passed on, as the position id for
        // AdFactory.createAd.
        if (!TextUtils.isEmpty(ai) && !TextUtils.isEmpty(adv_id)) {
            // The request is reported before any view exists. The ad view itself is created inside
            // the main-thread task below.
            adReq(mActivity.getApplicationContext(), AD_TYPE.JT, 2, this.orderId);
            // The layout and popup are built in a main-thread task, so neither is ready when the
            // constructor returns.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewGroup = buildAdLayout(mActivity, adv_id);
                    // The popup is created only once. A second run would build a new layout and ad
                    // view but keep the first popup.
                    if (popWindow == null) {
                        // The popup is a square whose side is 80% of the shorter screen side. On a
                        // 1080 x 1920 screen, min is 1080 and both sides are (int)(1080 * 0.8) =
                        // 864 px.
                        double min = Math.min(DisplayUtil.getScreenWidth(mActivity.getApplicationContext()), DisplayUtil.getScreenHeight(mActivity.getApplicationContext()));
                        int popupWidth = (int) (min * 0.8);
                        int popupHeight = (int) (min * 0.8);
                        popWindow = new CustomPopWindow.PopupWindowBuilder(mActivity.getApplicationContext()).setView(viewGroup).size(popupWidth, popupHeight).setFocusable(false).setOutsideTouchable(false)
                                .create();
                    }
                }
            });
            return;
        }
        // Reached when ai or adpi is empty. No view or popup is built then.
        handleAdReqError();
    }


    /**
     * Runs from the constructor. An AdInfo from another source fails through handleAdReqError
     * before the type is looked at.
     */
    private void handleAdInfo(AdInfo info, int type, final String orderId) {
        if (info.getSdt() != AD_TYPE.JT) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo JT interstitial AdInfo : " + info.toString());
        requestAd(info, type, orderId);
    }

    /**
     * Detaches the ad view from its parent, clears its children and destroys it. Any exception is
     * logged and swallowed, and adView then keeps its old reference.
     */
    private void releaseAdView() {
        if (adView != null) {
            try {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
                adView.removeAllViews();
                adView.destroy();
                adView = null;
            } catch (Exception e) {
                ILog.p(e);
            }
        }
    }


    /**
     * Bridges SDK callbacks to mADListener. Receive, click and failure are posted to the main
     * thread, while exposure is left to showAD.
     */
    private final class InterstitialAdListener extends AdListener {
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
            // The click report is sent directly, outside the posted listener call.
            adClick(mActivity.getApplicationContext(), AD_TYPE.JT, 2, orderId);
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADReceive() {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        // Success carries only mAdIndex. The popup is displayed later, by showAD.
                        mADListener.onSuccess(mAdIndex);
                    }
                }
            });
        }

        @Override
        public void onNoAD(final String message) {
            // Concatenating with "" turns a null message into the text "null".
            adError(mActivity.getApplicationContext(), AD_TYPE.JT, 2, orderId, "" + message);
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        // Failures are passed on with error code 0 and the SDK's message.
                        mADListener.onFailed(mAdIndex, new AdError(0, message));
                    }
                }
            });
        }
    }


    /**
     * onADClosed fires only while the popup is actually showing. A click at any other time just
     * destroys. destroy runs on every click.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mADListener != null && popWindow != null && popWindow.getPopupWindow() != null && popWindow.getPopupWindow().isShowing()) {
                mADListener.onADClosed();
            }
            destroy();
        }
    };

    /**
     * Stacks a full-size tinted root, a content layout holding a new ad view, and a close icon in
     * the top-right corner. It returns the root, which becomes the popup's content.
     */
    private ViewGroup buildAdLayout(Activity activity, String posId) {
        RelativeLayout rootLayout = new RelativeLayout(activity);
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.setLayoutParams(rootLayoutParams);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#77000000"));
        background.setShape(GradientDrawable.RECTANGLE);
        rootLayout.setBackground(background);
        RelativeLayout contentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        contentLayout.setLayoutParams(contentLayoutParams);
        if (adView != null) {
            adView = null;
        }
        // posId is the adpi from AdInfo, and the listener instance receives this ad's SDK
        // callbacks.
        adView = AdFactory.createAd(mActivity, posId, -1, -1, new InterstitialAdListener());
        // contentLayoutParams is reused here, so the ad view fills contentLayout.
        contentLayout.addView(adView, contentLayoutParams);
        rootLayout.addView(contentLayout);
        // 关闭按钮一定要放在上层
        float closeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(activity));
        int closeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(activity));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) closeSize, (int) closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
        closeIcon = new ImageView(activity);
        // The drawable is looked up by name in the app package at run time. getIdentifier returns
        // 0 when no such drawable exists.
        closeIcon.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName()));
        closeIcon.setOnClickListener(closeClickListener);
        // 展示广告时才显示关闭按钮
        closeIcon.setVisibility(View.INVISIBLE);
        rootLayout.addView(closeIcon, closeParams);
        return rootLayout;
    }
}

/*
 * Loads a JT banner through the imeiadx AdFactory and shows it with a dislike icon overlaid in the
 * top-right corner. The constructor validates the ad info, records the request, and posts to the
 * main thread the creation of the AdView, its sizing and its wrapping with the icon in
 * bannerContainer. BannerAdListener forwards SDK results to the BannerADListener on the main
 * thread, tagged with mAdIndex. showAD places bannerContainer in the host container and reports
 * the presentation. Tapping the icon reports a close and tears everything down through destroy.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.ad.AdFactory;
import cn.imeiadx.jsdk.ad.AdListener;
import cn.imeiadx.jsdk.ad.api.AdView;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class JTBannerADDelegate extends BaseBannerADDelegate implements IBannerAD {
    /**
     * Null until the main-thread runnable in requestAd creates it, and null again after
     * releaseBannerView. showAD does nothing while it is null.
     */
    private AdView bannerView;
    private String orderId;
    /**
     * Caps the banner height in dp. Zero or a negative value leaves the height uncapped (see
     * buildLayoutParams).
     */
    private int maxHeightDp;
    /**
     * Wraps the banner and the dislike icon. This is the view that showAD adds to the host
     * container.
     */
    private RelativeLayout bannerContainer;
    private ImageView dislikeView;

    public JTBannerADDelegate(AdInfo adInfo, int type, int adIndex, int maxHeightDp, String orderId,
                              Activity activity, ViewGroup adContainer, BannerADListener listener) {
        super(adInfo, adIndex, activity, adContainer, listener);

        this.maxHeightDp = maxHeightDp;

        handleAdInfo(adInfo, type, orderId);

    }

    /**
     * Nothing happens here; the request starts in the constructor.
     */
    @Override
    public void loadAD() {

    }

    @Override
    public void destroy() {
        // Teardown is posted to the main thread because it removes views from their parents.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (dislikeView != null) {
                    ViewGroup parent = (ViewGroup) dislikeView.getParent();
                    if (parent != null) {
                        parent.removeView(dislikeView);
                    }
                    dislikeView = null;
                }
                releaseBannerView();
            }
        });
    }

    @Override
    public void showAD() {
        // Returns without presenting anything if the banner has not been created yet or has
        // already been released.
        if (bannerView == null) return;
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(bannerContainer);
        }
        if (mADListener != null) {
            mADListener.onADPresent();
        }
        // Recorded only after the container holds the banner and the listener has been told.
        adShow(mActivity.getApplicationContext(), AD_TYPE.JT, 1, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        switch (type) {
            // type 1: banner
            case 1:
                this.orderId = orderId;
                final String appId = adInfo.getAi();
                // The placement id is final because the runnable below captures it. The app id is
                // only checked for emptiness and is not passed to AdFactory.
                final String placementId = adInfo.getAdpi();
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                    adReq(mActivity.getApplicationContext(), AD_TYPE.JT, 1, this.orderId);

                    if (bannerView != null) {
                        bannerView = null;
                    }

                    // View creation is deferred to the main thread, so bannerView is still null
                    // right after the constructor returns.
                    RunUtil.get().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            bannerView = AdFactory.createAd(mActivity, placementId, -1, -1, new BannerAdListener());
                            // Sized before initDislikeView wraps the banner, so the container lays
                            // the banner out with these params.
                            bannerView.setLayoutParams(buildLayoutParams());
                            initDislikeView(mActivity);
                        }
                    });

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
            // sdk type 11: JT
            case AD_TYPE.JT:
                ILog.i("handleAdInfo JT banner AdInfo : " + adInfo.toString());
                requestAd(adInfo, type, orderId);
                break;

            default:
                handleAdReqError();
                break;
        }
    }

    private void initDislikeView(Activity activity) {
        // Detaches the banner and any earlier icon from old parents. addView throws
        // IllegalStateException for a view that already has a parent.
        if (bannerView != null) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
        }

        if (dislikeView != null) {
            ViewGroup parent = (ViewGroup) dislikeView.getParent();
            if (parent != null) {
                parent.removeView(dislikeView);
            }
        }

        bannerContainer = new RelativeLayout(activity);
        if (bannerView != null) {
            bannerContainer.addView(bannerView);
        }

        // The icon is 24 dp square with a 4 dp margin on every side.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(activity));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(activity));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) size, (int) size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(margin, margin, margin, margin);

        dislikeView = new ImageView(activity);
        // The drawable is resolved by name at runtime from the app's own package. getIdentifier
        // returns 0 when no such resource exists.
        dislikeView.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName()));
        dislikeView.setOnClickListener(closeClickListener);
        bannerContainer.addView(dislikeView, layoutParams);

    }

    private RelativeLayout.LayoutParams buildLayoutParams() {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        // The height is the screen width divided by 6.4. For example, 1080 px wide gives 168.75,
        // which rounds to 169 px.
        int screenHeight = Math.round(screenWidth / 6.4f);
        int maxHeightPx = Math.round(maxHeightDp * DisplayUtil.getDisplayDensity(mActivity));
        // With maxHeightDp 50 at density 3.0, the cap is 150 px, so a 169 px height drops to 150
        // px. When maxHeightDp is zero, the cap is 0 and is skipped.
        if (screenHeight >= maxHeightPx && maxHeightPx > 0) {
            screenHeight = maxHeightPx;
        }
        return new RelativeLayout.LayoutParams(screenWidth, screenHeight);
    }

    private void releaseBannerView() {
        if (bannerView != null) {
            // Any exception from detaching or destroying the SDK view is logged and not rethrown,
            // so destroy always finishes. If such an exception occurs, bannerView is not cleared.
            try {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeView(bannerView);
                }

                bannerView.removeAllViews();
                bannerView.destroy();
                bannerView = null;
            } catch (Exception e) {
                ILog.p(e);
            }
        }
    }

    /**
     * A tap on the dislike icon reports a close and then runs the same teardown as destroy.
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

    /**
     * Every call into mADListener from these callbacks is posted to the main thread. The
     * statistics calls run directly on the callback's thread.
     */
    private final class BannerAdListener extends AdListener {
        @Override
        public void onADReceive() {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        // mAdIndex is the index given to the constructor, which lets the caller
                        // tell this banner's result apart from others.
                        mADListener.onSuccess(mAdIndex);
                    }
                }
            });
        }

        @Override
        public void onADExposure() {

        }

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
            adClick(mActivity.getApplicationContext(), AD_TYPE.JT, 1, orderId);
        }

        @Override
        public void onNoAD(final String message) {
            // "" + message turns a null message into the string "null" for the statistics call.
            adError(mActivity.getApplicationContext(), AD_TYPE.JT, 1, orderId, "" + message);

            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (mADListener != null) {
                        // The SDK supplies only a message, so the error code is fixed at 0.
                        mADListener.onFailed(mAdIndex, new AdError(0, message));
                    }
                }
            });
        }
    }

}

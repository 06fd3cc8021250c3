/*
 * Shows a Baidu banner inside the caller's container and forwards the SDK's events to the
 * BannerADListener and to the shared report calls. Construction checks the ad info, reports a
 * request and builds a close button. Then, on the main thread, it registers the app id and adds a
 * Baidu AdView to the container, which is left invisible. The SDK's switch event tells the
 * listener the banner succeeded and is present. showAD then adds the close layout and makes the
 * container visible. A failure makes the container visible again, reports an error and passes the
 * SDK's message to the listener.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import org.json.JSONObject;

public class BDBannerADDelegate extends BaseBannerADDelegate implements AdViewListener, IBannerAD {

    /**
     * Requested height in dp; createAdLayoutParams converts it to pixels and caps it.
     */
    private int bannerHeight;
    private String orderId;
    private ImageView closeButton;
    /**
     * Holds the close button; showAD adds this layout, not the button alone, to the ad container.
     */
    private RelativeLayout closeLayout;
    private AdView adView;

    /**
     * The request starts from the constructor, so the banner begins loading as soon as the
     * delegate is built.
     */
    public BDBannerADDelegate(AdInfo mAdInfo, int type, int index, int height, String orderId, Activity mActivity, ViewGroup mAdContainer, BannerADListener mADListener) {
        super(mAdInfo, index, mActivity, mAdContainer, mADListener);
        this.bannerHeight = height;
        handleAdInfo(mAdInfo, type, orderId);
    }

    @Override
    public void loadAD() {

    }

    /**
     * The close button leaves its parent first, then the container is made visible and the AdView
     * is torn down through destroyAdView; the emptied closeLayout stays in the container.
     */
    @Override
    public void destroy() {
        if (closeButton != null) {
            ViewGroup parent = (ViewGroup) closeButton.getParent();
            if (parent != null) {
                parent.removeView(closeButton);
            }
            closeButton = null;
        }
        mAdContainer.setVisibility(View.VISIBLE);
        destroyAdView();
    }

    @Override
    public void showAD() {
        // loadAdView left the container invisible; this is the step that shows the banner,
        // together with the close button.
        if (mAdContainer != null) {
            mAdContainer.addView(closeLayout);
            mAdContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件
     *
     * @param adData Baidu banner 广告数据对象
     */
    @Override
    public void onAdClick(JSONObject adData) {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        // The 1 passed to this and the other report calls is the same value requestAd requires as
        // its type.
        adClick(mActivity.getApplicationContext(), AD_TYPE.BD, 1, orderId);
    }

    /**
     * 关闭事件
     *
     * @param adData Baidu banner 广告数据对象
     */
    @Override
    public void onAdClose(JSONObject adData) {
        // Clears both the banner and the close layout from the container before destroying the
        // AdView and telling the listener.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    /**
     * 错误事件
     *
     * @param message 错误信息
     */
    @Override
    public void onAdFailed(String message) {
        // Undoes the INVISIBLE set by loadAdView; the listener gets error code 0 with the SDK's
        // message text.
        mAdContainer.setVisibility(View.VISIBLE);
        adError(mActivity.getApplicationContext(), AD_TYPE.BD, 1, orderId, "0");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    /**
     * 展示事件
     *
     * @param adData Baidu banner 广告数据对象
     */
    @Override
    public void onAdShow(JSONObject adData) {
        // Only reports the show; the listener learns of success and presentation in onAdSwitch
        // instead.
        adShow(mActivity.getApplicationContext(), AD_TYPE.BD, 1, orderId);
    }

    /**
     * 展示切换事件
     */
    @Override
    public void onAdSwitch() {
        if (mADListener != null) {
            // The listener hears onSuccess with the index before onADPresent.
            mADListener.onSuccess(mAdIndex);
            mADListener.onADPresent();
        }
    }

    /**
     * 广告就绪事件
     *
     * @param adView Baidu banner 广告视图
     */
    @Override
    public void onAdReady(AdView adView) {

    }

    /**
     * An ad info meant for another network ends in handleAdReqError instead of a request.
     */
    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        if (adInfo.getSdt() != AD_TYPE.BD) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo BD banner AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // Only type 1 is accepted; any other value fails as an ad-info error.
        if (type != 1) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        String ai = adInfo.getAi();
        String adp_id = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adp_id)) {
            handleAdReqError();
            return;
        }
        // The request is reported before the AdView exists; a later SDK failure is reported by
        // onAdFailed under the same orderId.
        adReq(mActivity.getApplicationContext(), AD_TYPE.BD, 1, this.orderId);
        if (adView != null) {
            adView = null;
        }
        // The close button is built on the calling thread, while the AdView is built on the main
        // thread below, with ai and adp_id captured by the Runnable.
        createCloseButton(mActivity);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AdSettings.setSupportHttps(true);
                // The app id is set before loadAdView creates the AdView.
                AdView.setAppSid(mActivity, ai);
                loadAdView(adp_id);
            }
        });
    }

    /**
     * 负责加载adView
     *
     * @param adp_id 广告位 ID
     */
    private void loadAdView(String adp_id) {
        // 1. 创建adView并设置监听
        adView = new AdView(mActivity, adp_id);
        adView.setListener(this);

        // 2. 将adView添加到广告容器中
        adView.setLayoutParams(createAdLayoutParams());
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
            // The banner stays hidden until showAD; onAdFailed and destroy also make the container
            // visible.
            mAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void createCloseButton(Activity mActivity) {
        // A button from an earlier call is detached from its parent before a new layout and button
        // replace it.
        if (closeButton != null) {
            ViewGroup parent = (ViewGroup) closeButton.getParent();
            if (parent != null) {
                parent.removeView(closeButton);
            }
        }
        closeLayout = new RelativeLayout(mActivity);
        // 24 dp for the icon and 4 dp for each margin, converted with the activity's display
        // metrics; at density 3 that is 72 px and 12 px.
        float imageSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, DisplayUtil.getDisplayMetrics(mActivity));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, DisplayUtil.getDisplayMetrics(mActivity));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) imageSize, (int) imageSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        closeButton = new ImageView(mActivity);
        // The icon is looked up by name at run time in the host app's package, not through a
        // generated R field.
        closeButton.setImageResource(mActivity.getResources().getIdentifier("hx_dislike_icon", "drawable", mActivity.getApplicationContext().getPackageName()));
        closeButton.setOnClickListener(closeClickListener);
        closeLayout.addView(closeButton, params);
    }

    private RelativeLayout.LayoutParams createAdLayoutParams() {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);

        // 宽高比 6.4 时的最大高度
        int maxAdHeight = Math.round(screenWidth / 6.4f);
        // Example: a 1080 px wide screen gives maxAdHeight round(168.75) = 169. A 50 dp banner at
        // density 3 gives 150, which fits and is used. A 60 dp banner gives 180 and is capped to
        // 169.
        int height = Math.round(bannerHeight * DisplayUtil.getDisplayDensity(mActivity));

        int newHeight;
        // A height of 0 or less, or one taller than the 6.4 ratio allows, falls back to
        // maxAdHeight; the width is always the full screen width.
        if (maxAdHeight >= height && height > 0) {
            newHeight = height;
        } else {
            newHeight = maxAdHeight;
        }
        return new RelativeLayout.LayoutParams(screenWidth, newHeight);
    }

    private void destroyAdView() {
        if (adView != null) {
            // Any exception during teardown is logged, so destroy does not throw; in that case
            // adView stays set.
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
     * Tells the listener first, then tears down through destroy, so onADClosed arrives while the
     * views still exist.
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

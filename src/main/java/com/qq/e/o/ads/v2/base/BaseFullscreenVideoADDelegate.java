/*
 * Base for full-screen video delegates: it stores the Activity, ad info, slot index, order id and
 * listener, and reports a load failure back to the listener under the slot's index.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.RunUtil;

/**
 * 全屏视频广告委托代理
 */
public abstract class BaseFullscreenVideoADDelegate extends BaseADDelegate {
    public Activity mActivity;
    public AdInfo mAdInfo;
    public int mAdIndex;
    public String mOrderId;
    public FullscreenVideoADListener mADListener;

    public BaseFullscreenVideoADDelegate(Activity activity, AdInfo adInfo, int adIndex, String orderId,
                                         FullscreenVideoADListener adListener) {
        // Index and listener are set before validation so handleAdReqError can still report this
        // slot.
        mAdIndex = adIndex;
        mADListener = adListener;
        if (activity == null || TextUtils.isEmpty(orderId)) {
            // The activity and ad info are still unset at this point, so the posted failure
            // reaches the listener but sends no error log.
            handleAdReqError();
            return;
        }

        // Reached only with a non-null activity and a non-empty orderId; adInfo itself is not
        // checked.
        mActivity = activity;
        mAdInfo = adInfo;
        mOrderId = orderId;
    }

    /**
     * 处理加载广告失败
     */
    public void handleAdReqError() {
        // Posted to the main thread, so a call from the constructor reaches the listener only
        // after construction returns.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 构造参数无效时字段未赋值，不能上报
                if (mActivity != null && mAdInfo != null) {
                    // When mActivity is set, mOrderId is non-empty too, because both are assigned
                    // only after the constructor check.
                    adError(mActivity.getApplicationContext(), mAdInfo.getSdt(), 7, mOrderId, String.valueOf(ADConstants.Error.AD_INFO_ERROR));
                }
                if (mADListener != null) {
                    mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR));
                }
            }
        });
    }

}

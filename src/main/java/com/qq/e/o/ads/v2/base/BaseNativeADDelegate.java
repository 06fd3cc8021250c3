package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfo;

public abstract class BaseNativeADDelegate extends BaseADDelegate {

    /** 上下文资源 Activity */
    public Activity mActivity;
    /** 广告容器 */
    public ViewGroup mAdContainer;
    /** 广告事件监听器 */
    public NativeADListener mADListener;
    /** 广告索引 */
    public int mAdIndex;

    /**
     * @param mAdInfo               广告描述对象
     * @param index                 广告索引
     * @param activity              上下文资源
     * @param adContainer           广告容器
     * @param adListener            广告事件监听器
     */
    public BaseNativeADDelegate(AdInfo mAdInfo, int index, Activity activity,
                                ViewGroup adContainer, NativeADListener adListener) {
        // If either argument is null, only the listener and index are set, so a later
        // handleAdReqError call still reaches the listener.
        mADListener = adListener;
        mAdIndex = index;
        if (mAdInfo == null || activity == null) {
            return;
        }
        this.mActivity = activity;
        mAdContainer = adContainer;
    }

    /**
     * Reports the ad-info error to the listener under this delegate's index. Nothing happens when
     * no listener was stored.
     */
    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR));
        }
    }
}

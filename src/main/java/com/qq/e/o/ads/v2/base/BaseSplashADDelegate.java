package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfo;

public abstract class BaseSplashADDelegate extends BaseADDelegate {

    /** 上下文资源 Activity */
    public Activity mActivity;
    /** 广告容器 */
    public ViewGroup mAdContainer;
    /** 广告事件监听器 */
    public SplashADListener mADListener;

    /**
     * @param adInfo                广告描述对象
     * @param activity              上下文资源
     * @param adContainer           广告容器
     * @param adListener            广告事件监听器
     */
    public BaseSplashADDelegate(AdInfo adInfo, Activity activity,
                                ViewGroup adContainer, SplashADListener adListener) {
        // Splash also needs a container. If any of the three is null, only the listener is set,
        // so handleAdReqError still reaches it.
        mADListener = adListener;
        if (adInfo == null || activity == null || adContainer == null) {
            return;
        }
        this.mActivity = activity;
        mAdContainer = adContainer;
    }

    /**
     * Splash carries no ad index, so the error goes through onNoAD rather than onFailed.
     */
    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR));
        }
    }
}

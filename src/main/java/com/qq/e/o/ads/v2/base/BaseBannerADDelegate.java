package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfo;

/**
 * 横幅广告委托代理
 */
public abstract class BaseBannerADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public ViewGroup mAdContainer;
    public BannerADListener mADListener;
    public int mAdIndex;

    /**
     * @param adInfo      广告参数
     * @param adIndex     广告位置索引
     * @param activity    Activity
     * @param adContainer 广告展示容器
     * @param adListener  广告监听器
     */
    public BaseBannerADDelegate(AdInfo adInfo, int adIndex, Activity activity, ViewGroup adContainer, BannerADListener adListener) {
        // If adInfo, activity or container is null, only the listener and index are set, so
        // handleAdReqError still reaches the listener.
        mADListener = adListener;
        mAdIndex = adIndex;
        if (adInfo != null && activity != null && adContainer != null) {
            mActivity = activity;
            mAdContainer = adContainer;
        }
    }

    /**
     * 获取广告信息错误处理方法
     */
    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR));
        }
    }
}

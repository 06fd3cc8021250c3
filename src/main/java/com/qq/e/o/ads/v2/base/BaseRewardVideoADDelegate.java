package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.RunUtil;

/**
 * RewardVideoAD基础代理类
 */
public abstract class BaseRewardVideoADDelegate extends BaseADDelegate {

    /**
     * 上下文资源
     */
    public Activity mActivity;
    /**
     * 广告描述对象
     */
    public AdInfo mAdInfo;
    /**
     * 订单 ID
     */
    public String mOrderId;
    /**
     * 广告事件监听器
     */
    public RewardVideoADListener mADListener;
    /**
     * 广告索引
     */
    public int mAdIndex;

    /**
     * @param mActivity 上下文资源
     * @param mAdInfo   视频广告描述对象
     * @param index     广告索引
     * @param orderId   订单 ID
     * @param listener  广告事件监听器
     */
    public BaseRewardVideoADDelegate(Activity mActivity, AdInfo mAdInfo, int index, String orderId, RewardVideoADListener listener) {
        // The index, order id and listener are stored first, so the error posted below reaches
        // the listener; with no activity or ad info it is not reported to the server.
        this.mAdIndex = index;
        this.mOrderId = orderId;
        this.mADListener = listener;
        if (mAdInfo == null || mActivity == null) {
            handleAdReqError();
            return;
        }
        this.mActivity = mActivity;
        this.mAdInfo = mAdInfo;
    }

    /**
     * 处理广告信息错误
     */
    public void handleAdReqError() {
        // The report and the callback run through RunUtil's main-thread executor. The fields are
        // read when the task runs, not when it is posted.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 构造时缺少 activity 或广告信息则无法上报
                if (mActivity != null && mAdInfo != null) {
                    // The 5 is the reward video kind. BDRewardVideoADDelegate uses the same value
                    // for its reports and its type check.
                    adError(mActivity.getApplicationContext(), mAdInfo.getSdt(), 5, mOrderId, String.valueOf(ADConstants.Error.AD_INFO_ERROR));
                }
                if (mADListener != null) {
                    mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR));
                }
            }
        });
    }
}

/*
 * Shared base for interstitial ad delegates: it keeps the host activity, ad index and caller's
 * listener, and handleAdReqError reports an unusable ad description to that listener as an
 * AD_INFO_ERROR failure carrying the index.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfo;

public abstract class BaseInterstitialADDelegate extends BaseADDelegate {

    /**
     * Stays null when the constructor got a null ad info or activity, so subclass code must not
     * rely on it in that case.
     */
    public Activity mActivity;

    public int mAdIndex;

    public InterstitialADListener mADListener;

    public BaseInterstitialADDelegate(AdInfo adInfo, int index, Activity activity, InterstitialADListener listener) {
        // With a null adInfo or activity only the listener and index are stored, so
        // handleAdReqError still reaches the listener.
        mADListener = listener;
        mAdIndex = index;
        if (adInfo == null || activity == null) {
            return;
        }
        mActivity = activity;
    }

    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR));
        }
    }
}

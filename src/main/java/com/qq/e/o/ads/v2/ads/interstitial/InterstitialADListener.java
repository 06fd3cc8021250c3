/*
 * Interstitial ad callbacks: receipt, exposure, click, close, and success or failure, each of the
 * last two carrying an int index.
 */
package com.qq.e.o.ads.v2.ads.interstitial;

import com.qq.e.o.ads.v2.error.AdError;

public interface InterstitialADListener {
    void onADReceive();

    void onADExposure();

    void onFailed(int index, AdError adError);

    void onSuccess(int index);

    void onADClicked();

    void onADClosed();
}

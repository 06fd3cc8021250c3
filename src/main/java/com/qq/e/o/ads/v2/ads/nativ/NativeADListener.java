/*
 * Native ad callbacks; unlike the banner and interstitial listeners, onSuccess also hands over the
 * ad's View.
 */
package com.qq.e.o.ads.v2.ads.nativ;

import android.view.View;

import com.qq.e.o.ads.v2.error.AdError;

public interface NativeADListener {
    void onPreload();

    void onFailed(int index, AdError adError);

    void onSuccess(int index, View view);

    void onADClicked();

    void onADClosed();

    void onADPresent();
}

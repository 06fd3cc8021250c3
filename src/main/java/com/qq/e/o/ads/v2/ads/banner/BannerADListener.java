/*
 * Callbacks a banner ad's owner implements for click, close, presentation and load outcome.
 */
package com.qq.e.o.ads.v2.ads.banner;

import com.qq.e.o.ads.v2.error.AdError;

public interface BannerADListener {
    void onADClicked();

    void onADClosed();

    void onADPresent();

    void onFailed(int index, AdError adError);

    void onSuccess(int index);
}

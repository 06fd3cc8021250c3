/*
 * Native ad contract: getAdView exposes the view for the caller to place, and onAdShow reports
 * that it was shown.
 */
package com.qq.e.o.ads.v2.pi;

import android.view.View;

public interface INativeAD {
    void preloadAD();

    void loadAD();

    void showAD();

    void destroy();

    View getAdView();

    void onAdShow();
}

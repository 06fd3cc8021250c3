// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.interstitial2;

/** The video events of a full screen ad. */
public interface UnifiedInterstitialMediaListener {
    void onVideoComplete();
}

// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdFailed(String message);

    void onAdDismissed();
}

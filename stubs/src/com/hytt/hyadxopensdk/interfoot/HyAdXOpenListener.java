// Stand-in for the HyAdX SDK (not the real SDK), for this project's build and tests.
package com.hytt.hyadxopensdk.interfoot;

/** What an ad tells its owner. */
public interface HyAdXOpenListener {
    void onAdLoaded();

    void onAdFailed(int code, String message);

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward();

    void onAdClose();
}

// Stand-in for the Mintegral ad SDK (not the real SDK), for this project's build and tests.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}

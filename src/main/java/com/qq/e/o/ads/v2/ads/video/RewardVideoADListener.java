/*
 * The full-screen video listener's callbacks plus onReward; the two interfaces share no supertype,
 * so an implementation of one is not an implementation of the other.
 */
package com.qq.e.o.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

public interface RewardVideoADListener {
    void onADClicked();

    void onADClosed();

    void onADExpose();

    void onADLoad();

    void onADShow();

    void onPreload();

    void onSkippedVideo();

    void onVideoCached();

    void onVideoComplete();

    void onReward();

    void onFailed(int index, AdError adError);

    void onSuccess(int index);
}

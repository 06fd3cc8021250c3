// Stand-in for the Mintegral ad SDK (not the real SDK), for this project's build and tests.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;

import standin.StandIn;

/**
 * Fullscreen (interstitial) video: after init, a load answers onLoadSuccess and
 * onVideoLoadSuccess; show plays at once: onAdShow, onVideoComplete, onAdClose.
 */
public class MTGInterstitialVideoHandler {

    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (MIntegralSDK.config == null || TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail("SDK not initialised or no unit id");
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        // Nothing is shown, unlike the real SDK's fullscreen player; the view is always reported
        // as watched to the end.
        StandIn.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true);
        });
    }
}

// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Interstitial and full screen video. loadAD answers onADReceive, loadFullScreenAD also
 * onVideoCached; before init or without a posId, onNoAD. show opens the placeholder in a dialog
 * (attached: onADExposure, dismissed: onADClosed); showFullScreenAD plays at once: onADExposure,
 * onVideoComplete, onADClosed.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean video) {
        AdError error = GDTAdSdk.check(posId);
        StandIn.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
        });
    }

    public void show() {
        dialog = StandIn.dialog(activity, StandIn.view(activity, "GDT", 0xFF1F6FEB, listener::onADClicked, listener::onADExposure), listener::onADClosed);
    }

    public void showFullScreenAD(Activity activity) {
        // The activity is ignored and no video plays, unlike the real SDK, which plays the cached
        // video in it.
        StandIn.post(() -> {
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
    }
}

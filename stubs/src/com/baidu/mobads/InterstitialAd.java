// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import standin.StandIn;

/**
 * Interstitial: an instance loads one ad, so a repeated loadAd (the delegate calls it again after
 * 1.5 s on Android P and later) is not answered again. showAd opens the placeholder in a dialog.
 */
public class InterstitialAd {

    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean loading;
    private boolean ready;
    private Dialog dialog;

    public InterstitialAd(Activity activity, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        StandIn.post(() -> {
            if (TextUtils.isEmpty(AdView.appSid) || TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("no app sid or ad place id");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        dialog = StandIn.dialog(activity, StandIn.view(activity, "BD", 0xFF2B5FE0, () -> listener.onAdClick(this),
                listener::onAdPresent), listener::onAdDismissed);
    }

    /** Closes a shown ad (its listener hears onAdDismissed) and drops the loaded one. */
    public void destroy() {
        ready = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

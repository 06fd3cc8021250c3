// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import standin.StandIn;

/**
 * Splash: loads when made and puts the placeholder into the parent; its attachment fires
 * onAdPresent, and the splash is dismissed 5 s later. Without an app sid or ad place id, onAdFailed.
 */
public class SplashAd {

    public SplashAd(Context context, ViewGroup parent, SplashAdListener listener, String adPlaceId, boolean canClick) {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(AdView.appSid) || TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("no app sid or ad place id");
                return;
            }
            parent.addView(StandIn.view(context, "BD", 0xFF2B5FE0, listener::onAdClick, () -> {
                listener.onAdPresent();
                new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismissed, 5000);
            }));
        });
    }
}

// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import standin.StandIn;

/**
 * Splash: loads when made and puts the placeholder into the container; its attachment fires
 * onSplashAdSuccessPresentScreen, and the splash closes 5 s later. Before WindAds' start or without
 * a placement id, onSplashAdFailToPresent.
 */
public class WindSplashAD {

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        String id = request.getPlacementId();
        StandIn.post(() -> {
            WindAdError error = WindAds.check(id);
            if (error != null) {
                listener.onSplashAdFailToPresent(error, id);
                return;
            }
            container.addView(StandIn.view(activity, "Sigmob", 0xFF6A1B9A, listener::onSplashAdClicked, () -> {
                listener.onSplashAdSuccessPresentScreen();
                new Handler(Looper.getMainLooper()).postDelayed(listener::onSplashClosed, 5000);
            }));
        });
    }
}

// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Splash: fetchAndShowIn puts the placeholder in the container, whose attachment fires onADPresent
 * and onADExposure; before init or without a posId, onNoAD.
 */
public class SplashAD {

    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdError error = GDTAdSdk.check(posId);
        // Nothing here ever calls onADDismissed, so the placeholder stays until its owner removes
        // it; the real SDK calls it when the splash ends or is skipped.
        StandIn.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            container.addView(StandIn.view(container.getContext(), "GDT", 0xFF1F6FEB, listener::onADClicked, () -> {
                listener.onADPresent();
                listener.onADExposure();
            }), -1, -1);
        });
    }
}

// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Fullscreen video, one shared instance with one listener: after WindAds' start, a load answers
 * onFullScreenVideoAdLoadSuccess; show plays at once: onFullScreenVideoAdPlayStart,
 * onFullScreenVideoAdPlayEnd, then onFullScreenVideoAdClosed.
 */
public class WindFullScreenVideoAd {

    private static final WindFullScreenVideoAd AD = new WindFullScreenVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return AD;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindFullScreenAdRequest request) {
        String id = request.getPlacementId();
        StandIn.post(() -> {
            WindAdError error = WindAds.check(id);
            if (error != null) {
                listener.onFullScreenVideoAdLoadError(error, id);
                return;
            }
            ready.add(id);
            listener.onFullScreenVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        String id = request.getPlacementId();
        ready.remove(id);
        // The activity is ignored and no player opens, unlike the real SDK. The events are posted
        // even for an id that was never loaded.
        StandIn.post(() -> {
            listener.onFullScreenVideoAdPlayStart(id);
            listener.onFullScreenVideoAdPlayEnd(id);
            listener.onFullScreenVideoAdClosed(id);
        });
    }
}

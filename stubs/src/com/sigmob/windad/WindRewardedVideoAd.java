// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Reward video, one shared instance with one listener: after WindAds' start, a load answers
 * onVideoAdLoadSuccess; show plays at once: onVideoAdPlayStart, onVideoAdPlayEnd, then
 * onVideoAdClosed with a completed reward.
 */
public class WindRewardedVideoAd {

    private static final WindRewardedVideoAd AD = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return AD;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        String id = request.getPlacementId();
        StandIn.post(() -> {
            WindAdError error = WindAds.check(id);
            if (error != null) {
                listener.onVideoAdLoadError(error, id);
                return;
            }
            ready.add(id);
            listener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String id = request.getPlacementId();
        ready.remove(id);
        // The activity is ignored and no player opens, unlike the real SDK. The reward is always
        // reported complete, even for an id never loaded.
        StandIn.post(() -> {
            listener.onVideoAdPlayStart(id);
            listener.onVideoAdPlayEnd(id);
            listener.onVideoAdClosed(new WindRewardInfo(true), id);
        });
    }
}

// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

public interface WindFullScreenVideoAdListener {
    void onFullScreenVideoAdLoadSuccess(String placementId);

    void onFullScreenVideoAdLoadError(WindAdError error, String placementId);

    void onFullScreenVideoAdPlayStart(String placementId);

    void onFullScreenVideoAdPlayEnd(String placementId);

    void onFullScreenVideoAdClicked(String placementId);

    void onFullScreenVideoAdClosed(String placementId);

    void onFullScreenVideoAdPlayError(WindAdError error, String placementId);
}

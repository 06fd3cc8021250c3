// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

import java.util.Map;

public class WindFullScreenAdRequest {

    private final String placementId;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}

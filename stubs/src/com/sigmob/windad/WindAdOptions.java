// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

public class WindAdOptions {

    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}

// Stand-in for the InMobi SDK (not the real SDK), for this project's build and tests.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiNative;

/** What a native video ad tells its owner; each callback does nothing unless overridden. */
public abstract class VideoEventListener {
    public void onVideoCompleted(InMobiNative ad) {
    }

    public void onVideoSkipped(InMobiNative ad) {
    }

    public void onAudioStateChanged(InMobiNative ad, boolean muted) {
    }
}

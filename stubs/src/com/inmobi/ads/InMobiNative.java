// Stand-in for the InMobi SDK (not the real SDK), for this project's build and tests.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.inmobi.sdk.InMobiSdk;

import standin.StandIn;

/**
 * A native ad: load answers after InMobiSdk.init, its view is the placeholder, whose click and
 * attachment reach the listener.
 */
public class InMobiNative {
    private final NativeAdEventListener listener;
    private View view;

    /**
     * The context and placement id are ignored in this stub; the real SDK requests its ad for that
     * placement.
     */
    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.listener = listener;
    }

    /** Nothing to download: the placeholder is made on the spot. */
    public void setDownloaderEnabled(boolean enabled) {
    }

    /** The placeholder is never a video, so it has no video events to send. */
    public void setVideoEventListener(VideoEventListener listener) {
    }

    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // Whether the ad loads depends only on InMobiSdk.init here. No request is made,
                // unlike the real SDK.
                if (InMobiSdk.isInitialized()) {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                } else {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.NOT_INITIALIZED, "InMobiSdk.init was not called"));
                }
            }
        });
    }

    public boolean isVideo() {
        // Fixed in this stub; the real SDK reports whether the loaded ad is a video.
        return false;
    }

    /**
     * The convertView, parent and width are ignored here; the real SDK builds the ad's view at the
     * given width.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (view == null) {
            view = StandIn.view(context, "InMobi", Color.rgb(230, 81, 0), new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked(InMobiNative.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onAdImpressed(InMobiNative.this);
                }
            });
        }
        return view;
    }

    /** The owner's click report; the placeholder has no landing page to open. */
    public void reportAdClickAndOpenLandingPage() {
    }

    public void destroy() {
        view = null;
    }
}

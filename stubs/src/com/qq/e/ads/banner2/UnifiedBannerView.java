// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Banner view. A load answers onADReceive and then holds the placeholder, whose attachment fires
 * onADExposure; before init or without a posId, onNoAD.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // No server is asked: whether the banner loads depends only on GDTAdSdk.init and posId,
        // checked when loadAD is called.
        AdError error = GDTAdSdk.check(posId);
        StandIn.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            addView(StandIn.view(getContext(), "GDT", 0xFF1F6FEB, listener::onADClicked, listener::onADExposure));
            listener.onADReceive();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}

// Stand-in for the HyAdX SDK (not the real SDK), for this project's build and tests.
package com.hytt.hyadxopensdk.hyadxopenad;

import android.content.Context;
import android.text.TextUtils;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;

import standin.StandIn;

/** A reward video: load answers after HyAdXOpenSdk init for a non-empty id; show plays it through. */
public class HyAdXOpenMotivateVideoAd {
    private final String id;
    private final HyAdXOpenListener listener;

    public HyAdXOpenMotivateVideoAd(Context context, String id, HyAdXOpenListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!HyAdXOpenSdk.getInstance().isInitialized()) {
                    listener.onAdFailed(1, "HyAdXOpenSdk is not initialized");
                } else if (TextUtils.isEmpty(id)) {
                    listener.onAdFailed(2, "empty ad id");
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onReward();
                listener.onAdClose();
            }
        });
    }
}

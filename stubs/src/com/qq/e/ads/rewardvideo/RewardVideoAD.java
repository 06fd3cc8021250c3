// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import standin.StandIn;

/**
 * Reward video: a load answers onADLoad and onVideoCached and keeps the ad 30 minutes; before init
 * or without a posId, onError. showAD plays at once: onADShow, onADExpose, onVideoComplete,
 * onReward, onADClose.
 */
public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.check(posId);
        StandIn.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            // A fixed 30 minutes after the load; the real SDK takes the validity from the ad it
            // receives.
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        shown = true;
        // The activity is ignored and nothing is played, unlike the real SDK's fullscreen player.
        StandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<String, Object>());
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the SystemClock.elapsedRealtime clock; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}

// Stand-in for the Mintegral ad SDK (not the real SDK), for this project's build and tests.
package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;

import standin.StandIn;

/**
 * Reward video: after init, a load answers onLoadSuccess and onVideoLoadSuccess; show plays at
 * once: onAdShow, onVideoComplete, then onAdClose with the reward.
 */
public class MTGRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (MIntegralSDK.config == null || TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail("SDK not initialised or no unit id");
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        ready = false;
        StandIn.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            // The reward name is whatever show was given and the amount is always 1, unlike the
            // real SDK, which uses the reward set for the unit.
            listener.onAdClose(true, rewardId, 1f);
        });
    }
}

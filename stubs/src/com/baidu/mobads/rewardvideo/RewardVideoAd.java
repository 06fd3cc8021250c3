// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.AdView;

import standin.StandIn;

/**
 * Reward video: a load answers onVideoDownloadSuccess; show plays at once: onAdShow,
 * playCompletion, onAdClose.
 */
public class RewardVideoAd {

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean autoDownload) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(AdView.appSid) || TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("no app sid or ad place id");
                return;
            }
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        StandIn.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onAdClose(1f);
        });
    }

    public interface RewardVideoAdListener {
        void playCompletion();

        void onAdClick();

        void onVideoDownloadSuccess();

        void onAdShow();

        void onVideoDownloadFailed();

        void onAdClose(float playScale);

        void onAdFailed(String message);
    }
}

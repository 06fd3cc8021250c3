// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** Every load answers on the main thread: onError for an empty code id, else the loaded ad. */
public class TTAdNative {
    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // The timeout is ignored and onTimeout never fires, while the real SDK calls onTimeout
        // when loading takes longer than that.
        load(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(activity)));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, listener, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        // Each load yields exactly one ad whatever setAdCount asked for, while the real SDK can
        // return up to that count.
        load(slot, listener, () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(activity, slot))));
    }

    private static void load(AdSlot slot, ErrorListener listener, Runnable loaded) {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(40000, "empty code id");
            } else {
                loaded.run();
            }
        });
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}

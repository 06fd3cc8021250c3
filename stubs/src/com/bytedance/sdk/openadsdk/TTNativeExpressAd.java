// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private View view;
    private AdInteractionListener listener;

    TTNativeExpressAd(Activity activity, AdSlot slot) {
        this.slot = slot;
        view = StandIn.view(activity, "TT", 0xFF1E88E5, () -> {
            if (listener != null) {
                listener.onAdClicked(view, 0);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        });
    }

    public void render() {
        // Always succeeds here with the slot's size; onRenderFail never fires, unlike the real
        // SDK.
        StandIn.post(() -> listener.onRenderSuccess(view, slot.width, slot.height));
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionExpressAd(Activity activity) {
        StandIn.dialog(activity, view, () -> listener.onAdDismiss());
    }

    /**
     * Empty here; the real destroy releases the ad.
     */
    public void destroy() {
    }

    /** The placeholder has no dislike reasons, so no dialog or callback is ever opened. */
    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}

// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import standin.StandIn;

public class TTSplashAd {
    private View view;
    private AdInteractionListener listener;

    TTSplashAd(Activity activity) {
        // No skip button or countdown here: onAdSkip and onAdTimeOver never fire, unlike the real
        // splash.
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

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}

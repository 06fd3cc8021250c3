// Stand-in for the JT SDK (not the real SDK), for this project's build and tests.
package cn.imeiadx.jsdk.ad;

import android.app.Activity;
import android.text.TextUtils;

import cn.imeiadx.jsdk.ad.api.AdView;
import standin.StandIn;

public final class AdFactory {
    private AdFactory() {
    }

    /** Makes the ad's view and loads it: onADReceive for an id, onNoAD for an empty one. */
    public static AdView createAd(Activity activity, final String id, int width, int height, final AdListener listener) {
        AdView view = new AdView(activity, listener);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    listener.onNoAD("empty ad id");
                } else {
                    listener.onADReceive();
                }
            }
        });
        return view;
    }
}

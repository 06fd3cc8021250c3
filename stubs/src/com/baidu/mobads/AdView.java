// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import standin.StandIn;

/**
 * Banner view. It loads when made: with an app sid and an ad place id it answers onAdReady and then
 * holds the placeholder, whose attachment fires onAdShow and onAdSwitch; without them, onAdFailed.
 */
public class AdView extends RelativeLayout {

    /** Set by setAppSid; every load of the Baidu stand-ins fails while it is empty. */
    public static String appSid;

    private AdViewListener listener;

    public static void setAppSid(Activity activity, String sid) {
        appSid = sid;
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
        StandIn.post(() -> {
            if (TextUtils.isEmpty(appSid) || TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("no app sid or ad place id");
                return;
            }
            listener.onAdReady(this);
            addView(StandIn.view(context, "BD", 0xFF2B5FE0, () -> listener.onAdClick(new JSONObject()), () -> {
                listener.onAdShow(new JSONObject());
                listener.onAdSwitch();
            }));
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        removeAllViews();
    }
}

// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdClick(JSONObject adData);

    void onAdClose(JSONObject adData);

    void onAdFailed(String message);

    void onAdShow(JSONObject adData);

    void onAdSwitch();

    void onAdReady(AdView adView);
}

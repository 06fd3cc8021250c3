/*
 * Lazy-holder singleton that forwards a context and app id to HyAdXOpenSdk.init. The nested Holder
 * class loads, and creates the single instance, on the first getInstance call.
 */
package hx.ad.sdk;

import android.content.Context;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;

public class AdSdk {
    public static AdSdk getInstance() {
        return Holder.instance;
    }

    private AdSdk() {

    }

    public void init(Context context, String appId) {
        HyAdXOpenSdk.getInstance().init(context, appId);
    }

    private static class Holder {
        private static AdSdk instance = new AdSdk();
    }
}

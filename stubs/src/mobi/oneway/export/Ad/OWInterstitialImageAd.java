// Stand-in for the OneWay ad SDK (not the real SDK), for this project's build and tests.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.text.TextUtils;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.StandIn;

/**
 * Image interstitial: init loads (onAdReady, or onSdkError before OnewaySdk.configure); show opens
 * the placeholder in a dialog, whose dismissal fires onAdFinish and onAdClose (COMPLETED) and loads
 * the next ad.
 */
public class OWInterstitialImageAd {

    private static OWInterstitialImageAdListener listener;
    private static boolean ready;

    public static void init(Activity activity, OWInterstitialImageAdListener listener) {
        OWInterstitialImageAd.listener = listener;
        load();
    }

    private static void load() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(OnewaySdk.publishId)) {
                listener.onSdkError(OnewaySdkError.NOT_CONFIGURED, "OnewaySdk not configured");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        ready = false;
        StandIn.dialog(activity, StandIn.view(activity, "OneWay", 0xFFF57C00, () -> listener.onAdClick(null),
                () -> listener.onAdShow(null)), () -> {
            listener.onAdFinish(null, OnewayAdCloseType.COMPLETED, null);
            listener.onAdClose(null, OnewayAdCloseType.COMPLETED);
            load();
        });
    }
}

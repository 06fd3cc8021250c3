// Stand-in for the OneWay ad SDK (not the real SDK), for this project's build and tests.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.text.TextUtils;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.StandIn;

/**
 * Interstitial video: init loads (onAdReady, or onSdkError before OnewaySdk.configure); show plays
 * at once: onAdShow, onAdFinish (COMPLETED), onAdClose, then loads the next ad.
 */
public class OWInterstitialAd {

    private static OWInterstitialAdListener listener;
    private static boolean ready;

    public static void init(Activity activity, OWInterstitialAdListener listener) {
        OWInterstitialAd.listener = listener;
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
        // No video plays in this stub; the callbacks fire at once, whereas OneWay's SDK shows a
        // full-screen video first.
        StandIn.post(() -> {
            listener.onAdShow(null);
            listener.onAdFinish(null, OnewayAdCloseType.COMPLETED, null);
            listener.onAdClose(null, OnewayAdCloseType.COMPLETED);
            load();
        });
    }
}

// Stand-in for the OneWay ad SDK (not the real SDK), for this project's build and tests.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.StandIn;

/**
 * Splash: show puts the placeholder into the container (onSdkError before OnewaySdk.configure); its
 * attachment fires onAdShow, and the splash finishes (onAdFinish, COMPLETED) 5 s later.
 */
public class OWSplashAd {

    public static void show(Activity activity, ViewGroup container, OWSplashAdListener listener) {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(OnewaySdk.publishId)) {
                listener.onSdkError(OnewaySdkError.NOT_CONFIGURED, "OnewaySdk not configured");
                return;
            }
            container.addView(StandIn.view(activity, "OneWay", 0xFFF57C00, () -> listener.onAdClick(null), () -> {
                listener.onAdShow(null);
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> listener.onAdFinish(null, OnewayAdCloseType.COMPLETED, null), 5000);
            }));
        });
    }
}

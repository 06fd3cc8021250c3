// Stand-in for the OneWay ad SDK (not the real SDK), for this project's build and tests.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInterstitialAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onAdClick(String tag);

    void onSdkError(OnewaySdkError error, String message);

    void onAdFinish(String tag, OnewayAdCloseType type, String sessionId);
}

// Stand-in for the OneWay ad SDK (not the real SDK), for this project's build and tests.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {

    /** The publish id that configure was given; the ads answer onSdkError while it is empty. */
    static String publishId;

    public static void configure(Context context, String publishId) {
        OnewaySdk.publishId = publishId;
    }

    /**
     * Ignored here; OneWay's SDK toggles debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }
}

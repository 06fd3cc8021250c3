// Stand-in for the Mintegral ad SDK (not the real SDK), for this project's build and tests.
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG;
}

// Stand-in for the Baidu ad SDK (not the real SDK), for this project's build and tests.
package com.baidu.mobads;

public class AdSettings {

    /** The stand-in makes no requests, so the protocol choice changes nothing. */
    public static void setSupportHttps(boolean https) {
    }
}

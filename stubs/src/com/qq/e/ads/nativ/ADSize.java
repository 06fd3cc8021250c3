// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.nativ;

/** The size asked of an express ad, in dp; the stand-in's placeholder does not use it. */
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}

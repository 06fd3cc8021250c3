// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}

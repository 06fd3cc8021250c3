// Stand-in for the plug-in host's AnalyticsPlugin (not the host's code), for this project's build and tests.
package com.lt.plugin;

import android.content.Context;

/** An analytics plug-in, initialised by the host with its application. */
public interface AnalyticsPlugin {

    void initSdk(Context app);
}

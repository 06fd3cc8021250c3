// Stand-in for the plug-in host's PluginHandler (not the host's code), for this project's build and tests.
package com.lt.plugin;

import android.content.Context;

/** The push plug-in that the host registers with PluginBridge. */
public interface PluginHandler {

    void initPush(Context context);

    void shutdownPush(Context context);

    /** Hands a push message on to the script's listener. */
    void notifyListener(String msg);
}

// Stand-in for the plug-in host's PluginBridge (not the host's code), for this project's build and tests.
package com.lt.plugin;

/** Keeps the registered push plug-in and hands the plug-ins' answers to their callbacks. */
public final class PluginBridge {

    private static PluginHandler pluginHandler;

    private PluginBridge() {
    }

    /** Called by the host to register its push plug-in. */
    public static void setPluginHandler(PluginHandler handler) {
        pluginHandler = handler;
    }

    public static PluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public static void sendCallback(Object value, PluginCallback callback) {
        sendCallback(0, value, callback, false);
    }

    /**
     * keep marks a callback that gets more than one answer (a listener); this host keeps every
     * callback. A null callback (no listener set yet) gets nothing.
     */
    public static void sendCallback(int code, Object value, PluginCallback callback, boolean keep) {
        if (callback != null) {
            callback.onResult(code, value);
        }
    }
}

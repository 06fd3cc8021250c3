// Stand-in for the plug-in host's PluginCallback (not the host's code), for this project's build and tests.
package com.lt.plugin;

/** What the host implements to get a plug-in's answer: code 0 with the value, or an error code. */
public interface PluginCallback {

    void onResult(int code, Object value);
}

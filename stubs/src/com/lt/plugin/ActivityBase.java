// Stand-in for the plug-in host's ActivityBase (not the host's code), for this project's build and tests.
package com.lt.plugin;

import android.app.Activity;

/** The host's activity that every plug-in call receives. */
public class ActivityBase extends Activity {
}

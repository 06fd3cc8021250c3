// Stand-in for the plug-in host's UriRouter (not the host's code), for this project's build and tests.
package com.lt.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a Uri with the app that views it. */
public final class UriRouter {

    private UriRouter() {
    }

    public static void openUri(Context context, Uri uri) {
        // A receiver's context is no activity, so the view starts in a new task.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

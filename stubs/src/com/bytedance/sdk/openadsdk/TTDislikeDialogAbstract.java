// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

/** The base of an app's own dislike dialog, handed to TTNativeExpressAd.setDislikeDialog. */
public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}

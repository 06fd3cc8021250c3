// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

/** One express ad: render puts the placeholder in it, whose attachment fires onADExposure. */
public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(StandIn.view(getContext(), "GDT", 0xFF1F6FEB, () -> listener.onADClicked(this), () -> listener.onADExposure(this)));
    }

    public void destroy() {
        removeAllViews();
    }
}

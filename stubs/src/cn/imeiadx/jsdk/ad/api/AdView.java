// Stand-in for the JT SDK (not the real SDK), for this project's build and tests.
package cn.imeiadx.jsdk.ad.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.ad.AdListener;
import standin.StandIn;

/** The ad: a layout holding the placeholder, whose click and attachment reach the listener. */
public class AdView extends RelativeLayout {

    public AdView(Context context, final AdListener listener) {
        super(context);
        addView(StandIn.view(context, "JT", Color.rgb(0, 121, 107), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        }), new LayoutParams(-1, -1));
    }

    public void destroy() {
        removeAllViews();
    }
}

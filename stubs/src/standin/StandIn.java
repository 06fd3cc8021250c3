package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shared parts of the ad networks' stand-ins in stubs/ (not any network's code): the main-thread
 * post that their callbacks use, the plain placeholder view that stands for an ad, and the dialog
 * that shows one.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Runs the task on the main thread, as the networks' SDKs call their listeners. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * A plain ad: one solid colour with a short word on it. A click runs onClick; being attached to
     * a window runs onShown once, right after, as the SDKs report exposure.
     */
    public static TextView view(Context context, String word, int color, final Runnable onClick, final Runnable onShown) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.run();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && onShown != null) {
                    shown = true;
                    post(onShown);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** Shows the view in a dialog; dismissing the dialog runs onDismiss. */
    public static Dialog dialog(Activity activity, View content, final Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}

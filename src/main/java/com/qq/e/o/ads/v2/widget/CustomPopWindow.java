/*
 * Wraps a PopupWindow that is configured only through PopupWindowBuilder. Each builder call
 * changes the window right away, and create wraps that same window. Showing and dismissing go
 * straight through to it.
 */
package com.qq.e.o.ads.v2.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗，由 PopupWindowBuilder 构建
 */
public class CustomPopWindow {
    /**
     * The single window shared with the builder that made it.
     */
    private final PopupWindow popupWindow;

    /**
     * Private, so the builder's create is the only way to get an instance.
     */
    private CustomPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Passes the gravity and the x and y offsets to PopupWindow.showAtLocation unchanged.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class PopupWindowBuilder {
        private final PopupWindow popupWindow;

        public PopupWindowBuilder(Context context) {
            // The window exists from the start, so each setter below applies at once rather than
            // being stored.
            popupWindow = new PopupWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            popupWindow.setContentView(view);
            return this;
        }

        /**
         * Sizes are passed straight to the PopupWindow, in pixels or as its layout constants.
         */
        public PopupWindowBuilder size(int width, int height) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            popupWindow.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            popupWindow.setOutsideTouchable(touchable);
            return this;
        }

        /**
         * Wraps the builder's own window, so builder calls made after create still change the
         * returned popup.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(popupWindow);
        }
    }
}

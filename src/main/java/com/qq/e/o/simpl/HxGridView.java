/*
 * A GridView that measures its height from all of its rows, so a parent list or scroll view sees
 * its full size.
 */
package com.qq.e.o.simpl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 列表行内的游戏网格：按全部内容测量高度，不自行滚动
 */
public class HxGridView extends GridView {

    public HxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, and with AT_MOST the
        // grid measures all of its children instead of a scrollable part.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

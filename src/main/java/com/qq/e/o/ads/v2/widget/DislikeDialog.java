/*
 * A Pangle dislike dialog that keeps the dislike reasons it was given and an optional callback for
 * a selected reason.
 */
package com.qq.e.o.ads.v2.widget;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * 穿山甲原生广告的自定义不感兴趣弹窗，持有不感兴趣原因及选中回调
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * The list passed in is kept as given; the dialog does not copy it.
     */
    private final List<FilterWord> words;
    /**
     * Null until setOnDislikeItemClick is called.
     */
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Activity activity, List<FilterWord> words) {
        super(activity);
        this.words = words;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}

/*
 * A ProgressBar that is always indeterminate and uses the platform's small progress style,
 * whichever constructor is used.
 */
package com.galbedex.baseproject.views.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 小号的转圈进度条，用于列表的加载头尾
 */
public class CustomProgressView extends ProgressBar {

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        // The small style is passed as the default style attribute, so attributes set in XML still
        // override it.
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}

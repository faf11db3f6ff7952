package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * Question text box whose "@name, " entries are shown as chips in front of the description.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

    public ChipsMultiAutoCompleteTextview(Context context) {
        super(context);
    }

    public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * chips holds entries like "@Tom, @Ann, "; each one gets a chip span, then desc follows.
     */
    public void setChipsText(String desc, String chips) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String chip : chips.split(",")) {
            String name = chip.trim();
            if (name.length() == 0) {
                continue;
            }
            int start = builder.length();
            builder.append(name);
            builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FBE3E6")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#D53D50")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(", ");
        }
        builder.append(desc);
        setText(builder);
        setSelection(builder.length());
    }
}

/*
 * Before text reaches TextView, each line between newlines gets a LeadingMarginSpan with no margin
 * on its first line and wrapped lines indented by the measured width of indent. With no indent
 * set, text passes through unchanged.
 */
package com.galbedex.sm.ui.util.customwidget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose paragraphs wrap with a hanging indent as wide as the indent text, so the lines
 * of a "1." item line up after its number.
 */
public class AutoSplitTextView extends TextView {
    private String indent;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next setText; text already shown keeps its spans.
     */
    public void setIndent(String indent) {
        this.indent = indent;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (indent == null || text == null) {
            super.setText(text, type);
            return;
        }
        // Measured in pixels with the paint as it is now, so a later change of text size does not
        // re-measure the indent.
        int margin = (int) getPaint().measureText(indent);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = 0;
        // Uses <= so text ending in a newline still gets a span on its empty last line; start then
        // reaches length + 1 and the loop ends.
        while (start <= builder.length()) {
            int end = builder.toString().indexOf('\n', start);
            if (end < 0) {
                end = builder.length();
            }
            builder.setSpan(new LeadingMarginSpan.Standard(0, margin), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end + 1;
        }
        super.setText(builder, BufferType.SPANNABLE);
    }
}

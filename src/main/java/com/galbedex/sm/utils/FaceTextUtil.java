/*
 * Builds a SpannableString from an optional prefix plus message text, and draws every face code of
 * the form [f followed by three digits] that sits after the prefix as the drawable of the same
 * name. Each face is a square of 20 density-independent pixels. A code with no matching drawable
 * stays as plain text.
 */
package com.galbedex.sm.utils;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文本转换: 文本中的表情代码 [fNNN] 显示为同名图片 fNNN, 没有这张图片的代码按原文显示
 */
public class FaceTextUtil {

    private static final Pattern FACE_PATTERN = Pattern.compile("\\[(f\\d{3})\\]");

    /**
     * prefix is put in front of the text unchanged, e.g. a "回复 xx:" label.
     */
    public static SpannableString toSpannable(AppCompatActivity activity, String text, String prefix) {
        String all = (prefix == null ? "" : prefix) + text;
        SpannableString spannable = new SpannableString(all);
        // The size is in pixels: at a density of 2.0, each face is 40 by 40 px.
        int size = (int) (20 * activity.getResources().getDisplayMetrics().density);
        // The search starts at the prefix length, so a code inside the prefix is never replaced.
        // For example, with the prefix "回复 a:" (5 chars) the search begins at index 5. A null
        // prefix was turned into "" above, so the search starts at 0.
        Matcher matcher = FACE_PATTERN.matcher(all).region(prefix == null ? 0 : prefix.length(), all.length());
        while (matcher.find()) {
            int resId = activity.getResources().getIdentifier(matcher.group(1), "drawable", activity.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so the span is skipped and
            // the code text is kept.
            if (resId != 0) {
                Drawable drawable = activity.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}

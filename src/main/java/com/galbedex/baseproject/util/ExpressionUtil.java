/*
 * Turns face codes in text into inline images: each regex match is looked up as a drawable of the
 * same name and, if one is found, covered by an ImageSpan.
 */
package com.galbedex.baseproject.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情代码(如f001)换成表情图片，图片为同名drawable
 */
public class ExpressionUtil {

    /**
     * Matches f000 to f099 and f100 to f109.
     */
    public static final String FACE_PATTERN = "f0[0-9]{2}|f10[0-9]";

    public static SpannableString getExpressionString(Context context, String str) {
        return getExpressionString(context, str, FACE_PATTERN);
    }

    public static SpannableString getExpressionString(Context context, String str, String zhengze) {
        // Null text is treated as empty.
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        // Case-insensitive, so F001 also matches, but the lookup below uses the matched text
        // exactly as written.
        Matcher matcher = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(spannableString);
        int size = ScreenUtils.dp2px(context, 20);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
            // A match with no drawable of that name stays as plain text.
            if (resId == 0) continue;
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // Every face is sized to a 20 dp square.
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}

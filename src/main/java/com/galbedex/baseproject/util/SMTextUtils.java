/*
 * Stateless text helpers that color a span, fold full-width characters to ASCII, validate e-mail
 * addresses and bank card numbers, and strip HTML.
 */
package com.galbedex.baseproject.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文本样式与校验
 */
public class SMTextUtils {

    /**
     * 把text中[start,end)的文字设为color色
     */
    public static SpannableStringBuilder getBuilder(String text, String color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Color.parseColor throws IllegalArgumentException for an unknown color string, and
        // setSpan throws if start or end fall outside the text.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 全角转半角，使中英文混排时换行整齐
     */
    public static String ToDBC(String input) {
        if (input == null) return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, and 65281-65374 are the full-width forms of ASCII
            // 33-126. Subtracting 65248 maps full-width A (65313) to 65.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /**
     * 银行卡号：16-19位数字并通过Luhn校验
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{16,19}")) return false;
        int sum = 0;
        boolean dbl = false;
        // Luhn check: from the rightmost digit, every second digit is doubled and 9 is subtracted
        // if the result is above 9 (8 becomes 16, then 7). The total must end in 0.
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int n = cardId.charAt(i) - '0';
            if (dbl) {
                n *= 2;
                if (n > 9) n -= 9;
            }
            sum += n;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    /**
     * 去掉html标签与实体，换行变空格
     */
    public static String splitAndFilterString(String input) {
        if (input == null) return "";
        // Tags go first, then entities such as &nbsp; are dropped without leaving a space, then
        // each run of line breaks becomes one space.
        return input.replaceAll("<[^>]*>", "").replaceAll("&[a-zA-Z]{1,10};", "").replaceAll("[\\r\\n]+", " ").trim();
    }
}

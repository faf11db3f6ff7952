/*
 * Static string checks, filters and conversions: emptiness of server text, regex checks for phone,
 * ID and nickname, emoji and HTML stripping, and MD5 hashing. hasDatas and HasDatas only call
 * HasData.
 */
package com.galbedex.baseproject.util;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串判断、校验与转换
 */
public class StringUtils {

    /**
     * 服务器返回的字符串是否带有数据：非空，且不是"null"、"[]"、"{}"
     */
    public static boolean HasData(String str) {
        if (str == null) return false;
        String s = str.trim();
        // "null" matches in any case, but "[]" and "{}" only match exactly after trimming, so "[
        // ]" counts as data.
        return s.length() > 0 && !"null".equalsIgnoreCase(s) && !"[]".equals(s) && !"{}".equals(s);
    }

    public static boolean hasDatas(String str) {
        return HasData(str);
    }

    public static boolean HasDatas(String str) {
        return HasData(str);
    }

    /**
     * 手机号：1开头的11位数字，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 身份证号：15位数字，或17位数字加数字/X
     */
    public static boolean isIDNum(String idNum) {
        return idNum != null && idNum.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    /**
     * 昵称：汉字、字母、数字、下划线，长度在min与max之间(含)
     */
    public static boolean nickNameRegExMatches(String name, int min, int max) {
        // min and max go straight into the quantifier, so 2 and 8 give {2,8}. A min above max
        // makes an invalid pattern, and matches then throws PatternSyntaxException.
        return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{" + min + "," + max + "}$");
    }

    /**
     * 过滤emoji等4字节及符号字符
     */
    public static String emojiFilter(String source) {
        if (TextUtils.isEmpty(source)) return source;
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            i += Character.charCount(cp);
            // Drops code points above the BMP plus U+2600-U+27BF, the variation selector U+FE0F
            // and the zero-width joiner U+200D. Walking by code point keeps surrogate pairs
            // together.
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D;
            if (!emoji) sb.appendCodePoint(cp);
        }
        return sb.toString();
    }

    /**
     * 去掉所有html标签
     */
    public static String replaceAllHtml(String html) {
        if (html == null) return null;
        // Only &nbsp; is decoded; other entities stay as text.
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    public static void loadHtml(TextView textView, String html) {
        if (textView == null || html == null) return;
        textView.setText(Html.fromHtml(html));
    }

    /**
     * 32位小写MD5
     */
    public static String md5(String str) {
        if (str == null) return null;
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, so each of the 16
                // bytes yields two hex digits, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are wrapped, so md5 returns null only for null input.
            throw new RuntimeException(e);
        }
    }
}

package com.galbedex.sm.ui.util;

/**
 * Reply texts of the older list adapters; formatted the same way as ContentFormatUtil.
 */
public class ReplyTextFormatter {

    public static String format(String reply) {
        return ContentFormatUtil.format(reply);
    }
}

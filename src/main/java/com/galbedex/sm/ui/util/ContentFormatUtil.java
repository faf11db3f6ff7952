package com.galbedex.sm.ui.util;

/**
 * Turns the html line breaks and entities the server keeps in reply and question texts into plain
 * text. A null text gives "".
 */
public class ContentFormatUtil {

    public static String format(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("<br/>", "\n").replace("<br />", "\n").replace("<br>", "\n")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * Same as format, with runs of blank lines folded into one and the ends trimmed, for the one
     * line message rows.
     */
    public static String formatContent(String content) {
        return format(content).replaceAll("\n{2,}", "\n").trim();
    }
}

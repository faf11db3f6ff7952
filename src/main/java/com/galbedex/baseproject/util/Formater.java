/*
 * Formats and parses dates with fixed patterns in Locale.CHINA; a new SimpleDateFormat is made on
 * every call, so no formatter is shared between threads.
 */
package com.galbedex.baseproject.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class Formater {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String formatAsDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 文件名用的紧凑时间，如20170102130405
     */
    public static String formatAsTimeShort(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
    }

    /**
     * 当前时间的紧凑数字串(到毫秒)
     */
    public static String formatAsNumbShort() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    public static String returnNowTime() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    /**
     * 显示用时间：今年的去掉年份与秒，往年的只留日期
     */
    public static String returnTime(String time) throws ParseException {
        if (time == null) return "";
        // Input must match yyyy-MM-dd HH:mm:ss, or ParseException is thrown; null has already
        // returned an empty string above.
        Date date = new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        c.setTime(date);
        // A time in the current year keeps month, day, hour and minute; any other year keeps only
        // the full date.
        String pattern = c.get(Calendar.YEAR) == nowYear ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}

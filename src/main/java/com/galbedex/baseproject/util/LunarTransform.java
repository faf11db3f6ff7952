/*
 * Formats the Sunday that closes a date's Monday-to-Sunday week as a dash-prefixed Chinese-style
 * date.
 */
package com.galbedex.baseproject.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与周的换算
 */
public class LunarTransform {

    /**
     * 给出date所在周(周一至周日)的周日，作为周区间的结尾，如"-2017年03月12日"
     */
    public static String convertWeekByDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // 周日为一周最后一天
        int toSunday = dayOfWeek == Calendar.SUNDAY ? 0 : 8 - dayOfWeek;
        c.add(Calendar.DATE, toSunday);
        return "-" + new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(c.getTime());
    }
}

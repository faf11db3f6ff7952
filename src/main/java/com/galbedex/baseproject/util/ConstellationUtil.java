/*
 * Maps a Gregorian month and day to a sign through a month offset plus a per-month edge day, and
 * returns either the 1-based index or the name.
 */
package com.galbedex.baseproject.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 由公历生日得出星座
 */
public class ConstellationUtil {

    /**
     * 下标加1即星座序号：1白羊 … 12双鱼，与服务器一致
     */
    private static final String[] CONSTELLATIONS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * 各月中换星座的日子(1月20日起为水瓶座，以此类推)
     */
    private static final int[] EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * @param month 1-12
     * @return 星座序号 1-12
     */
    private static int getIndex(int month, int day) {
        // month月在分界日之前属上个星座；1月20日起为水瓶(11)，3月21日起为白羊(1)
        int index = (month + 9) % 12;
        // Example: January 19 gives (1 + 9) % 12 = 10, and 19 < 20 moves it back to 9, so index
        // 10; January 20 keeps 10 and returns 11.
        if (day < EDGE_DAYS[month - 1]) {
            index = (index + 11) % 12;
        }
        return index + 1;
    }

    public static String JudgeByTime(int month, int day) {
        return CONSTELLATIONS[getIndex(month, day) - 1];
    }

    public static int getConstellationIndex(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is 0-based, hence the + 1; the default time zone of Calendar.getInstance
        // decides which day it is.
        return getIndex(c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static String getConstellation(Date date) {
        return CONSTELLATIONS[getConstellationIndex(date) - 1];
    }
}

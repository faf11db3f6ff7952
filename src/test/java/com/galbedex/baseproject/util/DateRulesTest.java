/*
 * Checks CalendarUtil's conversion from Gregorian to lunar dates, which paid readings send to the
 * server. Also checks ConstellationUtil's choice of sign on the days where one sign gives way to
 * the next.
 */
package com.galbedex.baseproject.util;

import static org.junit.Assert.assertEquals;

import com.galbedex.baseproject.util.chinesealmanac.CalendarUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * 农历换算(付费测算发给服务器的是农历年月日)与星座判定
 */
public class DateRulesTest {

    private static String lunar(int y, int m, int d) {
        // GregorianCalendar months start at 0, hence m - 1; the helper itself takes months
        // numbered from 1.
        CalendarUtil u = new CalendarUtil(new GregorianCalendar(y, m - 1, d));
        return u.getmLuchYear() + "-" + u.getmLuchMonth() + "-" + u.getmLuchDay();
    }

    @Test
    public void springFestivalIsFirstDayOfFirstMonth() {
        assertEquals("2000-1-1", lunar(2000, 2, 5));
        assertEquals("2024-1-1", lunar(2024, 2, 10));
        assertEquals("2024-12-29", lunar(2025, 1, 28));
    }

    @Test
    public void leapMonthKeepsNumberOfMonthBefore() {
        // 2023年闰二月初一、2020年闰四月初一
        assertEquals("2023-2-1", lunar(2023, 3, 22));
        assertEquals("2020-4-1", lunar(2020, 5, 23));
    }

    @Test
    public void constellationChangesOnEdgeDays() {
        assertEquals("摩羯座", ConstellationUtil.JudgeByTime(1, 19));
        assertEquals("水瓶座", ConstellationUtil.JudgeByTime(1, 20));
        assertEquals("双鱼座", ConstellationUtil.JudgeByTime(3, 20));
        assertEquals("白羊座", ConstellationUtil.JudgeByTime(3, 21));
        assertEquals("摩羯座", ConstellationUtil.JudgeByTime(12, 22));
        Calendar c = new GregorianCalendar(1990, Calendar.AUGUST, 1);
        // The index for 狮子座 is 5 in ConstellationUtil's numbering.
        assertEquals(5, ConstellationUtil.getConstellationIndex(c.getTime()));
        assertEquals("狮子座", ConstellationUtil.getConstellation(c.getTime()));
    }
}

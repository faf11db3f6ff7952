/*
 * Converts a Gregorian date to a lunar year, month and day at construction time. It counts the
 * days from a fixed base date, then subtracts whole lunar years and then months, reading their
 * lengths from the packed per-year table. The getters return the three stored results. A date
 * before the base leaves a negative count, giving year 1900, month 1 and a day of 0 or less.
 */
package com.galbedex.baseproject.util.chinesealmanac;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历(1900-2049)。闰月的月份与其前一个月同号。
 */
public class CalendarUtil {

    /**
     * 每年一项：低4位为闰月月份(0无闰月)；0x8000>>(m-1)位为1表示m月30天；0x10000位为1表示闰月30天
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private int mLuchYear;
    private int mLuchMonth;
    private int mLuchDay;

    public CalendarUtil(Calendar cal) {
        // 农历1900年正月初一是公历1900年1月31日，按UTC日数计算避免夏令时误差
        Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        day.clear();
        // Only the input's year, month and day fields are taken, read in the input's own time
        // zone. They are rebuilt at UTC midnight so the difference is an exact number of days.
        day.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        int offset = (int) ((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

        int year = 1900;
        // Subtracts whole lunar years while the remaining count reaches the next year's length.
        // The year < 2050 test runs first, so yearDays never indexes past the table's 150 entries.
        for (; year < 2050 && offset >= yearDays(year); year++) {
            offset -= yearDays(year);
        }
        int leapMonth = leapMonth(year);
        int month = 1;
        for (; month <= 12; month++) {
            int days = monthDays(year, month);
            if (offset < days) break;
            offset -= days;
            // The leap month comes right after the regular month of the same number, so its days
            // are tried before moving on. A break here leaves month at that shared number.
            if (month == leapMonth) {
                if (offset < leapDays(year)) break;
                offset -= leapDays(year);
            }
        }
        mLuchYear = year;
        mLuchMonth = month;
        // offset is zero-based within the month, hence the +1. The base date ends with offset 0,
        // giving year 1900, month 1, day 1.
        mLuchDay = offset + 1;
    }

    private static int yearDays(int y) {
        // 348 is 12 months of 29 days. The loop visits the 12 bits from 0x8000 down to 0x10 and
        // adds one day for each 30-day month.
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[y - 1900] & i) != 0) sum += 1;
        }
        return sum + leapDays(y);
    }

    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        if (leapMonth(y) == 0) return 0;
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        // 0x10000 >> m puts month 1 at 0x8000 and month 12 at 0x10, the same bits that yearDays
        // counts.
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    public int getmLuchYear() {
        return mLuchYear;
    }

    public int getmLuchMonth() {
        return mLuchMonth;
    }

    public int getmLuchDay() {
        return mLuchDay;
    }
}

/*
 * Pairs a Calendar with a current flag that setCurrent can change. The Calendar object itself is
 * stored, not a copy, so later changes by the caller show through getmCalendar.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.Calendar;

public class CalendarMonth implements Serializable {

    private Calendar mCalendar;
    private boolean current;

    public CalendarMonth(Calendar mCalendar, boolean current) {
        this.mCalendar = mCalendar;
        this.current = current;
    }

    public Calendar getmCalendar() {
        return mCalendar;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}

/*
 * Builds the full list of Day cells once, in the constructor, from the month's calendar. getView
 * renders each cell with its day number, black or grey by month, and a highlight on the selected
 * cell. The host reads and moves the selection through getSelectLocation and setSelectLocation;
 * setting it redraws the grid.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.CalendarMonth;
import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Days of one month page, seven to a row from the Sunday on or before the 1st to the Saturday on
 * or after the last day. Days of the next and previous months show grey. The selection starts on
 * today when the month is the current one, else on the 1st.
 */
public class CalendarGridAdapter extends BaseAdapter {
    private Context context;
    private List<Day> days = new ArrayList<>();
    /**
     * Index into days of the highlighted cell. The constructor always sets it, because its loop
     * always passes the 1st of the month.
     */
    private int selectLocation;

    public static class Day {
        private Date mDate;
        private boolean inMonth;

        Day(Date date, boolean inMonth) {
            this.mDate = date;
            this.inMonth = inMonth;
        }

        public Date getmDate() {
            return mDate;
        }

        public boolean isInMonth() {
            return inMonth;
        }
    }

    public CalendarGridAdapter(Context context, CalendarMonth month) {
        this.context = context;
        // Cloned so that moving to the 1st leaves the month object's own calendar untouched.
        Calendar first = (Calendar) month.getmCalendar().clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int monthIndex = first.get(Calendar.MONTH);
        Calendar day = (Calendar) first.clone();
        // Steps back by the weekday offset from Sunday. For example, if the 1st is a Wednesday
        // (DAY_OF_WEEK 4), it goes back 3 days.
        day.add(Calendar.DAY_OF_MONTH, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        Calendar today = Calendar.getInstance();
        selectLocation = -1;
        // Keeps adding cells while the row is incomplete, the day is still in the month, or
        // nothing has been added yet. The last test is needed because a start day from the
        // previous month at size 0 would otherwise end the loop at once. Example: a 30-day month
        // starting on Wednesday gives 3 leading days plus 30 days, 33 cells, padded to 35.
        while (days.size() % 7 != 0 || day.get(Calendar.MONTH) == monthIndex || days.isEmpty()) {
            boolean inMonth = day.get(Calendar.MONTH) == monthIndex;
            // The 1st is reached first and takes the selection; when today falls later in this
            // month it overrides the 1st. If today is the 1st, the check below is skipped.
            if (inMonth && day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                selectLocation = days.size();
            }
            if (inMonth && day.get(Calendar.DAY_OF_MONTH) == 1 && selectLocation < 0) {
                selectLocation = days.size();
            }
            days.add(new Day(day.getTime(), inMonth));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public int getSelectLocation() {
        return selectLocation;
    }

    public void setSelectLocation(int selectLocation) {
        this.selectLocation = selectLocation;
        // Notifies the adapter so the highlight moves at once.
        notifyDataSetChanged();
    }

    public Day getDay(int position) {
        return days.get(position);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
        }
        Day day = days.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day.getmDate());
        TextView dayText = (TextView) convertView.findViewById(R.id.tv_calendar_day);
        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        dayText.setTextColor(day.isInMonth() ? Color.BLACK : Color.LTGRAY);
        convertView.setSelected(position == selectLocation);
        // Background resource 0 clears a recycled cell's old highlight.
        convertView.setBackgroundResource(position == selectLocation ? R.drawable.bg_calendar_day_selected : 0);
        return convertView;
    }
}

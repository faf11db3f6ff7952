/*
 * A bottom-anchored dialog that picks year, month and optionally day, hour and minute with
 * TimeWheelViews. Changing the year or month, or clicking a calendar radio, rebuilds the day
 * wheel's adapter through updateDays. The confirm click reads every wheel, stores the text and the
 * numeric results, then dismisses.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.views.widget.custom.time.HourWheelAdapter;
import com.galbedex.baseproject.views.widget.custom.time.NumericWheelAdapter;
import com.galbedex.baseproject.views.widget.custom.time.OnTimeWheelChangedListener;
import com.galbedex.baseproject.views.widget.custom.time.TimeWheelView;

import java.util.Calendar;

/**
 * 年月日时分的滚轮选择框，可选公历/农历。确定后getDateTime()给出如
 * "公历1990-05-12辰时08点30分"(不显示时间时到日为止，不显示日时到月为止)，getDate()给出{年,月,日,时,分}；
 * 未确定就关闭时二者为null。
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * show(YINLI) checks the yin radio. Any other value checks the yang radio.
     */
    public enum DATA_TYPE {
        YINLI, YANGLI
    }

    /**
     * Twelve names indexed by round(hour / 2) % 12, the same mapping HourWheelAdapter uses.
     */
    private static final String[] BRANCH_NAMES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private final int startYear;
    private final int endYear;
    private final boolean showDay;
    private final boolean showTime;
    private final RadioButton yangRadio;
    private final RadioButton yinRadio;
    private final TimeWheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    /**
     * Both stay null until the confirm button is clicked.
     */
    private String dateTime;
    private int[] date;

    private DateTimeDialog(Builder builder) {
        super(builder.context, R.style.dialog);
        setContentView(R.layout.baseproject_date_time_dialog);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // A builder value of zero or less falls back to 1930 for the start year.
        startYear = builder.startYear > 0 ? builder.startYear : 1930;
        // Without an explicit end year, the range runs to ten years after the current year, or to
        // the current year when future times are not allowed.
        endYear = builder.endYear > 0 ? builder.endYear : (builder.futureTime ? thisYear + 10 : thisYear);
        showDay = builder.showDay;
        showTime = builder.showTime;
        yangRadio = (RadioButton) findViewById(R.id.baseproject_dt_yang);
        yinRadio = (RadioButton) findViewById(R.id.baseproject_dt_yin);
        yearWheel = (TimeWheelView) findViewById(R.id.baseproject_dt_year);
        monthWheel = (TimeWheelView) findViewById(R.id.baseproject_dt_month);
        dayWheel = (TimeWheelView) findViewById(R.id.baseproject_dt_day);
        hourWheel = (TimeWheelView) findViewById(R.id.baseproject_dt_hour);
        minuteWheel = (TimeWheelView) findViewById(R.id.baseproject_dt_minute);
        // The two calendar radios are shown or hidden together.
        int visibility = builder.showSolarOrLunar ? View.VISIBLE : View.GONE;
        yangRadio.setVisibility(visibility);
        yinRadio.setVisibility(visibility);
        // Every dialog starts on the solar calendar. show(DATA_TYPE) can switch it before it
        // appears.
        yangRadio.setChecked(true);
        dayWheel.setVisibility(showDay ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);

        // The year wheel is the only non-cyclic wheel, so it stops at startYear and endYear.
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setCyclic(true);
        // The day wheel gets its adapter from updateDays just below.
        dayWheel.setCyclic(true);
        hourWheel.setAdapter(new HourWheelAdapter(0, 23, BRANCH_NAMES));
        hourWheel.setCyclic(true);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        // Clamps the current year into the range. For example, if the range ends before this year,
        // the wheel opens on endYear.
        int defaultYear = Math.min(Math.max(thisYear, startYear), endYear);
        yearWheel.setCurrentItem(defaultYear - startYear);
        // Calendar.MONTH is zero-based, so it is already the wheel index for labels 01..12.
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        // Must run before dayWheel.setCurrentItem. Without an adapter the day wheel has count 0
        // and would ignore the index.
        updateDays();
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(now.get(Calendar.MINUTE));

        // Added after the initial positions are set, so those setCurrentItem calls do not trigger
        // it. The setup calls updateDays directly instead.
        OnTimeWheelChangedListener dayUpdater = new OnTimeWheelChangedListener() {
            @Override
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(dayUpdater);
        monthWheel.addChangingListener(dayUpdater);
        yangRadio.setOnClickListener(this);
        yinRadio.setOnClickListener(this);
        findViewById(R.id.baseproject_dt_confirm).setOnClickListener(this);

        // Stretches the dialog window to full width and pins it to the bottom of the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    /**
     * 公历按实际天数(闰年2月29天)，农历每月按30天
     */
    private void updateDays() {
        int days = 30;
        if (!yinRadio.isChecked()) {
            Calendar c = Calendar.getInstance();
            // clear() resets the time fields. The month is the zero-based wheel index, which
            // Calendar expects. For example, February of a leap year gives 29 and April gives 30.
            c.clear();
            c.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
            days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // setAdapter clamps a selected day that no longer exists. Day 31 moved to a 30-day month
        // becomes day 30, without notifying listeners.
        dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
    }

    @Override
    public void onClick(View v) {
        // setChecked is not used here, so the radio clicks arrive through this listener and only
        // refresh the day count.
        if (v == yangRadio || v == yinRadio) {
            updateDays();
            return;
        }
        int year = startYear + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        // Always five values. Hidden wheels still supply their current position, so day, hour and
        // minute are filled in even when not shown.
        date = new int[]{year, month, day, hour, minute};
        StringBuilder sb = new StringBuilder(yinRadio.isChecked() ? "农历" : "公历");
        // The month is always two digits. For example, index 4 gives "05".
        sb.append(year).append('-').append(String.format("%02d", month));
        if (showDay) {
            sb.append('-').append(String.format("%02d", day));
            // Time is appended only when the day is shown too. It follows the day with no
            // separator.
            if (showTime) {
                // 23点属次日子时
                sb.append(BRANCH_NAMES[Math.round(hour / 2f) % 12]).append("时")
                        .append(String.format("%02d", hour)).append("点")
                        .append(String.format("%02d", minute)).append("分");
            }
        }
        dateTime = sb.toString();
        // Both results are set before dismiss, so a dismiss listener can already read them.
        dismiss();
    }

    public String getDateTime() {
        return dateTime;
    }

    public int[] getDate() {
        return date;
    }

    public RadioButton getYinRadio() {
        return yinRadio;
    }

    /**
     * 以农历或公历打开
     */
    public void show(DATA_TYPE type) {
        // Checking a radio in code does not fire its click listener, so updateDays is called
        // explicitly to match the day count to the chosen calendar.
        if (type == DATA_TYPE.YINLI) {
            yinRadio.setChecked(true);
        } else {
            yangRadio.setChecked(true);
        }
        updateDays();
        show();
    }

    /**
     * Every display option defaults to true. A year left at 0 means the dialog picks its own
     * default.
     */
    public static class Builder {
        private final Context context;
        private boolean futureTime = true;
        private boolean showTime = true;
        private boolean showDay = true;
        private boolean showSolarOrLunar = true;
        private int startYear;
        private int endYear;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * false时最晚只能选到今年
         */
        public Builder selecetFutureTime(boolean futureTime) {
            this.futureTime = futureTime;
            return this;
        }

        public Builder showTimeWheelView(boolean show) {
            this.showTime = show;
            return this;
        }

        public Builder showDayWheelView(boolean show) {
            this.showDay = show;
            return this;
        }

        public Builder showSolarOrLunar(boolean show) {
            this.showSolarOrLunar = show;
            return this;
        }

        /**
         * Values of zero or less are replaced by the dialog's default start year.
         */
        public Builder setStarTime(int year) {
            this.startYear = year;
            return this;
        }

        /**
         * Values of zero or less let the dialog derive the end year from selecetFutureTime.
         */
        public Builder setEndTime(int year) {
            this.endYear = year;
            return this;
        }

        /**
         * Each call builds a new dialog with fresh wheels.
         */
        public DateTimeDialog create() {
            return new DateTimeDialog(this);
        }
    }
}

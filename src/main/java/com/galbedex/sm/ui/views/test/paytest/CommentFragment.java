/*
 * Collects a name, birth date and time, calendar mode and sex, and turns them into a map of
 * request parameters. Clicking any date or time view opens one shared date-time dialog. When that
 * dialog is dismissed, the picked text is parsed into the year, month, day, hour and minute
 * fields, and the matching calendar radio button is checked. validateInput must run before
 * getParams, because it alone sets userName and sex and fills a still-zero year, month or day from
 * the input hints. getParams passes a solar-mode date through CalendarUtil and puts the converted
 * values in the map.
 */
package com.galbedex.sm.ui.views.test.paytest;

import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.util.chinesealmanac.CalendarUtil;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.sm.R;

import java.util.Calendar;
import java.util.Map;

public class CommentFragment extends BaseFragment implements TestInputProvider {
    @BindView(R.id.test_input_name_et)
    EditText testInputNameEt;

    @BindView(R.id.test_input_lunar_rb)
    RadioButton testInputLunarRb;

    @BindView(R.id.test_input_calendar_rb)
    RadioButton testInputCalendarRb;

    @BindView(R.id.test_input_year_et)
    EditText testInputYearEt;

    @BindView(R.id.test_input_month_et)
    EditText testInputMonthEt;
    @BindView(R.id.test_input_day_et)
    EditText testInputDayEt;
    @BindView(R.id.test_input_time_et)
    EditText testInputTimeEt;
    @BindView(R.id.test_input_birthday_layout)
    LinearLayout testInputBirthdayLayout;
    @BindView(R.id.test_input_male_rb)
    RadioButton testInputMaleRb;
    @BindView(R.id.test_input_female_rb)
    RadioButton testInputFemaleRb;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int sex;

    private boolean lunar = true;//true：农历 false:阳历
    private DateTimeDialog dateDialog;
    private String userName;
    private SmPayTest payTest;


    @Override
    public int getLayoutID() {
        return R.layout.include_input_type1;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Built once and reused by every click; onclick swaps its dismiss listener each time.
        dateDialog = new DateTimeDialog.Builder(getContext()).selecetFutureTime(false).create();

        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the lunar button has a listener, so the flag follows a switch to the solar
                // button only when that switch also unchecks this one.
                lunar = isChecked;
            }
        });
    }

    @OnClick({R.id.test_input_birthday_layout, R.id.test_input_time_et, R.id.test_input_day_et, R.id.test_input_month_et, R.id.test_input_year_et})
    void onclick(View view) {
        // Each click installs a new dismiss listener that replaces the previous one; an empty
        // dialog result leaves every field unchanged.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String time = dateDialog.getDateTime();
                if (TextUtils.isEmpty(time))
                    return;
                // The dialog text starts with a two-character calendar label; 公历 selects solar
                // mode and checks the solar button, and any other label means lunar.
                if (time.contains("公历")) {
                    lunar = false;
                    testInputCalendarRb.setChecked(true);
                } else {
                    lunar = true;
                    testInputLunarRb.setChecked(true);
                }
                // Drops that two-character label so the rest splits on '-' into year, month and a
                // day segment that may also carry the time.
                time = time.substring(2, time.length());
                String[] ss = time.split("-");
                for (int i = 0; i < ss.length; i++) {
                    if (i == 0) {
                        testInputYearEt.setText(ss[i]);
                        year = Integer.parseInt(ss[i]);
                    } else if (i == 1) {
                        testInputMonthEt.setText(ss[i]);
                        month = Integer.parseInt(ss[i]);
                    } else if (i == 2) {
                        // The day is read as exactly the first two characters of the third
                        // segment, so it must be zero-padded.
                        String so = String.valueOf(ss[i].subSequence(0, 2));
                        testInputDayEt.setText(so);
                        day = Integer.parseInt(so);
                        // Hour lies between 时 and 点, and minute runs from after 点 to the final
                        // character, which is dropped. For 08时14点30 plus one trailing character:
                        // position is 2, j is 5, hour is 14, minute is 30, and the time view shows
                        // 14时30 followed by that character.
                        int position = ss[i].indexOf("时");
                        if (position != -1) {
                            int j = ss[i].indexOf("点");
                            hour = Integer.parseInt(ss[i].substring(position + 1, j));
                            minute = Integer.parseInt(ss[i].substring(j + 1, ss[i].length() - 1));
                            String timeText = ss[i].replace("点", "时");
                            testInputTimeEt.setText(timeText.subSequence(position + 1, timeText.length()));
                        }
                    }
                }
            }
        });
        // Opens in the currently selected calendar mode, so a reopened dialog matches the last
        // pick.
        dateDialog.show(lunar ? DateTimeDialog.DATA_TYPE.YINLI : DateTimeDialog.DATA_TYPE.YANGLI);
    }

    @Override
    public void setTest(SmPayTest payTest) {

    }

    @Override
    public Map<String, String> getParams() {
        // Locals keep the fields as entered, so a second call converts the same input again rather
        // than an already converted date.
        int year = this.year;
        int month = this.month;
        int day = this.day;
        if (!lunar) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so 1990-05-08 is set as (1990, 4, 8) before
            // CalendarUtil supplies the converted year, month and day.
            calendar.set(year, month - 1, day);
            CalendarUtil calendarUtil = new CalendarUtil(calendar);
            year = calendarUtil.getmLuchYear();
            month = calendarUtil.getmLuchMonth();
            day = calendarUtil.getmLuchDay();
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("un", userName);
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        params.put("day", String.valueOf(day));
        // Hour and minute stay 0 unless the dialog returned a time.
        params.put("hour", String.valueOf(hour));
        params.put("minute", String.valueOf(minute));
        params.put("sex", String.valueOf(sex));
        return params;
    }

    @Override
    public boolean validateInput() {
        // A blank name is sent as 匿名 instead of an empty value.
        userName = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            userName = "匿名";
        }
        // A zero year, month or day means nothing was picked, so the hint text is parsed instead;
        // a non-numeric hint throws NumberFormatException.
        if (year == 0) {
            year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
        }
        if (month == 0) {
            month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
        }
        if (day == 0) {
            day = Integer.parseInt(testInputDayEt.getHint().toString().trim());
        }
        // Calendar mode and sex are re-read from the radio buttons. Sex becomes 1 only for male
        // and 0 otherwise, including when neither button is checked.
        lunar = testInputLunarRb.isChecked();
        sex = testInputMaleRb.isChecked() ? 1 : 0;
        // Always reports valid; no input is rejected.
        return true;
    }
}

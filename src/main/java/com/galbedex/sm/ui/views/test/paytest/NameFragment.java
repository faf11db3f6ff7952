/*
 * Collects a surname, given name, sex and birth date and time, then turns them into request
 * parameters; the lunar or solar choice is held in isLunar. initViewsAndEvents builds the date
 * dialog and keeps isLunar in step with the lunar radio button. A tap on any date field opens that
 * dialog, and its dismiss listener parses the chosen text into the date and time fields and the
 * matching inputs. validateInput must succeed before getParams, because it fills the names and sex
 * and supplies any date part still at 0 from the input hints.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.util.chinesealmanac.CalendarUtil;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.sm.R;

import java.util.Calendar;
import java.util.Map;

public class NameFragment extends BaseFragment implements TestInputProvider {

    @BindView(R.id.test_input_name_et) EditText testInputNameEt;
    @BindView(R.id.test_input_name2_et) EditText testInputName2Et;
    @BindView(R.id.test_input_male_rb) RadioButton testInputMaleRb;
    @BindView(R.id.test_input_female_rb) RadioButton testInputFemaleRb;
    @BindView(R.id.test_input_lunar_rb) RadioButton testInputLunarRb;
    @BindView(R.id.test_input_calendar_rb) RadioButton testInputCalendarRb;
    @BindView(R.id.test_input_year_et) EditText testInputYearEt;
    @BindView(R.id.test_input_month_et) EditText testInputMonthEt;
    @BindView(R.id.test_input_day_et) EditText testInputDayEt;
    @BindView(R.id.test_input_time_et) EditText testInputTimeEt;
    @BindView(R.id.test_input_birthday_layout) LinearLayout testInputBirthdayLayout;
    /**
     * Created in initViewsAndEvents with future times disabled, then reused for every tap.
     */
    private DateTimeDialog dateTimeDialog;
    /**
     * A year, month or day of 0 means no date has been picked; validateInput replaces those with
     * the hint values.
     */
    private int year, month, day, hour, minute, sex;
    /**
     * Decides the dialog mode on each tap and whether getParams converts the date.
     */
    private boolean isLunar = true;
    private String surname, givenName, fullName;

    @Override
    public int getLayoutID() {
        return R.layout.include_input_type4;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        dateTimeDialog = new DateTimeDialog.Builder(getContext()).selecetFutureTime(false).create();
        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLunar = isChecked;
            }
        });
    }

    @Override
    public void setTest(SmPayTest test) {
    }

    @OnClick({R.id.test_input_year_et, R.id.test_input_month_et, R.id.test_input_day_et, R.id.test_input_time_et, R.id.test_input_birthday_layout})
    void onclick(View view) {
        // The dismiss listener is replaced on every tap, so only one parse runs per dismissal. An
        // empty result leaves all fields unchanged.
        dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String temp = dateTimeDialog.getDateTime();
                if (!TextUtils.isEmpty(temp)) {
                    // A result containing the solar label switches to solar mode and checks that
                    // radio button; any other non-empty result is treated as lunar.
                    if (temp.contains("公历")) {
                        isLunar = false;
                        testInputCalendarRb.setChecked(true);
                    } else {
                       isLunar = true;
                       testInputLunarRb.setChecked(true);
                     }
                    // Drops the first two characters, which hold the calendar label, then splits
                    // the rest on dashes into year, month and a day part that may carry the time.
                    String[] datetime = temp.substring(2, temp.length()).split("-");
                    for (int i = 0; i < datetime.length; i++) {
                        if (i == 0) {
                            testInputYearEt.setText(datetime[i]);
                            year = Integer.parseInt(datetime[i]);
                        } else if (i == 1) {
                            testInputMonthEt.setText(datetime[i]);
                            month = Integer.parseInt(datetime[i]);
                        } else if (i == 2) {
                            // The day is read from the first two characters of the third part, and
                            // the time is parsed only when that part contains 时. For a part such
                            // as 08时14点30分, the day is 08, hour_index is 2 and minute_index is 5.
                            // That gives hour 14, and minute is read from index 6 up to the last
                            // character, giving 30.
                            String day_str = String.valueOf(datetime[i].subSequence(0, 2));
                            testInputDayEt.setText(day_str);
                            day = Integer.parseInt(day_str);
                            int hour_index = datetime[i].indexOf("时");
                            if (hour_index != -1) {
                                int minute_index = datetime[i].indexOf("点");
                                hour = Integer.parseInt(datetime[i].substring(hour_index + 1, minute_index));
                                minute = Integer.parseInt(datetime[i].substring(minute_index + 1, datetime[i].length() - 1));
                                // Replacing 点 with 时 keeps every index the same, so for the
                                // example above the text from hour_index + 1 reads 14时30分. When no
                                // time is present, hour and minute keep their earlier values.
                                String result = datetime[i].replace("点", "时");
                                testInputTimeEt.setText(result.subSequence(hour_index + 1, result.length()));
                            }
                        }
                    }
                }
            }
        });
        // The dialog opens in the mode that matches the current calendar choice.
        dateTimeDialog.show(isLunar ? DateTimeDialog.DATA_TYPE.YINLI : DateTimeDialog.DATA_TYPE.YANGLI);
    }

    @Override
    public boolean validateInput() {
        // Stops at the first empty name part with a toast and returns false. Otherwise it sets
        // fullName and backfills unset date parts from the hints, which must then parse as
        // integers. It also re-reads the calendar choice and stores sex as 1 for male and 0
        // otherwise.
        boolean result = false;
        surname = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(surname)) {
            Toast.makeText(getContext(), "请输入您的姓氏", Toast.LENGTH_SHORT).show();
        } else {
            givenName = testInputName2Et.getText().toString().trim();
            if (TextUtils.isEmpty(givenName)) {
                Toast.makeText(getContext(), "请输入您的名字", Toast.LENGTH_SHORT).show();
            } else {
                fullName = surname + givenName;
                if (year == 0) {
                    year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
                }
                if (month == 0) {
                    month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
                }
                if (day == 0) {
                    day = Integer.parseInt(testInputDayEt.getHint().toString().trim());
                }
                isLunar = testInputLunarRb.isChecked();
                sex = testInputMaleRb.isChecked() ? 1 : 0;
                result = true;
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() {
        int Year = 1;
        int Month = 1;;
        int Day = 1;
        // For a solar date the month is passed as month - 1 because Calendar months are
        // zero-based. CalendarUtil's values for that date are then sent in place of the entered
        // ones.
        if (!isLunar){
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            CalendarUtil util = new CalendarUtil(cal);
            Year = util.getmLuchYear();
            Month = util.getmLuchMonth();
            Day = util.getmLuchDay();
        }else{
            Year = year;
            Month = month;
            Day = day;
        }
        // Every value is a string. un, xing and ming carry the full name, surname and given name.
        // Hour and minute are 0 if no time was ever picked.
        Map<String, String> map = new ArrayMap<>();
        map.put("un", fullName);
        map.put("year", String.valueOf(Year));
        map.put("month", String.valueOf(Month));
        map.put("day", String.valueOf(Day));
        map.put("hour", String.valueOf(hour));
        map.put("minute", String.valueOf(minute));
        map.put("sex", String.valueOf(sex));
        map.put("xing", surname);
        map.put("ming", givenName);
        return map;
    }
}

/*
 * Collects a name, birth date and time, calendar mode and sex for a fengshui test, plus a house
 * position and facing, and turns them into request parameters. The type argument read in
 * initViewsAndEvents decides which spinners are shown, which option list feeds the position
 * spinner, and which house keys getParams sends. Spinner listeners keep the fangwei and direction
 * codes current. A date-time dialog, opened from any date or time view, fills the date fields when
 * dismissed. validateInput must run before getParams, because it alone sets userName and sex and
 * fills unset date parts from the input hints.
 */
package com.galbedex.sm.ui.views.test.paytest;

import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.util.chinesealmanac.CalendarUtil;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.sm.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public class FengshuiFragment extends BaseFragment implements TestInputProvider {
    @BindView(R.id.test_input_fangwei_et)
    AppCompatSpinner testInputFangweiEt;
    @BindView(R.id.test_input_chaoxiang_et)
    AppCompatSpinner testInputChaoxiangEt;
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
    @BindView(R.id.test_input_male_rb)
    RadioButton testInputMaleRb;
    @BindView(R.id.test_input_female_rb)
    RadioButton testInputFemaleRb;
    @BindView(R.id.test_input_birthday_layout)
    LinearLayout testInputBirthdayLayout;
    @BindView(R.id.test_input_fangwei_tip)
    TextView testInputFangweiTip;
    @BindView(R.id.test_input_name_et)
    EditText testInputNameEt;


    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int sex;

    private boolean lunar = true;
    private DateTimeDialog dateDialog;
    private String userName;

    /**
     * Holds the chosen position option as a 1-based index, except that the ninth option maps to 0;
     * stays 0 until a selection is reported.
     */
    int fangwei;//房屋方位
    /**
     * Holds the chosen facing option as a 1-based index; stays 0 until a selection is reported.
     */
    int direction;//房屋朝向
    /**
     *     type=4 需要房屋方位、房屋朝向
     *     type=3 需要房屋方位
     */
    private int type;

    /**
     * Loaded only for type 3; every other type shows the facing options in both spinners.
     */
    String[] fangweiOptions;
    String[] directionOptions;

    @Override
    public int getLayoutID() {
        return R.layout.include_input_type3;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {

        // getArguments() must be set. A missing type reads as 0, which shows both spinners and
        // sends neither house key.
        type = getArguments().getInt("type");
        dateDialog = new DateTimeDialog.Builder(getContext()).selecetFutureTime(false).create();
        directionOptions = getResources().getStringArray(R.array.fengshui_chaoxiang);
        testInputChaoxiangEt.setPrompt("大门朝向");
        // This adapter also feeds the position spinner in every type except 3.
        ArrayAdapter<String> chaoxiangAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, Arrays.asList(directionOptions));
        chaoxiangAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        testInputChaoxiangEt.setAdapter(chaoxiangAdapter);

        testInputChaoxiangEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored 1-based, so the first option sends 1.
                direction = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the code falls back to 1.
                direction = 1;
            }
        });

        // For type 3 the direction row (label and spinner) is hidden and the fangwei spinner is
        // filled from fengshui_fangwei. Every other type reuses the direction adapter.
        if (type == 3) {
            ((View) rootView.findViewById(R.id.test_input_chaoxiang_et).getParent()).setVisibility(View.GONE);
            fangweiOptions = getResources().getStringArray(R.array.fengshui_fangwei);
            testInputFangweiEt.setPrompt("大门朝向");
            ArrayAdapter<String> fangweiAdapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, Arrays.asList(fangweiOptions));
            fangweiAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            testInputFangweiEt.setAdapter(fangweiAdapter2);
        } else {
            // Both spinners now draw from the same facing list but keep independent selections.
            testInputFangweiEt.setAdapter(chaoxiangAdapter);
        }
        testInputFangweiEt.setPrompt("大门方位");
        testInputFangweiEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shifted to 1-based, with the ninth entry (position 8) wrapping to 0, so
                // positions 0 to 7 send 1 to 8.
                fangwei = position + 1;
                if (fangwei==9){
                    fangwei=0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to 1, not 0.
                fangwei = 1;
            }
        });

        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the lunar button has a listener, so the flag follows a switch to the solar
                // button only when that switch also unchecks this one.
                lunar = isChecked;
            }
        });
    }

    @Override
    public void setTest(SmPayTest payTest) {

    }

    @Override
    public boolean validateInput() {
        // A blank name is sent as 匿名 instead of an empty value.
        userName = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            userName = "匿名";
        }
        // A zero date part means nothing was picked, so the hint is parsed instead; a non-numeric
        // hint throws NumberFormatException.
        if (year == 0) {
            year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
        }
        if (month == 0) {
            month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
        }
        if (day == 0) {
            day = Integer.parseInt(testInputDayEt.getHint().toString().trim());
        }
        // Calendar mode and sex are re-read from the radio buttons; sex is 1 only when male is
        // checked, otherwise 0.
        lunar = testInputLunarRb.isChecked();
        sex = testInputMaleRb.isChecked() ? 1 : 0;

        // Always reports valid; no input is rejected.
        return true;
    }

    @Override
    public Map<String, String> getParams() {
        // Sent as 0 when no user is logged in.
        int userId=0;
        if(getLoginUser()!=null){
            userId=  getLoginUser().getUserId();
        }
        // Locals keep the entered date, so repeated calls convert the same input rather than an
        // already converted one.
        int year = this.year;
        int month = this.month;
        int day = this.day;
        if (!lunar) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so 1990-05-08 becomes set(1990, 4, 8) before
            // CalendarUtil supplies the converted year, month and day.
            calendar.set(year, month - 1, day);
            CalendarUtil calendarUtil = new CalendarUtil(calendar);
            year = calendarUtil.getmLuchYear();
            month = calendarUtil.getmLuchMonth();
            day = calendarUtil.getmLuchDay();
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", String.valueOf(userId));
        params.put("un", userName);
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        params.put("day", String.valueOf(day));
        params.put("hour", String.valueOf(hour));
        params.put("minute", String.valueOf(minute));
        params.put("sex", String.valueOf(sex));
        // Type 4 sends both zhaicx and zhaimw, type 3 sends only zhaimw, and any other type sends
        // neither.
        if (type == 4) {
            params.put("zhaicx",String.valueOf( direction));
            params.put("zhaimw", String.valueOf(fangwei));
        } else if (type == 3) {
            params.put("zhaimw", String.valueOf(fangwei));
        }
        return params;
    }

    @OnClick({R.id.test_input_year_et, R.id.test_input_month_et, R.id.test_input_day_et, R.id.test_input_time_et, R.id.test_input_birthday_layout})
    void onclick(View v) {
        // Each click replaces the previous dismiss listener; an empty dialog result changes
        // nothing.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String time = dateDialog.getDateTime();
                if (TextUtils.isEmpty(time))
                    return;
                // A 公历 label selects solar mode and checks the solar button; any other label means
                // lunar.
                if (time.contains("公历")) {
                    lunar = false;
                    testInputCalendarRb.setChecked(true);
                } else {
                    lunar = true;
                    testInputLunarRb.setChecked(true);
                }
                // Drops the two-character label, then splits on '-' into year, month and a day
                // segment that may carry the time.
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
                        // The day is the first two characters of the segment, so it must be
                        // zero-padded.
                        String so = String.valueOf(ss[i].subSequence(0, 2));
                        testInputDayEt.setText(so);
                        day = Integer.parseInt(so);
                        // Hour lies between 时 and 点, and minute runs from after 点 up to the final
                        // character. For 08时14点30 plus one trailing character: hour is 14, minute
                        // is 30, and the time view shows 14时30 followed by that character.
                        int position = ss[i].indexOf("时");
                        if (position != -1) {
                            int j = ss[i].indexOf("点");
                            hour = Integer.parseInt(ss[i].substring(position + 1, j));
                            minute = Integer.parseInt(ss[i].substring(j + 1, ss[i].length() - 1));
                            String timeText = ss[i].replace("点", "时");
                            testInputTimeEt.setText(timeText.subSequence(position + 1, timeText.length() ));
                        }
                    }
                }
            }
        });
        // Opens in the currently selected calendar mode.
        dateDialog.show(lunar ? DateTimeDialog.DATA_TYPE.YINLI : DateTimeDialog.DATA_TYPE.YANGLI);
    }




}

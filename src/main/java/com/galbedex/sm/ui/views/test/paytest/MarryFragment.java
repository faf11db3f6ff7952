/*
 * Collects birth details for two people, one marked sex 1 and one marked sex 0, and turns them
 * into request parameters for a paired test. Dates come either from a picker dialog, whose dismiss
 * listener parses the chosen string into the year, month, day, hour and minute fields and mirrors
 * them into the edit texts and radio buttons, or, for any of year, month or day still zero, from
 * the hint of that edit text. validateInput must run before getParams because it fills the names,
 * the fallback dates and the lunar flags. getParams then converts any solar date to lunar through
 * CalendarUtil and writes the first person under plain keys and the second under keys ending in 1.
 * initViewsAndEvents must create both dialogs before any click reaches onClick.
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

/**
 * 双人合婚
 */
public class MarryFragment extends BaseFragment implements TestInputProvider {
    @BindView(R.id.test_input_name_et)
    EditText testInputNameEt;
    @BindView(R.id.test_input_calendar_rb)
    RadioButton testInputCalendarRb;
    @BindView(R.id.test_input_lunar_rb)
    RadioButton testInputLunarRb;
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
    @BindView(R.id.test_input_female_name_et)
    EditText testInputFemaleNameEt;
    @BindView(R.id.test_input_calendar_female_rb)
    RadioButton testInputCalendarFemaleRb;
    @BindView(R.id.test_input_lunar_female_rb)
    RadioButton testInputLunarFemaleRb;
    @BindView(R.id.test_input_year_female_et)
    EditText testInputYearFemaleEt;
    @BindView(R.id.test_input_month_female_et)
    EditText testInputMonthFemaleEt;
    @BindView(R.id.test_input_day_female_et)
    EditText testInputDayFemaleEt;
    @BindView(R.id.test_input_time_female_et)
    EditText testInputTimeFemaleEt;
    @BindView(R.id.test_input_birthday_female_layout)
    LinearLayout testInputBirthdayFemaleLayout;

    /**
     * One dialog per person, created once in initViewsAndEvents and reused on every click;
     * getDateTime is read from the matching dialog when it closes.
     */
    private DateTimeDialog femaleDateDialog;
    private DateTimeDialog maleDateDialog;
    /**
     * True means the stored date is lunar and is sent as is; false means solar and getParams
     * converts it. The radio listeners, the dismiss listeners and validateInput all rewrite these
     * flags.
     */
    private boolean maleLunar = true;
    private boolean femaleLunar = true;
    private String maleName;
    private String femaleName;

    /**
     * Zero means no date has been picked yet, which validateInput replaces with the hint value.
     * Hour and minute have no fallback and stay 0 unless a picked string carries a time.
     */
    private int maleYear;
    private int maleMonth;
    private int maleDay;
    private int maleHour;
    private int maleMinute;

    private int femaleYear;
    private int femaleMonth;
    private int femaleDay;
    private int femaleHour;
    private int femaleMinute;

    @Override
    protected void initViewsAndEvents(View view) {
        maleDateDialog = new DateTimeDialog.Builder(getContext()).selecetFutureTime(false).create();
        femaleDateDialog = new DateTimeDialog.Builder(getContext()).selecetFutureTime(false).create();
        // Only the lunar buttons are watched, and each flag simply follows its button's checked
        // state, including when setChecked is called from a dismiss listener.
        testInputLunarRb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        maleLunar = isChecked;
                    }
                });
        testInputLunarFemaleRb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        femaleLunar = isChecked;
                    }
                });
    }

    @Override
    public int getLayoutID() {
        return R.layout.include_input_type2;
    }

    /**
     * The test object is not used by this fragment.
     */
    @Override
    public void setTest(SmPayTest test) {

    }

    /**
     * Never returns false: a blank name becomes 匿名, and a zero year, month or day is read from its
     * edit text's hint. Integer.parseInt throws NumberFormatException if a hint is not a plain
     * integer. Values set once stay set, so a later pick overwrites them but clearing an edit text
     * does not reset them.
     */
    @Override
    public boolean validateInput() {
        maleName = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(maleName)) {
            maleName = "匿名";
        }
        // Example: with no date picked and a year hint of 1990, maleYear becomes 1990.
        if (maleYear==0) {
            maleYear =  Integer.parseInt(testInputYearEt.getHint().toString().trim());
        }
        if (maleMonth==0) {
            maleMonth = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
        }
        if (maleDay==0) {
            maleDay =  Integer.parseInt(testInputDayEt.getHint().toString().trim());
        }
        // Read again from the radio button so the flag matches what is shown at submit time.
        maleLunar = testInputLunarRb.isChecked();

        femaleName = testInputFemaleNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(femaleName)) {
            femaleName = "匿名";
        }
        if (femaleYear==0) {
            femaleYear =  Integer.parseInt(testInputYearFemaleEt.getHint().toString().trim());
        }
        if (femaleMonth==0) {
            femaleMonth = Integer.parseInt(testInputMonthFemaleEt.getHint().toString().trim());
        }
        if (femaleDay==0) {
            femaleDay =  Integer.parseInt(testInputDayFemaleEt.getHint().toString().trim());
        }
        femaleLunar = testInputLunarFemaleRb.isChecked();
        return true;
    }

    /**
     * A solar date is converted before sending; a lunar date passes unchanged. Example: solar
     * 1990-5-20 becomes Calendar.set(1990, 4, 20), since Calendar months start at 0, and the lunar
     * year, month and day from CalendarUtil are sent instead. Hour and minute are always sent as
     * stored, with no conversion.
     */
    @Override
    public Map<String, String> getParams() {
        int month;
        int day;
        int year;
        if (maleLunar == false) {
            // getInstance starts from the current moment; only year, month and day are
            // overwritten, so the time of day stays the current one.
            Calendar calendar = Calendar.getInstance();
            calendar.set(maleYear, maleMonth - 1, maleDay);
            CalendarUtil calendarUtil = new CalendarUtil(calendar);
            year = calendarUtil.getmLuchYear();
            month = calendarUtil.getmLuchMonth();
            day = calendarUtil.getmLuchDay();
        } else {
            year = maleYear;
            month = maleMonth;
            day = maleDay;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("un", maleName);
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        params.put("day", String.valueOf(day));
        params.put("hour", String.valueOf(maleHour));
        params.put("minute", String.valueOf(maleMinute));
        // The first person's set of keys always carries sex 1.
        params.put("sex", String.valueOf(1));


        int fyear;
        int fmonth;
        int fday;
        if (femaleLunar == false) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(femaleYear, femaleMonth - 1, femaleDay);
            CalendarUtil calendarUtil = new CalendarUtil(calendar);
            fyear = calendarUtil.getmLuchYear();
            fmonth = calendarUtil.getmLuchMonth();
            fday = calendarUtil.getmLuchDay();
        } else {
            fyear = femaleYear;
            fmonth = femaleMonth;
            fday = femaleDay;
        }
        // Same keys as above with a 1 suffix, and sex 0 for the second person.
        params.put("un1", femaleName);
        params.put("year1", String.valueOf(fyear));
        params.put("month1", String.valueOf(fmonth));
        params.put("day1", String.valueOf(fday));
        params.put("hour1", String.valueOf(femaleHour));
        params.put("minute1", String.valueOf(femaleMinute));
        params.put("sex1", String.valueOf(0));

        return params;
    }


    /**
     * Any of the five date views of a person opens that person's dialog; the two groups differ
     * only in which fields and flags they update.
     */
    @OnClick({R.id.test_input_birthday_layout, R.id.test_input_year_et, R.id.test_input_month_et
            , R.id.test_input_day_et, R.id.test_input_time_et, R.id.test_input_birthday_female_layout
            , R.id.test_input_year_female_et, R.id.test_input_month_female_et, R.id.test_input_day_female_et
            , R.id.test_input_time_female_et})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_input_birthday_layout:
            case R.id.test_input_year_et:
            case R.id.test_input_month_et:
            case R.id.test_input_day_et:
            case R.id.test_input_time_et: {
                // Setting the listener on every click replaces the previous one, so each dialog
                // has exactly one dismiss listener and it reads the result only after the dialog
                // closes.
                maleDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String datetime = maleDateDialog.getDateTime();
                        // An empty result leaves every field, flag and edit text unchanged.
                        if (!TextUtils.isEmpty(datetime)) {
                            // A string containing 公历 marks a solar date; any other non-empty
                            // string is taken as lunar. Checking the lunar button also fires the
                            // listener set in initViewsAndEvents.
                            if (datetime.contains("公历")) {
                                maleLunar = false;
                                testInputCalendarRb.setChecked(true);
                            } else {
                                maleLunar = true;
                                testInputLunarRb.setChecked(true);
                            }

                            // The first two characters are dropped before splitting on hyphens.
                            // Parts 0 and 1 become year and month, and part 2 holds the day
                            // followed by an optional time.
                            String[] dateTimes = datetime.substring(2, datetime.length()).split("-");
                            for (int i = 0; i < dateTimes.length; i++) {
                                if (i == 0) {
                                    testInputYearEt.setText(dateTimes[i]);
                                    maleYear = Integer.parseInt(dateTimes[i]);
                                } else if (i == 1) {
                                    testInputMonthEt.setText(dateTimes[i]);
                                    maleMonth = Integer.parseInt(dateTimes[i]);
                                } else if (i == 2) {
                                    // The day is exactly the first two characters, so the picker
                                    // must supply a two-digit day or parseInt sees a non-digit.
                                    String day = String.valueOf(dateTimes[i].subSequence(0, 2));
                                    testInputDayEt.setText(day);
                                    maleDay = Integer.parseInt(day);
                                    // Example: for the part 20时8点30 followed by one trailing
                                    // character, the hour is 8, taken between 时 and 点, and the
                                    // minute is 30, taken after 点 with the last character dropped.
                                    // Without 时, hour and minute keep their earlier values.
                                    int hourIndex = dateTimes[i].indexOf("时");
                                    if (hourIndex != -1) {
                                        int pointIndex = dateTimes[i].indexOf("点");
                                        maleHour = Integer.parseInt(dateTimes[i].substring(hourIndex + 1, pointIndex));
                                        maleMinute = Integer.parseInt(dateTimes[i].substring(pointIndex + 1, dateTimes[i].length() - 1));

                                        // The display text is everything after the first 时 once 点
                                        // is replaced by 时; the example above shows 8时30 plus the
                                        // trailing character.
                                        String time = dateTimes[i].replace("点", "时");
                                        testInputTimeEt.setText(time.subSequence(hourIndex + 1, time.length()));
                                    }
                                }
                            }

                        }
                    }
                });
                // The dialog opens in the mode matching the current flag, YINLI for lunar and
                // YANGLI for solar.
                if (maleLunar) {
                    maleDateDialog.show(DateTimeDialog.DATA_TYPE.YINLI);
                } else {
                    maleDateDialog.show(DateTimeDialog.DATA_TYPE.YANGLI);
                }
            }
            break;
            case R.id.test_input_birthday_female_layout:
            case R.id.test_input_year_female_et:
            case R.id.test_input_month_female_et:
            case R.id.test_input_day_female_et:
            case R.id.test_input_time_female_et: {
                // Mirrors the first person's branch, writing to the female fields, flag and edit
                // texts instead.
                femaleDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String datetime = femaleDateDialog.getDateTime();
                        if (!TextUtils.isEmpty(datetime)) {
                            if (datetime.contains("公历")) {
                                femaleLunar = false;
                                testInputCalendarFemaleRb.setChecked(true);
                            } else {
                                femaleLunar = true;
                                testInputLunarFemaleRb.setChecked(true);
                            }


                            // Same layout as the first person's string: the first two characters
                            // are dropped, then the rest is split into year, month and day with an
                            // optional time.
                            String[] dateTimes = datetime.substring(2, datetime.length()).split("-");
                            for (int i = 0; i < dateTimes.length; i++) {
                                if (i == 0) {
                                    testInputYearFemaleEt.setText(dateTimes[i]);
                                    femaleYear = Integer.parseInt(dateTimes[i]);
                                } else if (i == 1) {
                                    testInputMonthFemaleEt.setText(dateTimes[i]);
                                    femaleMonth = Integer.parseInt(dateTimes[i]);
                                } else if (i == 2) {
                                    // The day must again be two digits, because exactly two
                                    // characters are taken.
                                    String day = String.valueOf(dateTimes[i].subSequence(0, 2));
                                    testInputDayFemaleEt.setText(day);
                                    femaleDay = Integer.parseInt(day);
                                    // Without 时 the second person's hour and minute keep their
                                    // earlier values, which start at 0.
                                    int hourIndex = dateTimes[i].indexOf("时");
                                    if (hourIndex != -1) {
                                        int pointIndex = dateTimes[i].indexOf("点");
                                        femaleHour = Integer.parseInt(dateTimes[i].substring(hourIndex + 1, pointIndex));
                                        femaleMinute = Integer.parseInt(dateTimes[i].substring(pointIndex + 1, dateTimes[i].length() - 1));

                                        String time = dateTimes[i].replace("点", "时");
                                        testInputTimeFemaleEt.setText(time.subSequence(hourIndex + 1, time.length()));
                                    }
                                }
                            }

                        }
                    }
                });
                // Opens in lunar or solar mode to match the current flag.
                if (femaleLunar) {
                    femaleDateDialog.show(DateTimeDialog.DATA_TYPE.YINLI);
                } else {
                    femaleDateDialog.show(DateTimeDialog.DATA_TYPE.YANGLI);
                }
            }
            break;
        }
    }
}

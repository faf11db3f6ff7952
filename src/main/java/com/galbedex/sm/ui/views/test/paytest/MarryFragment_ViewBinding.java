/*
 * Binds the views of a MarryFragment layout into the fragment's fields with Butter Knife and
 * routes clicks on ten of them to the fragment's onClick: the year, month, day and time fields
 * plus the birthday row, for each of the two people. The constructor does all lookups against the
 * given root view and must run on the UI thread. unbind reverses this by nulling every field it
 * set and removing every listener it added. The binding keeps its own references to the clickable
 * views because unbind clears the fragment's fields first and still needs those views to detach
 * their listeners.
 */
package com.galbedex.sm.ui.views.test.paytest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class MarryFragment_ViewBinding<T extends MarryFragment> implements Unbinder {
  /**
   * The fragment being bound. It is set once in the constructor and nulled at the end of unbind,
   * so a null here marks a binding that has already been released.
   */
  protected T target;

  /**
   * Kept only so unbind can clear this view's click listener. Views bound without a click handler,
   * such as the name fields and radio buttons, get no such field.
   */
  private View yearEtView;

  private View monthEtView;

  private View dayEtView;

  private View timeEtView;

  private View birthdayLayoutView;

  private View yearFemaleEtView;

  private View monthFemaleEtView;

  private View dayFemaleEtView;

  private View timeFemaleEtView;

  private View birthdayFemaleLayoutView;

  /**
   * Each required lookup fails with an exception whose message uses the quoted field description
   * if the id is missing from the layout or the view is not of the stated class. A layout change
   * that drops one of these ids therefore breaks binding here rather than later with a null field.
   */
  @UiThread
  public MarryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.testInputNameEt = Utils.findRequiredViewAsType(source, R.id.test_input_name_et, "field 'testInputNameEt'", EditText.class);
    target.testInputLunarRb = Utils.findRequiredViewAsType(source, R.id.test_input_lunar_rb, "field 'testInputLunarRb'", RadioButton.class);
    target.testInputCalendarRb = Utils.findRequiredViewAsType(source, R.id.test_input_calendar_rb, "field 'testInputCalendarRb'", RadioButton.class);
    // Views that are both a field and a click source are looked up once as plain Views. Each is
    // then cast separately for the field, stored for unbind and given a listener, and the same
    // local is reused for each of them in turn.
    view = Utils.findRequiredView(source, R.id.test_input_year_et, "field 'testInputYearEt' and method 'onClick'");
    target.testInputYearEt = Utils.castView(view, R.id.test_input_year_et, "field 'testInputYearEt'", EditText.class);
    yearEtView = view;
    // The debouncing listener drops a click that comes in right after another one, so a quick
    // double tap reaches the handler once. Every clickable view shares the same onClick, which has
    // to tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_month_et, "field 'testInputMonthEt' and method 'onClick'");
    target.testInputMonthEt = Utils.castView(view, R.id.test_input_month_et, "field 'testInputMonthEt'", EditText.class);
    monthEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_day_et, "field 'testInputDayEt' and method 'onClick'");
    target.testInputDayEt = Utils.castView(view, R.id.test_input_day_et, "field 'testInputDayEt'", EditText.class);
    dayEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_time_et, "field 'testInputTimeEt' and method 'onClick'");
    target.testInputTimeEt = Utils.castView(view, R.id.test_input_time_et, "field 'testInputTimeEt'", EditText.class);
    timeEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_birthday_layout, "field 'testInputBirthdayLayout' and method 'onClick'");
    target.testInputBirthdayLayout = Utils.castView(view, R.id.test_input_birthday_layout, "field 'testInputBirthdayLayout'", LinearLayout.class);
    birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The second person's group repeats the first person's lookups with the female ids, in the
    // same order and with the same click wiring.
    target.testInputFemaleNameEt = Utils.findRequiredViewAsType(source, R.id.test_input_female_name_et, "field 'testInputFemaleNameEt'", EditText.class);
    target.testInputLunarFemaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_lunar_female_rb, "field 'testInputLunarFemaleRb'", RadioButton.class);
    target.testInputCalendarFemaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_calendar_female_rb, "field 'testInputCalendarFemaleRb'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.test_input_year_female_et, "field 'testInputYearFemaleEt' and method 'onClick'");
    target.testInputYearFemaleEt = Utils.castView(view, R.id.test_input_year_female_et, "field 'testInputYearFemaleEt'", EditText.class);
    yearFemaleEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_month_female_et, "field 'testInputMonthFemaleEt' and method 'onClick'");
    target.testInputMonthFemaleEt = Utils.castView(view, R.id.test_input_month_female_et, "field 'testInputMonthFemaleEt'", EditText.class);
    monthFemaleEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_day_female_et, "field 'testInputDayFemaleEt' and method 'onClick'");
    target.testInputDayFemaleEt = Utils.castView(view, R.id.test_input_day_female_et, "field 'testInputDayFemaleEt'", EditText.class);
    dayFemaleEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_time_female_et, "field 'testInputTimeFemaleEt' and method 'onClick'");
    target.testInputTimeFemaleEt = Utils.castView(view, R.id.test_input_time_female_et, "field 'testInputTimeFemaleEt'", EditText.class);
    timeFemaleEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_birthday_female_layout, "field 'testInputBirthdayFemaleLayout' and method 'onClick'");
    target.testInputBirthdayFemaleLayout = Utils.castView(view, R.id.test_input_birthday_female_layout, "field 'testInputBirthdayFemaleLayout'", LinearLayout.class);
    birthdayFemaleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.testInputNameEt = null;
    target.testInputLunarRb = null;
    target.testInputCalendarRb = null;
    target.testInputYearEt = null;
    target.testInputMonthEt = null;
    target.testInputDayEt = null;
    target.testInputTimeEt = null;
    target.testInputBirthdayLayout = null;
    target.testInputFemaleNameEt = null;
    target.testInputLunarFemaleRb = null;
    target.testInputCalendarFemaleRb = null;
    target.testInputYearFemaleEt = null;
    target.testInputMonthFemaleEt = null;
    target.testInputDayFemaleEt = null;
    target.testInputTimeFemaleEt = null;
    target.testInputBirthdayFemaleLayout = null;

    yearEtView.setOnClickListener(null);
    yearEtView = null;
    monthEtView.setOnClickListener(null);
    monthEtView = null;
    dayEtView.setOnClickListener(null);
    dayEtView = null;
    timeEtView.setOnClickListener(null);
    timeEtView = null;
    birthdayLayoutView.setOnClickListener(null);
    birthdayLayoutView = null;
    yearFemaleEtView.setOnClickListener(null);
    yearFemaleEtView = null;
    monthFemaleEtView.setOnClickListener(null);
    monthFemaleEtView = null;
    dayFemaleEtView.setOnClickListener(null);
    dayFemaleEtView = null;
    timeFemaleEtView.setOnClickListener(null);
    timeFemaleEtView = null;
    birthdayFemaleLayoutView.setOnClickListener(null);
    birthdayFemaleLayoutView = null;

    // Cleared last so the guard above only trips after a full release.
    this.target = null;
  }
}

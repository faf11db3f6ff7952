/*
 * Binds NameFragment's annotated views into its fields with Butter Knife. Clicks on the year,
 * month, day and time fields and the birthday row are routed to its onclick, which opens the date
 * dialog. The constructor does every lookup against the root view on the UI thread. unbind nulls
 * those fields and removes the click listeners, after which the binding cannot be used again.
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

public class NameFragment_ViewBinding<T extends NameFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach this view's listener after the fragment's own field has been
   * cleared.
   */
  private View yearEtView;

  private View monthEtView;

  private View dayEtView;

  private View timeEtView;

  private View birthdayLayoutView;

  @UiThread
  public NameFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.testInputNameEt = Utils.findRequiredViewAsType(source, R.id.test_input_name_et, "field 'testInputNameEt'", EditText.class);
    target.testInputName2Et = Utils.findRequiredViewAsType(source, R.id.test_input_name2_et, "field 'testInputName2Et'", EditText.class);
    target.testInputMaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_male_rb, "field 'testInputMaleRb'", RadioButton.class);
    target.testInputFemaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_female_rb, "field 'testInputFemaleRb'", RadioButton.class);
    target.testInputLunarRb = Utils.findRequiredViewAsType(source, R.id.test_input_lunar_rb, "field 'testInputLunarRb'", RadioButton.class);
    target.testInputCalendarRb = Utils.findRequiredViewAsType(source, R.id.test_input_calendar_rb, "field 'testInputCalendarRb'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.test_input_year_et, "field 'testInputYearEt' and method 'onclick'");
    target.testInputYearEt = Utils.castView(view, R.id.test_input_year_et, "field 'testInputYearEt'", EditText.class);
    yearEtView = view;
    // Each clickable view gets a debouncing listener, so a rapid second tap is dropped instead of
    // reaching onclick again. All five call the same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_month_et, "field 'testInputMonthEt' and method 'onclick'");
    target.testInputMonthEt = Utils.castView(view, R.id.test_input_month_et, "field 'testInputMonthEt'", EditText.class);
    monthEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_day_et, "field 'testInputDayEt' and method 'onclick'");
    target.testInputDayEt = Utils.castView(view, R.id.test_input_day_et, "field 'testInputDayEt'", EditText.class);
    dayEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_time_et, "field 'testInputTimeEt' and method 'onclick'");
    target.testInputTimeEt = Utils.castView(view, R.id.test_input_time_et, "field 'testInputTimeEt'", EditText.class);
    timeEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_input_birthday_layout, "field 'testInputBirthdayLayout' and method 'onclick'");
    target.testInputBirthdayLayout = Utils.castView(view, R.id.test_input_birthday_layout, "field 'testInputBirthdayLayout'", LinearLayout.class);
    birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.testInputNameEt = null;
    target.testInputName2Et = null;
    target.testInputMaleRb = null;
    target.testInputFemaleRb = null;
    target.testInputLunarRb = null;
    target.testInputCalendarRb = null;
    target.testInputYearEt = null;
    target.testInputMonthEt = null;
    target.testInputDayEt = null;
    target.testInputTimeEt = null;
    target.testInputBirthdayLayout = null;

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

    // Nulled last so the guard only trips after a complete release.
    this.target = null;
  }
}

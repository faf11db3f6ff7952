/*
 * Wires CommentFragment's view fields to the views of its layout. Clicks on the year, month, day
 * and time fields and on the birthday row are routed to the fragment's onclick method. The
 * constructor assigns every field from the source view. unbind undoes this by clearing the fields
 * and removing the five click listeners whose views it kept. A binding can be unbound once.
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

public class CommentFragment_ViewBinding<T extends CommentFragment> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as released.
   */
  protected T target;

  /**
   * Each clickable view is kept so unbind can remove its listener after the target's fields have
   * been cleared.
   */
  private View monthEtView;

  private View yearEtView;

  private View dayEtView;

  private View timeEtView;

  private View birthdayLayoutView;

  @UiThread
  public CommentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the id is absent or the view has another
    // type, so the layout must contain every bound id.
    target.testInputNameEt = Utils.findRequiredViewAsType(source, R.id.test_input_name_et, "field 'testInputNameEt'", EditText.class);
    target.testInputLunarRb = Utils.findRequiredViewAsType(source, R.id.test_input_lunar_rb, "field 'testInputLunarRb'", RadioButton.class);
    target.testInputCalendarRb = Utils.findRequiredViewAsType(source, R.id.test_input_calendar_rb, "field 'testInputCalendarRb'", RadioButton.class);
    // Clickable views are found and then cast in a separate step, because the same view serves
    // both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.test_input_year_et, "field 'testInputYearEt' and method 'onclick'");
    target.testInputYearEt = Utils.castView(view, R.id.test_input_year_et, "field 'testInputYearEt'", EditText.class);
    yearEtView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onclick once.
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
    // The whole birthday row is clickable too, so a tap outside the four fields still opens the
    // picker.
    view = Utils.findRequiredView(source, R.id.test_input_birthday_layout, "field 'testInputBirthdayLayout' and method 'onclick'");
    target.testInputBirthdayLayout = Utils.castView(view, R.id.test_input_birthday_layout, "field 'testInputBirthdayLayout'", LinearLayout.class);
    birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.testInputMaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_male_rb, "field 'testInputMaleRb'", RadioButton.class);
    target.testInputFemaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_female_rb, "field 'testInputFemaleRb'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.testInputNameEt = null;
    target.testInputLunarRb = null;
    target.testInputCalendarRb = null;
    target.testInputYearEt = null;
    target.testInputMonthEt = null;
    target.testInputDayEt = null;
    target.testInputTimeEt = null;
    target.testInputBirthdayLayout = null;
    target.testInputMaleRb = null;
    target.testInputFemaleRb = null;

    // Removing each listener releases the anonymous handler that refers to target.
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

    this.target = null;
  }
}

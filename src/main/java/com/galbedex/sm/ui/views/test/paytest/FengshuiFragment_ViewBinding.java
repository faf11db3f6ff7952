/*
 * Binds the fields of a FengshuiFragment to views found under a root view and sends clicks on five
 * of those views to the fragment's onclick method, then undoes both on unbind. The constructor
 * looks up each view by id through Butter Knife's Utils, which fails with the quoted description
 * if a view is missing or has the wrong class. It also keeps its own references to the five
 * clickable views so that unbind can detach their listeners. unbind nulls every fragment field,
 * removes the listeners and clears target, so it may run only once per instance.
 */
package com.galbedex.sm.ui.views.test.paytest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class FengshuiFragment_ViewBinding<T extends FengshuiFragment> implements Unbinder {
    /**
     * Fragment being bound; null after unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Raw references to the five clickable views, held only so unbind can clear their click
     * listeners after the fragment's own fields are nulled.
     */
    private View yearView;
    private View monthView;
    private View dayView;
    private View timeView;
    private View birthdayLayoutView;

    @UiThread
    public FengshuiFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.testInputNameEt = Utils.findRequiredViewAsType(source, R.id.test_input_name_et, "field 'testInputNameEt'", EditText.class);
        target.testInputMaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_male_rb, "field 'testInputMaleRb'", RadioButton.class);
        target.testInputFemaleRb = Utils.findRequiredViewAsType(source, R.id.test_input_female_rb, "field 'testInputFemaleRb'", RadioButton.class);
        target.testInputLunarRb = Utils.findRequiredViewAsType(source, R.id.test_input_lunar_rb, "field 'testInputLunarRb'", RadioButton.class);
        target.testInputCalendarRb = Utils.findRequiredViewAsType(source, R.id.test_input_calendar_rb, "field 'testInputCalendarRb'", RadioButton.class);
        // The view is looked up untyped first so the same instance can both fill the typed field
        // and receive the click listener; the description names both uses for the failure message.
        View view = Utils.findRequiredView(source, R.id.test_input_year_et, "field 'testInputYearEt' and method 'onclick'");
        target.testInputYearEt = Utils.castView(view, R.id.test_input_year_et, "field 'testInputYearEt'", EditText.class);
        yearView = view;
        // Butter Knife's debouncing listener ignores a click that arrives before the previous
        // click's reset has run, so a fast double tap reaches onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five clickable views share this one handler; the fragment must tell them
                // apart by the id of v.
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.test_input_month_et, "field 'testInputMonthEt' and method 'onclick'");
        target.testInputMonthEt = Utils.castView(view, R.id.test_input_month_et, "field 'testInputMonthEt'", EditText.class);
        monthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.test_input_day_et, "field 'testInputDayEt' and method 'onclick'");
        target.testInputDayEt = Utils.castView(view, R.id.test_input_day_et, "field 'testInputDayEt'", EditText.class);
        dayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.test_input_time_et, "field 'testInputTimeEt' and method 'onclick'");
        target.testInputTimeEt = Utils.castView(view, R.id.test_input_time_et, "field 'testInputTimeEt'", EditText.class);
        timeView = view;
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
        // The remaining spinners and text view are bound without any click handling.
        target.testInputChaoxiangEt = Utils.findRequiredViewAsType(source, R.id.test_input_chaoxiang_et, "field 'testInputChaoxiangEt'", AppCompatSpinner.class);
        target.testInputFangweiTip = Utils.findRequiredViewAsType(source, R.id.test_input_fangwei_tip, "field 'testInputFangweiTip'", TextView.class);
        target.testInputFangweiEt = Utils.findRequiredViewAsType(source, R.id.test_input_fangwei_et, "field 'testInputFangweiEt'", AppCompatSpinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a repeat call, since every field below is already null after the first
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.testInputNameEt = null;
        target.testInputMaleRb = null;
        target.testInputFemaleRb = null;
        target.testInputLunarRb = null;
        target.testInputCalendarRb = null;
        target.testInputYearEt = null;
        target.testInputMonthEt = null;
        target.testInputDayEt = null;
        target.testInputTimeEt = null;
        target.testInputBirthdayLayout = null;
        target.testInputChaoxiangEt = null;
        target.testInputFangweiTip = null;
        target.testInputFangweiEt = null;

        // Listeners are removed before the references are dropped; each anonymous listener
        // captures target, so leaving them attached would keep the fragment reachable from its
        // views.
        yearView.setOnClickListener(null);
        yearView = null;
        monthView.setOnClickListener(null);
        monthView = null;
        dayView.setOnClickListener(null);
        dayView = null;
        timeView.setOnClickListener(null);
        timeView = null;
        birthdayLayoutView.setOnClickListener(null);
        birthdayLayoutView = null;

        // Cleared last so that any later call stops at the guard above.
        this.target = null;
    }
}

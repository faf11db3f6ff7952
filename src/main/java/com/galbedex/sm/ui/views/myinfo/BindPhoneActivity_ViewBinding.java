/*
 * ButterKnife binding for BindPhoneActivity. The constructor looks up each view by id in source
 * and writes it into the activity's fields. Clicks on the code and OK buttons go to target.onClick
 * through debouncing listeners, and those two buttons are also kept here so unbind can detach
 * their listeners after clearing the fields. unbind works once; a second call throws.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  protected T target;

  private View codeBtnView;

  private View okBtnView;

  @UiThread
  public BindPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is not in
    // source or the view has another type.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.toolbar_left_ib, "field 'ibBack'", ImageButton.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    codeBtnView = view;
    // The debouncing listener drops a click that comes while clicks are still disabled from an
    // earlier one, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind fails at the check above instead of nulling the
    // fields again.
    this.target = null;

    target.ibBack = null;
    target.ibSearch = null;
    target.codeBtn = null;
    target.codeEt = null;
    target.phoneEt = null;
    target.okBtn = null;

    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}

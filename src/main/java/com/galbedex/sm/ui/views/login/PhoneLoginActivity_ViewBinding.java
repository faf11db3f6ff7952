/*
 * Connects PhoneLoginActivity's annotated fields and click handler to the views of its layout, and
 * detaches them again. The constructor looks up each view by id in source, casts it to the field's
 * type and assigns it to target. The four clickable views also get a DebouncingOnClickListener
 * that forwards to target.onClick, and they are kept in fields so that unbind can remove those
 * listeners. unbind may be called once: it clears target's view fields and the listeners, and a
 * second call throws.
 */
package com.galbedex.sm.ui.views.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listener from this view.
   */
  private View loginBackView;

  private View loginOkBtnView;

  private View loginRegisterBtnView;

  private View loginForgetBtnView;

  @UiThread
  public PhoneLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing from the layout or
    // the view has another type.
    view = Utils.findRequiredView(source, R.id.login_back, "field 'loginBack' and method 'onClick'");
    target.loginBack = Utils.castView(view, R.id.login_back, "field 'loginBack'", ImageButton.class);
    loginBackView = view;
    // The debouncing listener drops clicks that come in too fast after one another, so a double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox and the two text fields have no click handler, so each is found and cast in one
    // step.
    target.iconSee = Utils.findRequiredViewAsType(source, R.id.icon_see, "field 'iconSee'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_ok_btn, "field 'loginOkBtn' and method 'onClick'");
    target.loginOkBtn = Utils.castView(view, R.id.login_ok_btn, "field 'loginOkBtn'", Button.class);
    loginOkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_btn, "field 'loginRegisterBtn' and method 'onClick'");
    target.loginRegisterBtn = Utils.castView(view, R.id.login_register_btn, "field 'loginRegisterBtn'", Button.class);
    loginRegisterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_btn, "field 'loginForgetBtn' and method 'onClick'");
    target.loginForgetBtn = Utils.castView(view, R.id.login_forget_btn, "field 'loginForgetBtn'", Button.class);
    loginForgetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginPhoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'loginPhoneEt'", EditText.class);
    target.loginPhonePassword = Utils.findRequiredViewAsType(source, R.id.login_phone_password, "field 'loginPhonePassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBack = null;
    target.iconSee = null;
    target.loginOkBtn = null;
    target.loginRegisterBtn = null;
    target.loginForgetBtn = null;
    target.loginPhoneEt = null;
    target.loginPhonePassword = null;

    // Removing the listeners drops their references to target, so a view that outlives the
    // activity does not keep it alive.
    loginBackView.setOnClickListener(null);
    loginBackView = null;
    loginOkBtnView.setOnClickListener(null);
    loginOkBtnView = null;
    loginRegisterBtnView.setOnClickListener(null);
    loginRegisterBtnView = null;
    loginForgetBtnView.setOnClickListener(null);
    loginForgetBtnView = null;
  }
}

/*
 * Connects the activity's fields and click handling to the views of the inflated layout, and
 * disconnects them again on unbind. The constructor looks up each required view by id and casts it
 * into the matching activity field. For the four clickable views it attaches a
 * DebouncingOnClickListener that forwards to target.onClick, and it keeps those views so that
 * unbind can later remove their listeners. unbind nulls every bound field and throws if it is
 * called a second time.
 */
package com.galbedex.sm.ui.views.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class PhoneFindAndRegisterActivity_ViewBinding<T extends PhoneFindAndRegisterActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * The four clickable views are kept only so that unbind can clear their listeners.
   */
  private View loginBackView;

  private View loginOkBtnView;
  private View iconFindCodeView;
  private View agreeTvView;

  @UiThread
  public PhoneFindAndRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the message names both the
    // field and the onClick method it serves.
    view = Utils.findRequiredView(source, R.id.login_back, "field 'loginBack' and method 'onClick'");
    target.loginBack = Utils.castView(view, R.id.login_back, "field 'loginBack'", ImageButton.class);
    loginBackView = view;
    // The debouncing listener filters rapid repeated clicks, then passes the view to onClick,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call, and no reference is kept.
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
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'titleTv'", TextView.class);
    target.loginPhoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'loginPhoneEt'", EditText.class);
    target.loginPhonePassword = Utils.findRequiredViewAsType(source, R.id.login_phone_password, "field 'loginPhonePassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.icon_find_code, "field 'iconFindCode' and method 'onClick'");
    target.iconFindCode = Utils.castView(view, R.id.icon_find_code, "field 'iconFindCode'", Button.class);
    iconFindCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginPhoneCode = Utils.findRequiredViewAsType(source, R.id.login_phone_code, "field 'loginPhoneCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'agreeTv' and method 'onClick'");
    target.agreeTv = Utils.castView(view, R.id.tv_agree, "field 'agreeTv'", TextView.class);
    agreeTvView = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginBack = null;
    target.iconSee = null;
    target.loginOkBtn = null;
    target.titleTv = null;
    target.loginPhoneEt = null;
    target.loginPhonePassword = null;
    target.iconFindCode = null;
    target.loginPhoneCode = null;
    target.agreeTv = null;

    // Clearing the listeners drops the anonymous listeners, which hold the target activity.
    loginBackView.setOnClickListener(null);
    loginBackView = null;
    loginOkBtnView.setOnClickListener(null);
    loginOkBtnView = null;
    iconFindCodeView.setOnClickListener(null);
    iconFindCodeView = null;
    agreeTvView.setOnClickListener(null);
    agreeTvView = null;

    this.target = null;
  }
}

/*
 * Connects the activity's seven @BindView fields to views inside a root view, and clears them
 * again. The constructor looks up each id and casts it to the field's type, using the field name
 * in the error text when a view is missing or has the wrong type. unbind sets every field to null
 * and drops the target, so it can be called only once.
 */
package com.galbedex.sm.ui.views.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

/**
 * T may be the activity or a subclass, and one binding class serves both.
 */
public class PayTestInputActivity_ViewBinding<T extends PayTestInputActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PayTestInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.testInputToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'testInputToolbarTitle'", TextView.class);
    target.historyBtn = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'historyBtn'", Button.class);
    target.testInputImg = Utils.findRequiredViewAsType(source, R.id.test_input_img, "field 'testInputImg'", ImageView.class);
    target.testInputContent = Utils.findRequiredViewAsType(source, R.id.test_input_content, "field 'testInputContent'", TextView.class);
    target.testInputOkBtn = Utils.findRequiredViewAsType(source, R.id.test_input_ok_btn, "field 'testInputOkBtn'", Button.class);
    target.backIb = Utils.findRequiredViewAsType(source, R.id.toolbar_left_ib, "field 'backIb'", ImageButton.class);
    target.inputParentLayout = Utils.findRequiredViewAsType(source, R.id.test_input_parent_layout, "field 'inputParentLayout'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.testInputToolbarTitle = null;
    target.historyBtn = null;
    target.testInputImg = null;
    target.testInputContent = null;
    target.testInputOkBtn = null;
    target.backIb = null;
    target.inputParentLayout = null;

    // Clearing target here is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}

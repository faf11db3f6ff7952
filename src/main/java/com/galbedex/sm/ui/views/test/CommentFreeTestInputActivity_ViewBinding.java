/*
 * Butter Knife binding that assigns the six @BindView fields of the input activity from the
 * inflated view tree, failing when any required id is absent. unbind clears those same fields. The
 * views that initInputViews looks up by hand are not touched here.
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

public class CommentFreeTestInputActivity_ViewBinding<T extends CommentFreeTestInputActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentFreeTestInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.testInputToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'testInputToolbarTitle'", TextView.class);
    target.testInputImg = Utils.findRequiredViewAsType(source, R.id.test_input_img, "field 'testInputImg'", ImageView.class);
    target.testInputContent = Utils.findRequiredViewAsType(source, R.id.test_input_content, "field 'testInputContent'", TextView.class);
    target.testInputOkBtn = Utils.findRequiredViewAsType(source, R.id.test_input_ok_btn, "field 'testInputOkBtn'", Button.class);
    target.backIb = Utils.findRequiredViewAsType(source, R.id.toolbar_left_ib, "field 'backIb'", ImageButton.class);
    target.inputParentLayout = Utils.findRequiredViewAsType(source, R.id.test_input_parent_layout, "field 'inputParentLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.testInputToolbarTitle = null;
    target.testInputImg = null;
    target.testInputContent = null;
    target.testInputOkBtn = null;
    target.backIb = null;
    target.inputParentLayout = null;

    this.target = null;
  }
}

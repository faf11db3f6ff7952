/*
 * Looks up PalmistryActivity's toolbar fields in the given source view on construction and sets
 * them to null on unbind, so the activity stops holding those views.
 */
package com.galbedex.sm.ui.views.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

/**
 * Binds the three toolbar views of PalmistryActivity. No listeners are set here, so unbind only
 * has to clear the fields.
 */
public class PalmistryActivity_ViewBinding<T extends PalmistryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PalmistryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view has another type, naming the
    // field.
    target.toolbarLeftIb = Utils.findRequiredViewAsType(source, R.id.toolbar_left_ib, "field 'toolbarLeftIb'", ImageButton.class);
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call drops target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarLeftIb = null;
    target.tvTopbarTitle = null;
    target.ibSearch = null;

    this.target = null;
  }
}

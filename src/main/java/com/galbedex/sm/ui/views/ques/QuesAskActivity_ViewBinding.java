/*
 * Binds the activity's progress line, its three point icons and its pager to their fields from the
 * inflated view, and clears them again on unbind.
 */
package com.galbedex.sm.ui.views.ques;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.baseproject.views.widget.NoScrollViewPager;
import com.galbedex.sm.R;

public class QuesAskActivity_ViewBinding<T extends QuesAskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuesAskActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view, or one of another type, makes construction fail
    // with an exception.
    target.masterLine = Utils.findRequiredViewAsType(source, R.id.master_line, "field 'masterLine'", ImageView.class);
    target.masterPoint1 = Utils.findRequiredViewAsType(source, R.id.master_point1, "field 'masterPoint1'", ImageView.class);
    target.masterPoint2 = Utils.findRequiredViewAsType(source, R.id.master_point2, "field 'masterPoint2'", ImageView.class);
    target.masterPoint3 = Utils.findRequiredViewAsType(source, R.id.master_point3, "field 'masterPoint3'", ImageView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing, because target is cleared at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.masterLine = null;
    target.masterPoint1 = null;
    target.masterPoint2 = null;
    target.masterPoint3 = null;
    target.viewpager = null;

    this.target = null;
  }
}

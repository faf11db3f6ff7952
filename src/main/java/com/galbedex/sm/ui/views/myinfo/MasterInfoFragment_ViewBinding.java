/*
 * Binds the fragment's scroll view and pull-to-refresh layout from the given root view into the
 * target's fields, and clears them again in unbind.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MasterInfoFragment_ViewBinding<T extends MasterInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MasterInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // These are required lookups: a missing view or a wrong type fails here with an exception
    // naming the field.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.user_info_sv, "field 'scrollView'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.user_refresh, "field 'refreshLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}

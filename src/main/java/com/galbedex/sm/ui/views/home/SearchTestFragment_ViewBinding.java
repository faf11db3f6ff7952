/*
 * Binds a SearchTestFragment's recycler view and pull-to-refresh layout from an inflated view for
 * Butter Knife, and unbind clears them again.
 */
package com.galbedex.sm.ui.views.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class SearchTestFragment_ViewBinding<T extends SearchTestFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchTestFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}

/*
 * Sets SearchAskFragment's recyclerView and refreshLayout from the views with ids recycler_view
 * and refresh_layout under the given root view, and sets them back to null on unbind.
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

public class SearchAskFragment_ViewBinding<T extends SearchAskFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchAskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another class; the quoted field name appears in
    // that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}

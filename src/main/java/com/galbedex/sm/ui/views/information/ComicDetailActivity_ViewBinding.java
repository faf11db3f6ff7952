/*
 * Fills ComicDetailActivity's five annotated view fields from a source view by resource id,
 * checking each view's type, and sets them all back to null in unbind. The constructor must run
 * before the activity touches those fields. unbind may be called only once, because it clears
 * target and then rejects any second call.
 */
package com.galbedex.sm.ui.views.information;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ComicDetailActivity_ViewBinding<T extends ComicDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ComicDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing in the source view or the view has
    // another type, so a layout mismatch fails here rather than later.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBack = null;
    target.tvTopbarTitle = null;
    target.ibSearch = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Dropping the reference lets the activity be released and marks the bindings as cleared.
    this.target = null;
  }
}

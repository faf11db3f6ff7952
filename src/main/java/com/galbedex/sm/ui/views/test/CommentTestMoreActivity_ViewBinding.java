/*
 * Fills the five view fields of a CommentTestMoreActivity from an inflated layout; no listeners
 * are attached here. The constructor looks up each required view by id and casts it to the field's
 * type. unbind sets those fields back to null and must be called only once.
 */
package com.galbedex.sm.ui.views.test;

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

public class CommentTestMoreActivity_ViewBinding<T extends CommentTestMoreActivity> implements Unbinder {
  /**
   * Nulled by unbind; the null check at its start relies on this.
   */
  protected T target;

  @UiThread
  public CommentTestMoreActivity_ViewBinding(T target, View source) {
    this.target = target;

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
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releasing the views stops the activity from keeping the unbound layout.
    target.ibBack = null;
    target.tvTopbarTitle = null;
    target.ibSearch = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}

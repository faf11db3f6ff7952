/*
 * Links PublicRecordActivity's six view fields to views found by id under a source view, and later
 * releases them. The constructor resolves each id with Utils.findRequiredViewAsType, which throws
 * if a view is missing or has the wrong type. unbind sets the same six fields and the held target
 * back to null. A second unbind therefore finds no target and throws IllegalStateException.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PublicRecordActivity_ViewBinding<T extends PublicRecordActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public PublicRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.recordTxt = Utils.findRequiredViewAsType(source, R.id.record_txt, "field 'recordTxt'", TextView.class);
    target.recordList = Utils.findRequiredViewAsType(source, R.id.record_list, "field 'recordList'", RecyclerView.class);
    target.msgLinear = Utils.findRequiredViewAsType(source, R.id.msg_linear, "field 'msgLinear'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'titleText'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from running on a target that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBack = null;
    target.recordTxt = null;
    target.recordList = null;
    target.msgLinear = null;
    target.titleText = null;
    target.refreshLayout = null;

    this.target = null;
  }
}

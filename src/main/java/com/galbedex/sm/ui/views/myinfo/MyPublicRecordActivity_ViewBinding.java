/*
 * Binds the record activity's views to its fields, in the ButterKnife style. The constructor finds
 * each view in the source view by id and assigns it, type-checked, to the matching field on
 * target. unbind nulls every field and drops target, so binding and unbinding happen once, in that
 * order.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class MyPublicRecordActivity_ViewBinding<T extends MyPublicRecordActivity> implements Unbinder {
  /**
   * Held until unbind and cleared there; null means the bindings are gone.
   */
  protected T target;

  @UiThread
  public MyPublicRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target.totalGoldTv = Utils.findRequiredViewAsType(source, R.id.total_gold_tv, "field 'totalGoldTv'", TextView.class);
    target.recordPutongGold = Utils.findRequiredViewAsType(source, R.id.record_putong_gold, "field 'recordPutongGold'", TextView.class);
    target.recordQinceGold = Utils.findRequiredViewAsType(source, R.id.record_qince_gold, "field 'recordQinceGold'", TextView.class);
    target.recordJiluTipTv = Utils.findRequiredViewAsType(source, R.id.record_jilu_tip_tv, "field 'recordJiluTipTv'", TextView.class);
    target.recordRv = Utils.findRequiredViewAsType(source, R.id.record_rv, "field 'recordRv'", RecyclerView.class);
    target.masterToolbarBg = Utils.findRequiredViewAsType(source, R.id.record_toolbar_bg, "field 'masterToolbarBg'", RelativeLayout.class);
    target.masterBackIv = Utils.findRequiredViewAsType(source, R.id.record_back_iv, "field 'masterBackIv'", ImageButton.class);
    target.masterTitleTv = Utils.findRequiredViewAsType(source, R.id.record_title_tv, "field 'masterTitleTv'", TextView.class);
    target.masterToolbar = Utils.findRequiredViewAsType(source, R.id.record_toolbar, "field 'masterToolbar'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.record_scrollview, "field 'scrollView'", NestedScrollView.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.record_status_iv, "field 'statusIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.totalGoldTv = null;
    target.recordPutongGold = null;
    target.recordQinceGold = null;
    target.recordJiluTipTv = null;
    target.recordRv = null;
    target.masterToolbarBg = null;
    target.masterBackIv = null;
    target.masterTitleTv = null;
    target.masterToolbar = null;
    target.scrollView = null;
    target.statusIv = null;

    // Dropping the reference lets the activity be collected and marks the binding as cleared.
    this.target = null;
  }
}

/*
 * Connects the activity's view fields and click handlers to a layout through ButterKnife. The
 * constructor looks up each id in source, throwing if a required view is missing or has the wrong
 * type. Clicks on the three pay checkboxes and on the tv_last_step view go through
 * DebouncingOnClickListener to target.onClick. unbind nulls every bound field and detaches those
 * four listeners, and a second call throws IllegalStateException.
 */
package com.galbedex.sm.ui.views.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class PayTestResultActivity_ViewBinding<T extends PayTestResultActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses the null value to reject a second call.
   */
  protected T target;

  /**
   * The views that received click listeners are kept so unbind can detach them.
   */
  private View lastStepView;

  private View wechatCheckCbView;

  private View aliCheckCbView;

  private View unionpayCheckCbView;

  @UiThread
  public PayTestResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description when the id is absent or the
    // view is of another type.
    target.tvLastStep = Utils.findRequiredViewAsType(source, R.id.toolbar_left_ib, "field 'tvLastStep'", ImageButton.class);
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    target.testTitleTv = Utils.findRequiredViewAsType(source, R.id.pay_test_result_pay_title, "field 'testTitleTv'", TextView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'shareBtn'", Button.class);
    target.payTestResultRv = Utils.findRequiredViewAsType(source, R.id.pay_test_result_rv, "field 'payTestResultRv'", RecyclerView.class);
    target.payTestResultOkBtn = Utils.findRequiredViewAsType(source, R.id.pay_test_result_ok_btn, "field 'payTestResultOkBtn'", Button.class);
    // Each checkbox is looked up once and used both for its field and for its click listener, so
    // its description names the field and the method.
    view = Utils.findRequiredView(source, R.id.wechat_check_cb, "field 'wechatCheckCb' and method 'onClick'");
    target.wechatCheckCb = Utils.castView(view, R.id.wechat_check_cb, "field 'wechatCheckCb'", CheckBox.class);
    wechatCheckCbView = view;
    // DebouncingOnClickListener wraps the call to target.onClick and drops repeat clicks that
    // arrive before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wechatCheckIb = Utils.findRequiredViewAsType(source, R.id.wechat_check_ib, "field 'wechatCheckIb'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ali_check_cb, "field 'aliCheckCb' and method 'onClick'");
    target.aliCheckCb = Utils.castView(view, R.id.ali_check_cb, "field 'aliCheckCb'", CheckBox.class);
    aliCheckCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.aliCheckIb = Utils.findRequiredViewAsType(source, R.id.ali_check_ib, "field 'aliCheckIb'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.unionpay_check_cb, "field 'unionpayCheckCb' and method 'onClick'");
    target.unionpayCheckCb = Utils.castView(view, R.id.unionpay_check_cb, "field 'unionpayCheckCb'", CheckBox.class);
    unionpayCheckCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.unionpayCheckIb = Utils.findRequiredViewAsType(source, R.id.unionpay_check_ib, "field 'unionpayCheckIb'", ImageButton.class);
    target.payTestResultPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_test_result_pay_money, "field 'payTestResultPayMoney'", TextView.class);
    target.payTestResultBottomLayout = Utils.findRequiredViewAsType(source, R.id.pay_test_result_bottom_layout, "field 'payTestResultBottomLayout'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.pay_test_result_sv, "field 'scrollView'", NestedScrollView.class);
    target.unionPayLayout = Utils.findRequiredViewAsType(source, R.id.money_unionpay_layout, "field 'unionPayLayout'", FrameLayout.class);
    // tv_last_step is bound only to the click method, with no field, so only its listener is
    // tracked.
    view = Utils.findRequiredView(source, R.id.tv_last_step, "method 'onClick'");
    lastStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLastStep = null;
    target.tvTopbarTitle = null;
    target.ibSearch = null;
    target.testTitleTv = null;
    target.shareBtn = null;
    target.payTestResultRv = null;
    target.payTestResultOkBtn = null;
    target.wechatCheckCb = null;
    target.wechatCheckIb = null;
    target.aliCheckCb = null;
    target.aliCheckIb = null;
    target.unionpayCheckCb = null;
    target.unionpayCheckIb = null;
    target.payTestResultPayMoney = null;
    target.payTestResultBottomLayout = null;
    target.scrollView = null;
    target.unionPayLayout = null;

    // Detaching each listener stops the views from holding a reference to the target after
    // unbinding.
    wechatCheckCbView.setOnClickListener(null);
    wechatCheckCbView = null;
    aliCheckCbView.setOnClickListener(null);
    aliCheckCbView = null;
    unionpayCheckCbView.setOnClickListener(null);
    unionpayCheckCbView = null;
    lastStepView.setOnClickListener(null);
    lastStepView = null;

    this.target = null;
  }
}

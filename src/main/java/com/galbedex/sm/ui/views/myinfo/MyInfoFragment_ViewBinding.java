/*
 * ButterKnife binding for MyInfoFragment. The constructor looks up each view by id in source and
 * stores it in the fragment's matching field. For eleven of them it installs a debouncing listener
 * that forwards the click to target.onClick, and keeps those eleven views in this object. unbind
 * undoes this: it refuses a second call, nulls all twenty fragment fields, then detaches and drops
 * the eleven listeners. source has to hold every id listed, or the constructor throws.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyInfoFragment_ViewBinding<T extends MyInfoFragment> implements Unbinder {
  /**
   * The bound fragment. It is null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each *View field keeps a clickable view only so unbind can remove its listener, since the
   * fragment field is nulled first.
   */
  private View btnEditInfoView;

  private View btnCheckin2View;

  private View btnOnlineView;

  private View btnRechargeView;

  private View srivAvatarView;

  private View btnWithdrawView;

  private View btnMyInfoOrderView;

  private View btnMyInfoAssessView;

  private View btnMyInfoAccountView;

  private View btnMyInfoFollowView;

  private View btnMyInfoMessageView;

  /**
   * Runs on the UI thread once source is inflated. Each lookup throws IllegalStateException
   * quoting its description when the id is not found or the type does not match.
   */
  @UiThread
  public MyInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as plain View, cast separately to the field type, and kept for
    // unbind before the listener is set.
    view = Utils.findRequiredView(source, R.id.sriv_avatar, "field 'srivAvatar' and method 'onClick'");
    target.srivAvatar = Utils.castView(view, R.id.sriv_avatar, "field 'srivAvatar'", ImageView.class);
    srivAvatarView = view;
    // All these listeners call the same target.onClick, which has to tell the views apart by id.
    // The debouncing drops a click that comes before clicks are re-enabled after an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvUserLevel = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tvUserLevel'", TextView.class);
    // btnFillInfo is bound to fill_info_tv as an ImageButton, so the layout view with that id must
    // be an ImageButton or a subclass of it.
    target.btnFillInfo = Utils.findRequiredViewAsType(source, R.id.fill_info_tv, "field 'btnFillInfo'", ImageButton.class);
    target.tvMyGold = Utils.findRequiredViewAsType(source, R.id.tv_my_gold, "field 'tvMyGold'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_info, "field 'btnEditInfo' and method 'onClick'");
    target.btnEditInfo = Utils.castView(view, R.id.btn_edit_info, "field 'btnEditInfo'", ImageButton.class);
    btnEditInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_checkin_2, "field 'btnCheckin2' and method 'onClick'");
    target.btnCheckin2 = Utils.castView(view, R.id.btn_checkin_2, "field 'btnCheckin2'", ImageButton.class);
    btnCheckin2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The five my-info entries, account through order, are Buttons, unlike the ImageButtons above.
    view = Utils.findRequiredView(source, R.id.btn_my_info_account, "field 'btnMyInfoAccount' and method 'onClick'");
    target.btnMyInfoAccount = Utils.castView(view, R.id.btn_my_info_account, "field 'btnMyInfoAccount'", Button.class);
    btnMyInfoAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_info_assess, "field 'btnMyInfoAssess' and method 'onClick'");
    target.btnMyInfoAssess = Utils.castView(view, R.id.btn_my_info_assess, "field 'btnMyInfoAssess'", Button.class);
    btnMyInfoAssessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_info_follow, "field 'btnMyInfoFollow' and method 'onClick'");
    target.btnMyInfoFollow = Utils.castView(view, R.id.btn_my_info_follow, "field 'btnMyInfoFollow'", Button.class);
    btnMyInfoFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_info_message, "field 'btnMyInfoMessage' and method 'onClick'");
    target.btnMyInfoMessage = Utils.castView(view, R.id.btn_my_info_message, "field 'btnMyInfoMessage'", Button.class);
    btnMyInfoMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_info_order, "field 'btnMyInfoOrder' and method 'onClick'");
    target.btnMyInfoOrder = Utils.castView(view, R.id.btn_my_info_order, "field 'btnMyInfoOrder'", Button.class);
    btnMyInfoOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four are only stored; no click handling is bound for them here.
    target.redIv = Utils.findRequiredViewAsType(source, R.id.fragment_tixing_iv, "field 'redIv'", ImageView.class);
    target.menuRv = Utils.findRequiredViewAsType(source, R.id.my_info_rv, "field 'menuRv'", RecyclerView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", RelativeLayout.class);
    target.srlMyInfo = Utils.findRequiredViewAsType(source, R.id.srl_my_info, "field 'srlMyInfo'", PtrFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onClick'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", ImageButton.class);
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "field 'btnWithdraw' and method 'onClick'");
    target.btnWithdraw = Utils.castView(view, R.id.btn_withdraw, "field 'btnWithdraw'", ImageButton.class);
    btnWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onlineLayout is the FrameLayout with id btn_online. Its click goes to onClick like a
    // button's, while its label onlineText is bound separately below.
    view = Utils.findRequiredView(source, R.id.btn_online, "field 'onlineLayout' and method 'onClick'");
    target.onlineLayout = Utils.castView(view, R.id.btn_online, "field 'onlineLayout'", FrameLayout.class);
    btnOnlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.onlineText = Utils.findRequiredViewAsType(source, R.id.btn_online_text, "field 'onlineText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields are nulled makes any later unbind fail at the check
    // above.
    this.target = null;

    // All twenty fragment fields are nulled so the fragment holds no views once unbound.
    target.srivAvatar = null;
    target.tvNickName = null;
    target.tvUserLevel = null;
    target.btnFillInfo = null;
    target.tvMyGold = null;
    target.btnEditInfo = null;
    target.btnCheckin2 = null;
    target.btnMyInfoAccount = null;
    target.btnMyInfoAssess = null;
    target.btnMyInfoFollow = null;
    target.btnMyInfoMessage = null;
    target.btnMyInfoOrder = null;
    target.redIv = null;
    target.menuRv = null;
    target.headLayout = null;
    target.srlMyInfo = null;
    target.btnRecharge = null;
    target.btnWithdraw = null;
    target.onlineLayout = null;
    target.onlineText = null;

    // Listeners are removed from the kept views, not from the fragment fields, because those were
    // just nulled.
    btnEditInfoView.setOnClickListener(null);
    btnEditInfoView = null;
    btnCheckin2View.setOnClickListener(null);
    btnCheckin2View = null;
    btnOnlineView.setOnClickListener(null);
    btnOnlineView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
    srivAvatarView.setOnClickListener(null);
    srivAvatarView = null;
    btnWithdrawView.setOnClickListener(null);
    btnWithdrawView = null;
    btnMyInfoOrderView.setOnClickListener(null);
    btnMyInfoOrderView = null;
    btnMyInfoAssessView.setOnClickListener(null);
    btnMyInfoAssessView = null;
    btnMyInfoAccountView.setOnClickListener(null);
    btnMyInfoAccountView = null;
    btnMyInfoFollowView.setOnClickListener(null);
    btnMyInfoFollowView = null;
    btnMyInfoMessageView.setOnClickListener(null);
    btnMyInfoMessageView = null;
  }
}

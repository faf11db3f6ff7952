/*
 * Connects NormalUserInfoFragment's @BindView fields to views in an inflated layout. The
 * constructor looks up each id in the source view, checks its type and assigns it to the
 * fragment's package-visible field. unbind sets those same fields back to null and drops the
 * target. The follow button and fan-count view are not bound here, because the fragment looks them
 * up itself.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.UserInfoNestedScrollView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The type parameter lets the same binding serve NormalUserInfoFragment and any subclass of it.
 */
public class NormalUserInfoFragment_ViewBinding<T extends NormalUserInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NormalUserInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.itemMasterHeadIv = Utils.findRequiredViewAsType(source, R.id.item_master_head_iv, "field 'itemMasterHeadIv'", ImageView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", FrameLayout.class);
    target.itemMasterUsernameTv = Utils.findRequiredViewAsType(source, R.id.item_master_username_tv, "field 'itemMasterUsernameTv'", TextView.class);
    target.itemMasterSign = Utils.findRequiredViewAsType(source, R.id.item_master_sign, "field 'itemMasterSign'", TextView.class);
    target.masterRatingbar = Utils.findRequiredViewAsType(source, R.id.master_ratingbar, "field 'masterRatingbar'", RatingBar.class);
    target.matserHaopingCount = Utils.findRequiredViewAsType(source, R.id.matser_haoping_count, "field 'matserHaopingCount'", TextView.class);
    target.masterRatingbarLayout = Utils.findRequiredViewAsType(source, R.id.master_ratingbar_layout, "field 'masterRatingbarLayout'", LinearLayout.class);
    target.itemMasterRewordCountTv = Utils.findRequiredViewAsType(source, R.id.item_master_reword_count_tv, "field 'itemMasterRewordCountTv'", TextView.class);
    target.itemMasterAcceptCountTv = Utils.findRequiredViewAsType(source, R.id.item_master_accept_count_tv, "field 'itemMasterAcceptCountTv'", TextView.class);
    target.itemMasterDealCountTv = Utils.findRequiredViewAsType(source, R.id.item_master_deal_count_tv, "field 'itemMasterDealCountTv'", TextView.class);
    target.itemMasterLayout = Utils.findRequiredViewAsType(source, R.id.item_master_layout, "field 'itemMasterLayout'", LinearLayout.class);
    target.masterInfoNormalTabLayout = Utils.findRequiredViewAsType(source, R.id.master_info_normal_tab_layout, "field 'masterInfoNormalTabLayout'", TabLayout.class);
    target.masterInfoNormalViewPager = Utils.findRequiredViewAsType(source, R.id.master_info_normal_view_pager, "field 'masterInfoNormalViewPager'", ViewPager.class);
    target.normalContentLayout = Utils.findRequiredViewAsType(source, R.id.normal_content_layout, "field 'normalContentLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.normal_info_sv, "field 'scrollView'", UserInfoNestedScrollView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.item_master_level_tv, "field 'levelTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.user_refresh, "field 'refreshLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of a successful unbind, so any later call throws this
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemMasterHeadIv = null;
    target.headerLayout = null;
    target.itemMasterUsernameTv = null;
    target.itemMasterSign = null;
    target.masterRatingbar = null;
    target.matserHaopingCount = null;
    target.masterRatingbarLayout = null;
    target.itemMasterRewordCountTv = null;
    target.itemMasterAcceptCountTv = null;
    target.itemMasterDealCountTv = null;
    target.itemMasterLayout = null;
    target.masterInfoNormalTabLayout = null;
    target.masterInfoNormalViewPager = null;
    target.normalContentLayout = null;
    target.scrollView = null;
    target.levelTv = null;
    target.refreshLayout = null;

    // Drops the reference to the fragment, so the binding no longer holds it and a repeated unbind
    // is detected.
    this.target = null;
  }
}

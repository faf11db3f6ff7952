/*
 * Connects MentionActivity's annotated view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each view by its resource id in source, checks its
 * type and stores it in the matching field of target. unbind sets those fields to null and drops
 * target, so it works only once per binding. The fields are written directly, so they must stay
 * visible from this package.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class MentionActivity_ViewBinding<T extends MentionActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public MentionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name appears in that error.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    target.qinceGoldTv = Utils.findRequiredViewAsType(source, R.id.qince_gold_tv, "field 'qinceGoldTv'", TextView.class);
    target.qinceCheckBox = Utils.findRequiredViewAsType(source, R.id.qince_checkBox, "field 'qinceCheckBox'", CheckBox.class);
    target.qinceLayout = Utils.findRequiredViewAsType(source, R.id.qince_layout, "field 'qinceLayout'", RelativeLayout.class);
    target.normalIcon = Utils.findRequiredViewAsType(source, R.id.normal_icon, "field 'normalIcon'", ImageView.class);
    target.normalGoldTv = Utils.findRequiredViewAsType(source, R.id.normal_gold_tv, "field 'normalGoldTv'", TextView.class);
    target.normalcheckBox = Utils.findRequiredViewAsType(source, R.id.normalcheckBox, "field 'normalcheckBox'", CheckBox.class);
    target.normalLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'normalLayout'", RelativeLayout.class);
    target.addAccountBtn = Utils.findRequiredViewAsType(source, R.id.add_account_btn, "field 'addAccountBtn'", Button.class);
    target.accountList = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'accountList'", RecyclerView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    target.confirmMentionBtn = Utils.findRequiredViewAsType(source, R.id.confirm_mention_btn, "field 'confirmMentionBtn'", Button.class);
    target.qinceGoldAllBtn = Utils.findRequiredViewAsType(source, R.id.qince_gold_all_btn, "field 'qinceGoldAllBtn'", Button.class);
    target.qinceGoldEdit = Utils.findRequiredViewAsType(source, R.id.qince_gold_edit, "field 'qinceGoldEdit'", EditText.class);
    target.qinceGoldLayout = Utils.findRequiredViewAsType(source, R.id.qince_gold_layout, "field 'qinceGoldLayout'", RelativeLayout.class);
    target.normalGoldAllBtn = Utils.findRequiredViewAsType(source, R.id.normal_gold_all_btn, "field 'normalGoldAllBtn'", Button.class);
    target.normalGoldEdit = Utils.findRequiredViewAsType(source, R.id.normal_gold_edit, "field 'normalGoldEdit'", EditText.class);
    target.normalGoldLayout = Utils.findRequiredViewAsType(source, R.id.normal_gold_layout, "field 'normalGoldLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBack = null;
    target.tvTopbarTitle = null;
    target.ibSearch = null;
    target.qinceGoldTv = null;
    target.qinceCheckBox = null;
    target.qinceLayout = null;
    target.normalIcon = null;
    target.normalGoldTv = null;
    target.normalcheckBox = null;
    target.normalLayout = null;
    target.addAccountBtn = null;
    target.accountList = null;
    target.tipsTv = null;
    target.confirmMentionBtn = null;
    target.qinceGoldAllBtn = null;
    target.qinceGoldEdit = null;
    target.qinceGoldLayout = null;
    target.normalGoldAllBtn = null;
    target.normalGoldEdit = null;
    target.normalGoldLayout = null;

    // Dropping target lets a second call be detected.
    this.target = null;
  }
}

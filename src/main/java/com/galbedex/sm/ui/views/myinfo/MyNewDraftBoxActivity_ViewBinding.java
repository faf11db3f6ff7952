/*
 * Binds the activity's seven annotated view fields from the given root view and clears them again
 * on unbind. Each lookup uses ButterKnife's required variant, which throws when the id is missing
 * or the view has a different type, and names the field in the message.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class MyNewDraftBoxActivity_ViewBinding<T extends MyNewDraftBoxActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyNewDraftBoxActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.rbReply = Utils.findRequiredViewAsType(source, R.id.rb_reply, "field 'rbReply'", RadioButton.class);
    target.rbAsk = Utils.findRequiredViewAsType(source, R.id.rb_ask, "field 'rbAsk'", RadioButton.class);
    target.rgDraft = Utils.findRequiredViewAsType(source, R.id.rg_draft, "field 'rgDraft'", RadioGroup.class);
    target.draftViewpager = Utils.findRequiredViewAsType(source, R.id.draft_viewpager, "field 'draftViewpager'", ViewPager.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBack = null;
    target.rbReply = null;
    target.rbAsk = null;
    target.rgDraft = null;
    target.draftViewpager = null;
    target.tvSetting = null;
    target.deleteBtn = null;

    // Dropping the reference marks the bindings as cleared and stops this object from holding the
    // activity.
    this.target = null;
  }
}

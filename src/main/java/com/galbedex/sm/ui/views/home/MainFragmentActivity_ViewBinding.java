/*
 * Connects the activity's view fields to the inflated layout: the constructor looks up each id
 * under source, casts it to the field's type and stores it on target, and unbind later clears
 * those fields. Each lookup is a required one, so an id absent from the layout or a view of
 * another type fails at bind time and not at first use.
 */
package com.galbedex.sm.ui.views.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.baseproject.views.widget.NoScrollViewPager;
import com.galbedex.sm.R;

public class MainFragmentActivity_ViewBinding<T extends MainFragmentActivity> implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public MainFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnQues = Utils.findRequiredViewAsType(source, R.id.btn_ques, "field 'btnQues'", ImageButton.class);
    target.mainButtonRg = Utils.findRequiredViewAsType(source, R.id.main_button_rg, "field 'mainButtonRg'", RadioGroup.class);
    target.mainButtonSelf = Utils.findRequiredViewAsType(source, R.id.radioGroup_self, "field 'mainButtonSelf'", RadioButton.class);
    target.mainButtonInfo = Utils.findRequiredViewAsType(source, R.id.radioGroup_info, "field 'mainButtonInfo'", RadioButton.class);
    target.mainButtonHome = Utils.findRequiredViewAsType(source, R.id.radioGroup_main, "field 'mainButtonHome'", RadioButton.class);
    target.mainButtonRank = Utils.findRequiredViewAsType(source, R.id.radioGroup_rank, "field 'mainButtonRank'", RadioButton.class);
    target.mainButtonMe = Utils.findRequiredViewAsType(source, R.id.radioGroup_me, "field 'mainButtonMe'", RadioButton.class);
    target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", NoScrollViewPager.class);
    target.unReadIv = Utils.findRequiredViewAsType(source, R.id.main_tixing_iv, "field 'unReadIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnQues = null;
    target.mainButtonRg = null;
    target.mainButtonSelf = null;
    target.mainButtonInfo = null;
    target.mainButtonHome = null;
    target.mainButtonRank = null;
    target.mainButtonMe = null;
    target.mainViewpager = null;
    target.unReadIv = null;

    // Dropping the reference lets the activity be collected and makes any later unbind call fail
    // with the exception above.
    this.target = null;
  }
}

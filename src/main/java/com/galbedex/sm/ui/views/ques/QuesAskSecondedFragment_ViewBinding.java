/*
 * ButterKnife binding for QuesAskSecondedFragment: the constructor finds each @BindView id in the
 * source view and stores the view in the matching field, and unbind sets those same fields back to
 * null.
 */
package com.galbedex.sm.ui.views.ques;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class QuesAskSecondedFragment_ViewBinding<T extends QuesAskSecondedFragment> implements Unbinder {
  /**
   * Becomes null after unbind, which makes a second unbind throw.
   */
  protected T target;

  @UiThread
  public QuesAskSecondedFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and puts
    // the quoted field name into that error.
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.imageRv = Utils.findRequiredViewAsType(source, R.id.image_rv, "field 'imageRv'", RecyclerView.class);
    target.askPayMoney = Utils.findRequiredViewAsType(source, R.id.ask_pay_money, "field 'askPayMoney'", TextView.class);
    target.askPayTip = Utils.findRequiredViewAsType(source, R.id.ask_pay_tip, "field 'askPayTip'", TextView.class);
    target.btnPrivacyTip = Utils.findRequiredViewAsType(source, R.id.btn_privacy_tip, "field 'btnPrivacyTip'", ImageButton.class);
    target.askRadioBtn1 = Utils.findRequiredViewAsType(source, R.id.ask_radio_btn1, "field 'askRadioBtn1'", RadioButton.class);
    target.askRadioBtn2 = Utils.findRequiredViewAsType(source, R.id.ask_radio_btn2, "field 'askRadioBtn2'", RadioButton.class);
    target.askRadioGroup = Utils.findRequiredViewAsType(source, R.id.ask_radio_group, "field 'askRadioGroup'", RadioGroup.class);
    target.askOkBtn = Utils.findRequiredViewAsType(source, R.id.ask_ok_btn, "field 'askOkBtn'", Button.class);
    target.moneySelectLayout = Utils.findRequiredViewAsType(source, R.id.money_select_layout, "field 'moneySelectLayout'", RelativeLayout.class);
    target.privacySelectLayout = Utils.findRequiredViewAsType(source, R.id.privacy_select_layout, "field 'privacySelectLayout'", RelativeLayout.class);
    target.askTypeTv = Utils.findRequiredViewAsType(source, R.id.ques_ask_type_tv, "field 'askTypeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etDesc = null;
    target.imageRv = null;
    target.askPayMoney = null;
    target.askPayTip = null;
    target.btnPrivacyTip = null;
    target.askRadioBtn1 = null;
    target.askRadioBtn2 = null;
    target.askRadioGroup = null;
    target.askOkBtn = null;
    target.moneySelectLayout = null;
    target.privacySelectLayout = null;
    target.askTypeTv = null;

    this.target = null;
  }
}

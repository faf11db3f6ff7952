/*
 * Wires QuesAskFirstFragment's annotated fields and click handlers to the views of its inflated
 * layout, and undoes all of it in unbind. Each required lookup throws if the id is missing or has
 * the wrong type, naming the field or method in the message. Clicks go through
 * DebouncingOnClickListener, which collapses rapid repeat taps into one call on the fragment.
 */
package com.galbedex.sm.ui.views.ques;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class QuesAskFirstFragment_ViewBinding<T extends QuesAskFirstFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the next button's listener.
   */
  private View view2131689700;

  /**
   * The four views routed to onFormClick, in the order of ids; unbind walks the same array.
   */
  private View[] formViews;

  @UiThread
  public QuesAskFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.askTypeTv = Utils.findRequiredViewAsType(source, R.id.ques_ask_type_tv, "field 'askTypeTv'", TextView.class);
    target.rvTestedUsers = Utils.findRequiredViewAsType(source, R.id.rv_tested_users, "field 'rvTestedUsers'", RecyclerView.class);
    target.tvNoTestedUser = Utils.findRequiredViewAsType(source, R.id.tv_no_tested_user, "field 'tvNoTestedUser'", TextView.class);
    // btn_ask_next is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_ask_next, "field 'btnAskNext' and method 'onNextClick'");
    target.btnAskNext = Utils.castView(view, R.id.btn_ask_next, "field 'btnAskNext'", Button.class);
    view2131689700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.addForm = Utils.findRequiredView(source, R.id.ll_add_test_user, "field 'addForm'");
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rb_gender_female, "field 'rbFemale'", RadioButton.class);
    target.tvBirthdate = Utils.findRequiredViewAsType(source, R.id.tv_birthdate, "field 'tvBirthdate'", TextView.class);
    target.tvBirthplace = Utils.findRequiredViewAsType(source, R.id.tv_birthplace, "field 'tvBirthplace'", TextView.class);
    int[] ids = {R.id.tv_add_test_user, R.id.tv_cancel_add, R.id.tv_birthdate, R.id.tv_birthplace};
    formViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Each listener passes on the clicked view, so onFormClick tells the four apart by id.
      formViews[i] = Utils.findRequiredView(source, ids[i], "method 'onFormClick'");
      formViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFormClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.askTypeTv = null;
    target.rvTestedUsers = null;
    target.tvNoTestedUser = null;
    target.btnAskNext = null;
    target.addForm = null;
    target.etName = null;
    target.rbFemale = null;
    target.tvBirthdate = null;
    target.tvBirthplace = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // fragment.
    view2131689700.setOnClickListener(null);
    view2131689700 = null;
    for (View formView : formViews) {
      formView.setOnClickListener(null);
    }
    formViews = null;

    this.target = null;
  }
}

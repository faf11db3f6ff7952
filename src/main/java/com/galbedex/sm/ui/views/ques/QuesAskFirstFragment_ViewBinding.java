package com.galbedex.sm.ui.views.ques;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class QuesAskFirstFragment_ViewBinding<T extends QuesAskFirstFragment> implements Unbinder {
  protected T target;

  private View view2131689700;

  @UiThread
  public QuesAskFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.askTypeTv = Utils.findRequiredViewAsType(source, R.id.ques_ask_type_tv, "field 'askTypeTv'", TextView.class);
    target.rvTestedUsers = Utils.findRequiredViewAsType(source, R.id.rv_tested_users, "field 'rvTestedUsers'", RecyclerView.class);
    target.tvNoTestedUser = Utils.findRequiredViewAsType(source, R.id.tv_no_tested_user, "field 'tvNoTestedUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ask_next, "field 'btnAskNext' and method 'onNextClick'");
    target.btnAskNext = Utils.castView(view, R.id.btn_ask_next, "field 'btnAskNext'", Button.class);
    view2131689700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.askTypeTv = null;
    target.rvTestedUsers = null;
    target.tvNoTestedUser = null;
    target.btnAskNext = null;

    view2131689700.setOnClickListener(null);
    view2131689700 = null;

    this.target = null;
  }
}

/*
 * Fills the view fields of a CommentFreeTestResultActivity from an inflated layout and sends
 * clicks on five of those views to the activity's single onClick method through debounced
 * listeners. The constructor looks up each required view by id, casts it to its field type and
 * stores it on the target. For each clickable view it also keeps the View in a private field, so
 * unbind can detach the listener after the target's fields are cleared. Construct it once on the
 * UI thread and call unbind once; a second unbind throws.
 */
package com.galbedex.sm.ui.views.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class CommentFreeTestResultActivity_ViewBinding<T extends CommentFreeTestResultActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a later unbind call knows the
   * bindings are already gone.
   */
  protected T target;

  /**
   * Holds the same view as target.toolbarLeftIb, so its listener can still be removed once the
   * target's field has been nulled.
   */
  private View toolbarLeftIbView;

  private View shareBtnView;

  private View freeTestResultAgainView;

  private View freeTestResultShareView;

  private View freeTestResultAskView;

  @UiThread
  public CommentFreeTestResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A clickable view is looked up once and then used twice, for the typed field and for the
    // listener. The description string names both the field and the method in the lookup's error
    // message.
    view = Utils.findRequiredView(source, R.id.toolbar_left_ib, "field 'toolbarLeftIb' and method 'onClick'");
    target.toolbarLeftIb = Utils.castView(view, R.id.toolbar_left_ib, "field 'toolbarLeftIb'", ImageButton.class);
    toolbarLeftIbView = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous click is still
    // pending, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same target.onClick, so that method has to tell the buttons
        // apart by the view it is passed.
        target.onClick(p0);
      }
    });
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btn_reply, "field 'shareBtn' and method 'onClick'");
    target.shareBtn = Utils.castView(view, R.id.btn_reply, "field 'shareBtn'", Button.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.freeTestResultRv = Utils.findRequiredViewAsType(source, R.id.free_test_result_rv, "field 'freeTestResultRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.free_test_result_again, "field 'freeTestResultAgain' and method 'onClick'");
    target.freeTestResultAgain = Utils.castView(view, R.id.free_test_result_again, "field 'freeTestResultAgain'", ImageButton.class);
    freeTestResultAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free_test_result_share, "field 'freeTestResultShare' and method 'onClick'");
    target.freeTestResultShare = Utils.castView(view, R.id.free_test_result_share, "field 'freeTestResultShare'", ImageButton.class);
    freeTestResultShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free_test_result_ask, "field 'freeTestResultAsk' and method 'onClick'");
    target.freeTestResultAsk = Utils.castView(view, R.id.free_test_result_ask, "field 'freeTestResultAsk'", ImageButton.class);
    freeTestResultAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scroll view is only stored; it gets no listener and so has no private field.
    target.freeTestResultSv = Utils.findRequiredViewAsType(source, R.id.free_test_result_sv, "field 'freeTestResultSv'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target's fields stops the activity from keeping the unbound layout's views.
    target.toolbarLeftIb = null;
    target.tvTopbarTitle = null;
    target.ibSearch = null;
    target.shareBtn = null;
    target.freeTestResultRv = null;
    target.freeTestResultAgain = null;
    target.freeTestResultShare = null;
    target.freeTestResultAsk = null;
    target.freeTestResultSv = null;

    // Listeners are removed through the saved View references, because the target's fields were
    // already set to null above.
    toolbarLeftIbView.setOnClickListener(null);
    toolbarLeftIbView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    freeTestResultAgainView.setOnClickListener(null);
    freeTestResultAgainView = null;
    freeTestResultShareView.setOnClickListener(null);
    freeTestResultShareView = null;
    freeTestResultAskView.setOnClickListener(null);
    freeTestResultAskView = null;

    // Marks the bindings as cleared for the guard at the top.
    this.target = null;
  }
}

/*
 * Wires MainRelaxFragment to its layout: each bound field is filled with the view found by id in
 * the source root, checked against the field's type. Clicks on the toolbar button, the ib_search
 * button, the two today layouts and the custom fortune image are all routed to the fragment's
 * single onClick. Those five views are kept so unbind can detach their listeners after nulling the
 * fragment's fields. The constructor runs once per inflated root, and unbind is allowed only once.
 */
package com.galbedex.sm.ui.views.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MainRelaxFragment_ViewBinding<T extends MainRelaxFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind. The null check in unbind relies on this to reject a
   * second call.
   */
  protected T target;

  /**
   * These five fields keep the clickable views after the target's fields are cleared, so unbind
   * can still remove their listeners.
   */
  private View toolbarLeftIbView;

  private View menuIbView;

  private View yunshiLayoutView;

  private View yijiLayoutView;

  private View dzFortuneIvView;

  /**
   * Each required lookup throws if the id is missing from source, and each cast checks the view's
   * class. A layout that lacks or retypes any of these fifteen views fails here rather than later.
   */
  @UiThread
  public MainRelaxFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, so a failed lookup reports which binding
    // broke.
    view = Utils.findRequiredView(source, R.id.toolbar_left_ib, "field 'toolbarLeftIb' and method 'onClick'");
    target.toolbarLeftIb = Utils.castView(view, R.id.toolbar_left_ib, "field 'toolbarLeftIb'", ImageButton.class);
    toolbarLeftIbView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // re-enabled, which guards onClick against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLastStep = Utils.findRequiredViewAsType(source, R.id.tv_last_step, "field 'tvLastStep'", TextView.class);
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_search, "field 'menuIb' and method 'onClick'");
    target.menuIb = Utils.castView(view, R.id.ib_search, "field 'menuIb'", ImageButton.class);
    menuIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.relaxMasterRecommended = Utils.findRequiredViewAsType(source, R.id.relax_master_recommended, "field 'relaxMasterRecommended'", RecyclerView.class);
    target.relaxTodayYunshi = Utils.findRequiredViewAsType(source, R.id.relax_today_yunshi, "field 'relaxTodayYunshi'", TextView.class);
    target.relaxTodayJi = Utils.findRequiredViewAsType(source, R.id.relax_today_ji, "field 'relaxTodayJi'", TextView.class);
    target.relaxTodayYi = Utils.findRequiredViewAsType(source, R.id.relax_today_yi, "field 'relaxTodayYi'", TextView.class);
    target.relaxToolsRv = Utils.findRequiredViewAsType(source, R.id.relax_tools_icon_rv, "field 'relaxToolsRv'", RecyclerView.class);
    target.relaxComicRv = Utils.findRequiredViewAsType(source, R.id.relax_comic_rv, "field 'relaxComicRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.relax_refresh, "field 'refreshLayout'", PtrFrameLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.relax_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.relax_today_yunshi_layout, "field 'yunshi_layout' and method 'onClick'");
    target.yunshi_layout = Utils.castView(view, R.id.relax_today_yunshi_layout, "field 'yunshi_layout'", LinearLayout.class);
    yunshiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relax_yiji_layout, "field 'yiji_layout' and method 'onClick'");
    target.yiji_layout = Utils.castView(view, R.id.relax_yiji_layout, "field 'yiji_layout'", LinearLayout.class);
    yijiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relax_tools_fortune_bg_iv, "field 'dzFortuneIv' and method 'onClick'");
    target.dzFortuneIv = Utils.castView(view, R.id.relax_tools_fortune_bg_iv, "field 'dzFortuneIv'", ImageView.class);
    dzFortuneIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every bound field on the fragment, detaches the five click listeners, then drops the
   * target. Calling it a second time throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarLeftIb = null;
    target.tvLastStep = null;
    target.tvTopbarTitle = null;
    target.menuIb = null;
    target.relaxMasterRecommended = null;
    target.relaxTodayYunshi = null;
    target.relaxTodayJi = null;
    target.relaxTodayYi = null;
    target.relaxToolsRv = null;
    target.relaxComicRv = null;
    target.refreshLayout = null;
    target.nestedScrollView = null;
    target.yunshi_layout = null;
    target.yiji_layout = null;
    target.dzFortuneIv = null;

    // Listeners are removed from the saved views because the target's fields were nulled above.
    toolbarLeftIbView.setOnClickListener(null);
    toolbarLeftIbView = null;
    menuIbView.setOnClickListener(null);
    menuIbView = null;
    yunshiLayoutView.setOnClickListener(null);
    yunshiLayoutView = null;
    yijiLayoutView.setOnClickListener(null);
    yijiLayoutView = null;
    dzFortuneIvView.setOnClickListener(null);
    dzFortuneIvView = null;

    this.target = null;
  }
}

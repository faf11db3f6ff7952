/*
 * Connects SocialAddActivity's annotated fields to views found under the given source view and
 * routes clicks on seven of them to target.onClick. The constructor fills every field and throws
 * if a required view is missing or has the wrong type. unbind reverses the work by nulling the
 * fields, removing the listeners and dropping the target, and can succeed only once.
 */
package com.galbedex.sm.ui.views.information;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbedex.baseproject.views.widget.dialog.FaceExpressionView;
import com.galbedex.sm.R;

/**
 * Generic over T so the same binding works for subclasses of SocialAddActivity.
 */
public class SocialAddActivity_ViewBinding<T extends SocialAddActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  protected T target;

  /**
   * Views that carry click listeners are kept here so unbind can detach the listeners after the
   * target's fields have been nulled.
   */
  private View viewBtnReply;

  private View viewAddSocialFace;

  private View viewAddSocialHuati;

  private View viewAddSocialImage;

  private View viewAddSocialVideo;

  private View viewAddSocialEt;

  private View viewTvLastStep;

  /**
   * Must run on the UI thread; source is the view tree that contains every id looked up below.
   */
  @UiThread
  public SocialAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    // Views that are both a field and a click source are looked up once as plain View and then
    // cast, so the field and the listener share one reference.
    view = Utils.findRequiredView(source, R.id.btn_reply, "field 'btnReply' and method 'onClick'");
    target.btnReply = Utils.castView(view, R.id.btn_reply, "field 'btnReply'", Button.class);
    viewBtnReply = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap on publish reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_social_face, "field 'addSocialFace' and method 'onClick'");
    target.addSocialFace = Utils.castView(view, R.id.add_social_face, "field 'addSocialFace'", ImageView.class);
    viewAddSocialFace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_social_huati, "field 'addSocialHuati' and method 'onClick'");
    target.addSocialHuati = Utils.castView(view, R.id.add_social_huati, "field 'addSocialHuati'", ImageView.class);
    viewAddSocialHuati = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_social_image, "field 'addSocialImage' and method 'onClick'");
    target.addSocialImage = Utils.castView(view, R.id.add_social_image, "field 'addSocialImage'", ImageView.class);
    viewAddSocialImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_social_video, "field 'addSocialVideo' and method 'onClick'");
    target.addSocialVideo = Utils.castView(view, R.id.add_social_video, "field 'addSocialVideo'", ImageView.class);
    viewAddSocialVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The image grid is only assigned to a field and gets no listener.
    target.addSocialImageRv = Utils.findRequiredViewAsType(source, R.id.add_social_image_rv, "field 'addSocialImageRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_social_et, "field 'addSocialEt' and method 'onClick'");
    target.addSocialEt = Utils.castView(view, R.id.add_social_et, "field 'addSocialEt'", EditText.class);
    viewAddSocialEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolbarLeftIb = Utils.findRequiredViewAsType(source, R.id.toolbar_left_ib, "field 'toolbarLeftIb'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.tv_last_step, "field 'tvLastStep' and method 'onClick'");
    target.tvLastStep = Utils.castView(view, R.id.tv_last_step, "field 'tvLastStep'", TextView.class);
    viewTvLastStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The emoji panel is looked up last; like every lookup here, a missing id stops binding with
    // an exception.
    target.addSocialFaceView = Utils.findRequiredViewAsType(source, R.id.add_social_face_view, "field 'addSocialFaceView'", FaceExpressionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTopbarTitle = null;
    target.ibSearch = null;
    target.btnReply = null;
    target.addSocialFace = null;
    target.addSocialHuati = null;
    target.addSocialImage = null;
    target.addSocialVideo = null;
    target.addSocialImageRv = null;
    target.addSocialEt = null;
    target.toolbarLeftIb = null;
    target.tvLastStep = null;
    target.addSocialFaceView = null;

    // Listeners are removed as well as references, so the views no longer call into the activity
    // after unbind.
    viewBtnReply.setOnClickListener(null);
    viewBtnReply = null;
    viewAddSocialFace.setOnClickListener(null);
    viewAddSocialFace = null;
    viewAddSocialHuati.setOnClickListener(null);
    viewAddSocialHuati = null;
    viewAddSocialImage.setOnClickListener(null);
    viewAddSocialImage = null;
    viewAddSocialVideo.setOnClickListener(null);
    viewAddSocialVideo = null;
    viewAddSocialEt.setOnClickListener(null);
    viewAddSocialEt = null;
    viewTvLastStep.setOnClickListener(null);
    viewTvLastStep = null;

    // Clearing target last makes any later unbind fail at the check above.
    this.target = null;
  }
}

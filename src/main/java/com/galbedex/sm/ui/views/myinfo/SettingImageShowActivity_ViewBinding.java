/*
 * Links SettingImageShowActivity's three option rows and their three check boxes to views found by
 * id under a source view, and later releases them. Each lookup goes through
 * Utils.findRequiredViewAsType, which throws if a view is missing or has a different type. unbind
 * sets all six fields and the held target back to null. A second unbind call then finds no target
 * and throws IllegalStateException. The fields are filled only between construction and unbind.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class SettingImageShowActivity_ViewBinding<T extends SettingImageShowActivity> implements Unbinder {
  /**
   * Held until unbind; a null value means the views were already released.
   */
  protected T target;

  @UiThread
  public SettingImageShowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.settingImageShowAdjust = Utils.findRequiredViewAsType(source, R.id.setting_image_show_adjust, "field 'settingImageShowAdjust'", RelativeLayout.class);
    target.settingImageShowAdjustCb = Utils.findRequiredViewAsType(source, R.id.setting_image_show_adjust_cb, "field 'settingImageShowAdjustCb'", CheckBox.class);
    target.settingImageShowAlways = Utils.findRequiredViewAsType(source, R.id.setting_image_show_always, "field 'settingImageShowAlways'", RelativeLayout.class);
    target.settingImageShowAlwaysCb = Utils.findRequiredViewAsType(source, R.id.setting_image_show_always_cb, "field 'settingImageShowAlwaysCb'", CheckBox.class);
    target.settingImageShowNo = Utils.findRequiredViewAsType(source, R.id.setting_image_show_no, "field 'settingImageShowNo'", RelativeLayout.class);
    target.settingImageShowNoCb = Utils.findRequiredViewAsType(source, R.id.setting_image_show_no_cb, "field 'settingImageShowNoCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against releasing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.settingImageShowAdjust = null;
    target.settingImageShowAdjustCb = null;
    target.settingImageShowAlways = null;
    target.settingImageShowAlwaysCb = null;
    target.settingImageShowNo = null;
    target.settingImageShowNoCb = null;

    this.target = null;
  }
}

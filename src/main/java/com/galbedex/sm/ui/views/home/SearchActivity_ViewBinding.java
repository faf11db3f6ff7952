/*
 * Binder that, in its constructor, finds each of the six view ids behind SearchActivity's
 * @BindView fields in source and assigns the typed view to the matching field; unbind sets those
 * fields back to null and drops the target.
 */
package com.galbedex.sm.ui.views.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field description, when the id is missing or the
    // view is of a different type.
    target.termText = Utils.findRequiredViewAsType(source, R.id.public_search_term_txt, "field 'termText'", TextView.class);
    target.termImg = Utils.findRequiredViewAsType(source, R.id.dropdown_img, "field 'termImg'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.terms_search_edit, "field 'searchEdit'", EditText.class);
    target.searchImg = Utils.findRequiredViewAsType(source, R.id.terms_search_img, "field 'searchImg'", ImageView.class);
    target.searchResultContent = Utils.findRequiredViewAsType(source, R.id.search_result_content, "field 'searchResultContent'", FrameLayout.class);
    target.termLinear = Utils.findRequiredViewAsType(source, R.id.public_search_term_linear, "field 'termLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.termText = null;
    target.termImg = null;
    target.searchEdit = null;
    target.searchImg = null;
    target.searchResultContent = null;
    target.termLinear = null;

    this.target = null;
  }
}

/*
 * Implements ButterKnife's ViewBinder for PayTestResultActivity by returning a new
 * PayTestResultActivity_ViewBinding built from the target, finder and source.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayTestResultActivity_ViewBinder
  implements ViewBinder<PayTestResultActivity>
{
  public Unbinder bind(Finder finder, PayTestResultActivity target, Object source)
  {
    return new PayTestResultActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Implements ButterKnife's ViewBinder for PayTestInputActivity by returning a new
 * PayTestInputActivity_ViewBinding built from the target, finder and source.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayTestInputActivity_ViewBinder
  implements ViewBinder<PayTestInputActivity>
{
  public Unbinder bind(Finder finder, PayTestInputActivity target, Object source)
  {
    return new PayTestInputActivity_ViewBinding<>(target, finder, source);
  }
}

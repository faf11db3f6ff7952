/*
 * Implements ButterKnife's ViewBinder for PayTestHistoryActivity by returning a new
 * PayTestHistoryActivity_ViewBinding built from the target, finder and source.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayTestHistoryActivity_ViewBinder
  implements ViewBinder<PayTestHistoryActivity>
{
  public Unbinder bind(Finder finder, PayTestHistoryActivity target, Object source)
  {
    return new PayTestHistoryActivity_ViewBinding<>(target, finder, source);
  }
}

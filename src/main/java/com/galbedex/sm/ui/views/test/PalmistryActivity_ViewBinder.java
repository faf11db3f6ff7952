/*
 * Implements ButterKnife's ViewBinder for PalmistryActivity by returning a new
 * PalmistryActivity_ViewBinding built from the target, finder and source.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PalmistryActivity_ViewBinder
  implements ViewBinder<PalmistryActivity>
{
  public Unbinder bind(Finder finder, PalmistryActivity target, Object source)
  {
    return new PalmistryActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Implements ButterKnife's ViewBinder for FunTestDetailActivity by returning a new
 * FunTestDetailActivity_ViewBinding built from the target, finder and source.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FunTestDetailActivity_ViewBinder
  implements ViewBinder<FunTestDetailActivity>
{
  public Unbinder bind(Finder finder, FunTestDetailActivity target, Object source)
  {
    return new FunTestDetailActivity_ViewBinding<>(target, finder, source);
  }
}

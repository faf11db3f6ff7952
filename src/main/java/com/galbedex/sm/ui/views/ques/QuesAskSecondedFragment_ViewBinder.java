/*
 * Butter Knife binder for QuesAskSecondedFragment. bind only forwards to createUnbinder, which
 * returns a new QuesAskSecondedFragmentUnbinder built from the target, finder and source, passed
 * in that order.
 */
package com.galbedex.sm.ui.views.ques;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuesAskSecondedFragment_ViewBinder implements ViewBinder<QuesAskSecondedFragment> {
  @Override
  public Unbinder bind(Finder finder, QuesAskSecondedFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,
      QuesAskSecondedFragment target, Object source) {
    return new QuesAskSecondedFragmentUnbinder<QuesAskSecondedFragment>(target, finder, source);
  }
}

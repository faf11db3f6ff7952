/*
 * Butter Knife binder for QuesAskActivity. bind only forwards to createUnbinder, which returns a
 * new QuesAskActivityUnbinder built from the target, finder and source, in that order.
 */
package com.galbedex.sm.ui.views.ques;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuesAskActivity_ViewBinder implements ViewBinder<QuesAskActivity> {
  @Override
  public Unbinder bind(Finder finder, QuesAskActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,
      QuesAskActivity target, Object source) {
    return new QuesAskActivityUnbinder<QuesAskActivity>(target, finder, source);
  }
}

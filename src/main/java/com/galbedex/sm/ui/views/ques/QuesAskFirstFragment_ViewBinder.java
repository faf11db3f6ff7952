/*
 * Butter Knife binder for QuesAskFirstFragment. bind only forwards to createUnbinder, which
 * returns a new QuesAskFirstFragmentUnbinder built from the target, finder and source, passed in
 * that order.
 */
package com.galbedex.sm.ui.views.ques;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuesAskFirstFragment_ViewBinder implements ViewBinder<QuesAskFirstFragment> {
  @Override
  public Unbinder bind(Finder finder, QuesAskFirstFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,
      QuesAskFirstFragment target, Object source) {
    return new QuesAskFirstFragmentUnbinder<QuesAskFirstFragment>(target, finder, source);
  }
}

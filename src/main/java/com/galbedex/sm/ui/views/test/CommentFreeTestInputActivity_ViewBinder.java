/*
 * Butter Knife binder for CommentFreeTestInputActivity. bind only forwards to createUnbinder,
 * which returns a new CommentFreeTestInputActivityUnbinder built from the target, finder and
 * source, passed in that order.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentFreeTestInputActivity_ViewBinder implements ViewBinder<CommentFreeTestInputActivity> {
  @Override
  public Unbinder bind(Finder finder, CommentFreeTestInputActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(
      Finder finder, CommentFreeTestInputActivity target, Object source) {
    return new CommentFreeTestInputActivityUnbinder<CommentFreeTestInputActivity>(target, finder, source);
  }
}

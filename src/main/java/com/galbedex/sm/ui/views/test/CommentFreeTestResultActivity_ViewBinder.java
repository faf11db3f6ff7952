/*
 * Butter Knife binder for CommentFreeTestResultActivity. bind only forwards to createUnbinder,
 * which returns a new CommentFreeTestResultActivityUnbinder built from the target, finder and
 * source, passed in that order.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentFreeTestResultActivity_ViewBinder implements ViewBinder<CommentFreeTestResultActivity> {
  @Override
  public Unbinder bind(Finder finder, CommentFreeTestResultActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(
      Finder finder, CommentFreeTestResultActivity target, Object source) {
    return new CommentFreeTestResultActivityUnbinder<CommentFreeTestResultActivity>(target, finder, source);
  }
}

/*
 * Butter Knife binder for CommentTestMoreActivity. bind only forwards to createUnbinder, which
 * returns a new CommentTestMoreActivityUnbinder built from the target, finder and source, passed
 * in that order.
 */
package com.galbedex.sm.ui.views.test;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentTestMoreActivity_ViewBinder implements ViewBinder<CommentTestMoreActivity> {
  @Override
  public Unbinder bind(Finder finder, CommentTestMoreActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,
      CommentTestMoreActivity target, Object source) {
    return new CommentTestMoreActivityUnbinder<CommentTestMoreActivity>(target, finder, source);
  }
}

/*
 * Implements every Animator.AnimatorListener callback as an empty method. An anonymous subclass
 * then overrides only the callbacks it needs, such as onAnimationEnd alone, and ignores the other
 * three.
 */
package com.galbedex.baseproject.views.widget.simplelistener;

import android.animation.Animator;

/**
 * 空实现的Animator.AnimatorListener，按需覆写
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

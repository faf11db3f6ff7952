package com.galbedex.sm.ui.util.customwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Calendar box that folds to the rows between collapseStart and collapseEnd (the selected week)
 * and unfolds to its original height. Scrolling the inner scroll view down from its top folds it;
 * scrolling back to the top unfolds it. The listener hears 0 when folded and 1 when unfolded.
 */
public class CollapsibleLayout extends LinearLayout {
    private static final int DURATION = 300;
    private int originalHeight;
    private int collapseStart;
    private int collapseEnd;
    private float progress = 0f;
    private boolean collapsed = false;
    private ValueAnimator animator;
    private OnCollapseListener listener;

    public interface OnCollapseListener {
        void onCollapseToggled(int status);
    }

    public CollapsibleLayout(Context context) {
        super(context);
    }

    public CollapsibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsOrExpandListenter(OnCollapseListener listener) {
        this.listener = listener;
    }

    public void setInnerScrollView(final ScrollView scrollView) {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() > 0 && !collapsed) {
                    collapse();
                    notifyToggled();
                } else if (scrollView.getScrollY() == 0 && collapsed) {
                    expand();
                    notifyToggled();
                }
            }
        });
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
        apply();
    }

    public void setCollapseRange(int start, int end) {
        this.collapseStart = start;
        this.collapseEnd = end;
        apply();
    }

    public void collapse() {
        collapsed = true;
        animateTo(1f);
    }

    public void expand() {
        collapsed = false;
        animateTo(0f);
    }

    private void notifyToggled() {
        if (listener != null) {
            listener.onCollapseToggled(collapsed ? 0 : 1);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                apply();
            }
        });
        animator.start();
    }

    /**
     * Height goes from originalHeight to the folded rows as progress goes from 0 to 1, while the
     * content scrolls up by collapseStart.
     */
    private void apply() {
        if (originalHeight <= 0) {
            return;
        }
        int foldedHeight = collapseEnd - collapseStart;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = Math.round(originalHeight - progress * (originalHeight - foldedHeight));
            setLayoutParams(params);
        }
        scrollTo(0, Math.round(progress * collapseStart));
    }
}

/*
 * Slides each newly reached list item up into place the first time it is bound, and resets items
 * at or above the last animated position without animation. Subclasses call animateItem when
 * binding and implement reset, and setLastPosition lets callers move the threshold.
 */
package com.galbedex.sm.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galbedex.sm.ui.util.ViewAnimUtil;

public abstract class AnimatedRecyclerAdapter extends RecyclerView.Adapter
{

	/**
	 * Extra travel in pixels. It defaults to 0, which makes the second phase a no-op (from 0 to
	 * 0).
	 */
	protected int offset = 0;
	protected int lastPosition = -1;
	protected boolean animationEnabled = true;

	public void setLastPosition(int lastPosition)
	{
		this.lastPosition = lastPosition;
	}

	public abstract void reset();

	protected void animateItem(RecyclerView.ViewHolder holder)
	{
		int position = holder.getAdapterPosition();
		// Positions at or below lastPosition have already been shown, so scrolling back up resets
		// the view instead of replaying the slide.
		if (!animationEnabled || position <= lastPosition)
			ViewAnimUtil.reset(holder.itemView);
		else
		{
			final View view = holder.itemView;

			// Example: with a measured height of 200 and an offset of 10, the view moves from 220
			// to 0 in 300 ms, then from -20 to 0 in 500 ms, because playSequentially runs the two
			// animators in order.
			ObjectAnimator in = ObjectAnimator.ofFloat(view, "translationY",
					new float[] { view.getMeasuredHeight() + offset * 2, 0 }).setDuration(300);
			in.setInterpolator(new AccelerateInterpolator());

			ObjectAnimator out = ObjectAnimator.ofFloat(view, "translationY", new float[] { -offset * 2, 0 }).setDuration(500);
			out.setInterpolator(new DecelerateInterpolator());

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playSequentially(in, out);
			animatorSet.start();

			lastPosition = position;
		}
	}
}

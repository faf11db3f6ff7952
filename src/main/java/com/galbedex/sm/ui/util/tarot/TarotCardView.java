package com.galbedex.sm.ui.util.tarot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galbedex.sm.R;

/**
 * One of the ten face-down cards spread over the divination frame. The user drags one card down
 * to the panel at the bottom of the frame; dropped there it tells its callback, dropped anywhere
 * else it slides back to its place in the spread.
 */
@SuppressLint("ViewConstructor")
public class TarotCardView extends ImageView {
    private final int frameHeight;
    private final int cardHeight;
    private final int frameTop;
    private final int position;
    private final float homeX;
    private final float homeY;
    private final CardCallback callback;
    private float touchOffsetX;
    private float touchOffsetY;

    public interface CardCallback {
        void onSpreadFinished(int position);
    }

    /**
     * Card position of ten: position 0 lies at the left edge and 9 at the right, all in one row in
     * the upper part of the frame.
     */
    public TarotCardView(Context context, int screenWidth, int frameHeight, int cardWidth, int cardHeight,
                         int position, int frameTop, CardCallback callback) {
        super(context);
        this.frameHeight = frameHeight;
        this.cardHeight = cardHeight;
        this.frameTop = frameTop;
        this.position = position;
        this.callback = callback;
        homeX = (screenWidth - cardWidth) * position / 9f;
        homeY = cardHeight / 2f;
        setScaleType(ScaleType.FIT_XY);
        setImageResource(R.drawable.tarot_back);
        setTranslationX(homeX);
        setTranslationY(homeY);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getRawX() - getTranslationX();
                touchOffsetY = event.getRawY() - frameTop - getTranslationY();
                bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - touchOffsetX);
                setTranslationY(event.getRawY() - frameTop - touchOffsetY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropped with its middle inside the bottom card-high band of the frame.
                if (event.getAction() == MotionEvent.ACTION_UP && getTranslationY() + cardHeight / 2f > frameHeight - cardHeight) {
                    callback.onSpreadFinished(position);
                } else {
                    animate().translationX(homeX).translationY(homeY).setDuration(200).start();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

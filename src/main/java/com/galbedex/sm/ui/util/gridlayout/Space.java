package com.galbedex.sm.ui.util.gridlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A Space is a lightweight View subclass that may be used to create gaps between components in general
 * purpose layouts.
 *
 * The main reason to use a Space rather than a plain View, or the null object is that Space takes
 * advantage of layout optimizations that cause the Space not to be instantiated. As a result, using Space
 * is more lightweight than the alternatives.
 */
public final class Space extends View {

    public Space(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        /* Overkill, but lets overcome any mistakes made in resource files... */
        if (getVisibility() == View.VISIBLE) setVisibility(INVISIBLE);
    }

    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context) {
        this(context, null);
    }

    /**
     * Draw the Space using the default View drawing.
     *
     * @param canvas The Canvas on which to draw.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * AT_MOST caps the wanted size, EXACTLY takes the parent's size, and UNSPECIFIED keeps the
     * wanted size. Example with size 20: AT_MOST 50 gives 20, AT_MOST 10 gives 10, and EXACTLY 50
     * gives 50.
     */
    private static int resolveDimension(int size, int measureSpec){
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                return Math.min(size, specSize);
            case MeasureSpec.EXACTLY:
                return specSize;
            default: //MeasureSpec.UNSPECIFIED:
                return size;
        }
    }

    /**
     * Compute the size of this Space as per the given measure specs, starting from the
     * suggested minimum width and height.
     *
     * @param widthMeasureSpec a horizontal space requirement as imposed by the parent
     * @param heightMeasureSpec a vertical space requirement as imposed by the parent
     *
     * @see android.view.View#getSuggestedMinimumWidth()
     * @see android.view.View#getSuggestedMinimumHeight()
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting from the suggested minimum means a Space sized only by minWidth/minHeight or
        // its background still reserves that room.
        setMeasuredDimension(resolveDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                             resolveDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}

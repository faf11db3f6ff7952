package com.galbedex.sm.ui.util;

import android.view.View;

/**
 * Puts a recycled item view back to its resting state after an animation.
 */
public class ViewAnimUtil {

    public static void reset(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
    }
}

/*
 * Changes the status bar color and icon contrast through Window flags and decor-view system UI
 * flags. Each method does nothing on versions too old for its feature.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与字体深浅
 */
public class StatusBarUtil {

    /**
     * @param translucent 为true时内容延伸到状态栏下，状态栏透明；否则状态栏取colorRes色（0为透明）
     */
    public static void transparencyBar(Activity activity, boolean translucent, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the translucent flag is cleared and the window
        // draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (translucent) {
            // Existing UI flags are kept. These two let the layout extend under the status bar
            // while keeping the insets stable.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(0);
        } else {
            // A colorRes of 0 yields color 0, which is fully transparent.
            window.setStatusBarColor(colorRes == 0 ? 0 : ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * 状态栏深色字体(6.0以上)
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 状态栏浅色字体
     */
    public static void StatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is cleared, leaving the other flags as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

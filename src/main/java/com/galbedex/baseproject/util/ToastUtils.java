/*
 * Shows toasts from any thread. Every overload leads to showToast. Resource overloads resolve the
 * string first, and View overloads pass null text. showToast hops to the UI thread through the
 * activity but builds the toast from the application context.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {

    /**
     * Mutable defaults; changing them alters the duration of every overload that takes no
     * duration.
     */
    public static int CONSTANT_DURA = Toast.LENGTH_SHORT;
    public static int CONSTANT_DURA_LONG = Toast.LENGTH_LONG;

    public static void show(Activity activity, int resId) {
        show(activity, resId, CONSTANT_DURA);
    }

    public static void show(Activity activity, int resId, int duration) {
        // activity must be non-null here, because getString runs before showToast's null check.
        showToast(activity, activity.getString(resId), null, duration);
    }

    public static void show(Activity activity, String msg) {
        show(activity, msg, CONSTANT_DURA);
    }

    public static void show(Activity activity, String msg, int duration) {
        showToast(activity, msg, null, duration);
    }

    public static void show(Activity activity, View msg) {
        show(activity, msg, CONSTANT_DURA);
    }

    public static void show(Activity activity, View msg, int duration) {
        showToast(activity, null, msg, duration);
    }

    private static void showToast(final Activity activity, final String msg, final View view, final int duration) {
        // Does nothing for a null activity, or for empty text with no view.
        if (activity == null || (TextUtils.isEmpty(msg) && view == null)) {
            return;
        }

        final Context context = activity.getApplicationContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For the View overloads, msg is null and setView replaces the text content.
                Toast toast = Toast.makeText(context, msg, duration);
                if (view != null) {
                    toast.setView(view);
                }
                toast.show();
            }
        });
    }


}

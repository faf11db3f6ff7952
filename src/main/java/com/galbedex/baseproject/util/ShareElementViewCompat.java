/*
 * One registered callback turns the page index returned by the image viewer into the caller's
 * matching view. That view becomes the only shared element of the return transition. The callback
 * is set within the package and used once: onActivityReenter clears it, so it must be set again
 * before each launch.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * 共享元素返回动画：看图页返回时按其停留的位置取回对应的View作为返回动画的目标
 */
public class ShareElementViewCompat {

    public static final String TRANSITION_NAME = "share_image";
    public static final String EXTRA_INDEX = "index";

    private static OnBindShareElementViewCallback bindCallback;

    public interface OnBindShareElementViewCallback {
        View onBindShareElement(int position);
    }

    static void setBindCallback(OnBindShareElementViewCallback callback) {
        bindCallback = callback;
    }

    public static void onActivityReenter(Activity activity, int resultCode, Intent data) {
        // Nothing is remapped without a callback or an index extra; ImageShowActivity.finish
        // writes that extra.
        if (bindCallback == null || data == null || !data.hasExtra(EXTRA_INDEX)) return;
        mapExitView(activity, bindCallback.onBindShareElement(data.getIntExtra(EXTRA_INDEX, 0)));
        bindCallback = null;
    }

    static void mapExitView(Activity activity, final View view) {
        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Clearing first drops any default match, and a null view leaves the return
                // transition with no shared element.
                sharedElements.clear();
                if (view != null) {
                    sharedElements.put(TRANSITION_NAME, view);
                }
            }
        });
    }
}

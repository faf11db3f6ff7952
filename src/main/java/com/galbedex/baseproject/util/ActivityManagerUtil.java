/*
 * Keeps a lazily created singleton stack of activities that screens push and pop themselves, so
 * currentActivity is the last pushed one still registered and popAllActivity can close them all.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开Activity的堆栈
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtil() {
    }

    public static synchronized ActivityManagerUtil getScreenManager() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        // Pushing the same activity twice adds two entries; popActivity removes only the first of
        // them.
        activityStack.add(activity);
    }

    /**
     * 移出堆栈，不结束Activity
     */
    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶Activity，栈空时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束并移出所有Activity
     */
    public void popAllActivity() {
        // Pops from the top, so the newest activity is finished first; ones that are already
        // finishing are only removed.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

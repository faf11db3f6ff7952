/*
 * Answers whether an Activity has others beneath it in its task by negating isTaskRoot.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;

/**
 * 任务栈查询
 */
public class RunningTaskUtil {

    /**
     * activity之下是否还有本任务的其他Activity(即它不是任务的根)
     */
    public static boolean isOntherActivyRunning(Activity activity) {
        return !activity.isTaskRoot();
    }
}

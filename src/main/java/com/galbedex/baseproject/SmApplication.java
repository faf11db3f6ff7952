package com.galbedex.baseproject;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口：初始化日志与数据库
 */
public class SmApplication extends Application {

    /**
     * 隐式启动本应用组件的action前缀（ACTION_HEADER + ".组件名"）
     */
    public static final String ACTION_HEADER = "com.galbedex.sm";

    public static SmApplication application;
    private static SmDbOpenHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        helper = OpenHelperManager.getHelper(this, SmDbOpenHelper.class);
    }

    public static SmApplication getInstance() {
        return application;
    }

    /**
     * 全局的数据库帮助类
     */
    public static SmDbOpenHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(application, SmDbOpenHelper.class);
        }
        return helper;
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}

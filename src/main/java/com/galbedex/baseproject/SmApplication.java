/*
 * Application subclass that, at startup, stores itself in a static field, installs the Android
 * logger adapter, opens the shared ORMLite helper and wraps the default uncaught-exception
 * handler. The wrapper writes each crash as a CrashBean row through that helper, then hands the
 * exception on to the earlier handler. Static getters expose the instance, the helper and the name
 * of the current process.
 */
package com.galbedex.baseproject;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.CrashBean;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.AppUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

/**
 * 应用入口：初始化日志与数据库，保存未捕获的异常
 */
public class SmApplication extends Application {

    /**
     * 隐式启动本应用组件的action前缀（ACTION_HEADER + ".组件名"）
     */
    public static final String ACTION_HEADER = "com.galbedex.sm";

    /**
     * Null until onCreate runs; getInstance and the crash-upload broadcast read it.
     */
    public static SmApplication application;
    private static SmDbOpenHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        helper = OpenHelperManager.getHelper(this, SmDbOpenHelper.class);
        // The earlier handler is kept so the platform's usual crash handling still runs after the
        // row is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    saveCrash(e);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            }
        });
    }

    /**
     * 保存崩溃日志，下次启动时由 CrashDataUploadReceiver 上传
     */
    private static void saveCrash(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        // The user id falls back to "0" when no user is stored; the row also takes the device
        // model and the app version code.
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        try {
            getHelper().getCrashBeanDao().create(new CrashBean(Build.MODEL, String.valueOf(AppUtil.getAppVersionCode()),
                    user == null ? "0" : String.valueOf(user.getUserId()), trace.toString()));
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    public static SmApplication getInstance() {
        return application;
    }

    /**
     * 全局的数据库帮助类
     */
    public static SmDbOpenHelper getHelper() {
        // Reuses the helper opened in onCreate; ORMLite is asked again only while the field is
        // still null.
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
        // Returns null when the system gives no process list or no entry matches this pid.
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

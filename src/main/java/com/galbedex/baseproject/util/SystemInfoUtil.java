/*
 * Process-wide holder of a private SharedPreferences file that stores the last login name and
 * password.
 */
package com.galbedex.baseproject.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机保存的登录信息
 */
public class SystemInfoUtil {

    private static SystemInfoUtil instance;
    private final SharedPreferences sp;

    private SystemInfoUtil(Context context) {
        // The application context is used so that the long-lived singleton never keeps an Activity
        // alive.
        sp = context.getApplicationContext().getSharedPreferences("system_info", Context.MODE_PRIVATE);
    }

    public static synchronized SystemInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInfoUtil(context);
        }
        return instance;
    }

    /**
     * 记下最近登录的账号与密码
     */
    public void saveRegisterInfo(String loginName, String password) {
        // apply writes to disk asynchronously and reports no failure.
        sp.edit().putString("loginName", loginName).putString("password", password).apply();
    }
}

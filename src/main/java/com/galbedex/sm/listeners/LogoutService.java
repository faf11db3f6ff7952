/*
 * Ends the user session when started: it passes UserSessionManager.logout a callback that logs out
 * of RongIMManager and stops the PushManager service, then stops itself.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.igexin.sdk.PushManager;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIMManager;

import java.sql.SQLException;

public class LogoutService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            Logger.e("LogoutService 启动");
            UserSessionManager.getInstance()
                    .logout(new Runnable() {
                        @Override
                        public void run() {
                            //注销融云
                            RongIMManager.getInstance().logout();
                            //清除个推
                            PushManager.getInstance().stopService(SmApplication.getInstance());
                        }
                    });
            // stopSelf sits inside the try, so a SQLException from logout skips it and the service
            // keeps running.
            stopSelf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

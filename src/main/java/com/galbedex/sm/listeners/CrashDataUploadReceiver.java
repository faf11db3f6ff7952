/*
 * Uploads locally stored crash records when the crash-upload broadcast action arrives. Each record
 * is sent through the post-object service and deleted from the local table only when its response
 * callback runs, so a record whose upload never gets a response stays for the next broadcast. A
 * record whose content equals the one just seen is deleted without being sent.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.CrashBean;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import okhttp3.Call;

public class CrashDataUploadReceiver extends BroadcastReceiver {
    private GenericDao<CrashBean> crashDao;
    /**
     * Content of the last crash handled. It lives as long as this receiver object, so duplicate
     * detection carries over between onReceive calls on the same instance.
     */
    private String lastCrashContent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and the DAO is created only for the upload action.
        boolean uploadBroadcast = "com.galbedex.broadcast.upload.crash".equals(intent.getAction());
        try {
            if (uploadBroadcast) {
                crashDao = new GenericDao<CrashBean>(DaoManager.getDbHelper(SmApplication.application).getCrashBeanDao());
                List<CrashBean> crashBeanList = crashDao.queryAll();
                if (crashBeanList != null) {
                    Logger.d("检测到报错日志。");
                    for (final CrashBean crash : crashBeanList) {
                        String crashContent = crash.getContent();
                        // Drops consecutive duplicates locally. Example: rows with contents A, A,
                        // B upload A, delete the second A at once, and upload B. TextUtils.equals
                        // also treats two nulls as equal, so while the field is still null, a
                        // record with null content is deleted unsent.
                        if (TextUtils.equals(lastCrashContent, crashContent)) {
                            crashDao.delete(crash);
                            continue;
                        } else {
                            lastCrashContent = crash.getContent();
                        }
                        ManagerRegistry.getPostObjectService().uploadErrorLog(crash.getMode(), crash.getScode(), crash.getUid(), crash.getContent(), new ResponseCallback<String>() {
                            @Override
                            public void _onResponse(Call call, String s) throws IOException {
                                onCrashUploaded(call, s);
                            }

                            public void onCrashUploaded(Call call, String s) throws IOException {
                                // crashDao is a field, so this delete uses the DAO created by the
                                // latest onReceive.
                                if (crashDao != null) {
                                    try {
                                        crashDao.delete(crash);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Logger.d(s);
                            }


                        });
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

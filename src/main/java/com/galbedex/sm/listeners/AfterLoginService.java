/*
 * Runs post-login checks each time the service is started. After a one-second delay, a background
 * task checks for an app upgrade, for a banner image to show, and for free external storage. A
 * shared Semaphore limits how many of these checks are in flight. Each check takes a permit before
 * it starts and returns it when its callback or delayed task completes, or at once when it has
 * nothing to do. Any dialog goes on whatever activity ActivityManagerUtil reports as current, and
 * only if that activity is not finishing.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.ActivityManagerUtil;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.ui.views.widget.NewUserGoldDialog;
import com.galbedex.sm.utils.ShortcutUpgradeUtil;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AfterLoginService extends Service {
    /**
     * checkStorageSpace returns STATUS_SUCCESS when space is sufficient and the literal 1 when it
     * is low.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_ERROR = -1;
    private static final int STATUS_WARNING = 2;
    /**
     * Starts with one permit; startStartupChecks raises the count before the checks begin.
     */
    Semaphore semaphore = new Semaphore(1);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command schedules a fresh round of checks.
        startStartupChecks();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The work runs in a DelayedBackgroundTask that starts after one second and returns null, so
     * it yields no result.
     */
    public void startStartupChecks() {
        new DelayedBackgroundTask<Integer>(1, TimeUnit.SECONDS) {
            @Override
            public Integer doSomethingBackground() {
                // Permit trace: 1 at start, and this release makes 2. checkAppUpdate takes one,
                // leaving 1, and checkSmBanner takes the last. checkStorageSpace then blocks this
                // background thread until one of the first two checks completes and releases. The
                // final acquireUninterruptibly waits for one more release. When a check has
                // nothing to send, it releases at once and nothing blocks.
                semaphore.release();
                checkAppUpdate();
                checkSmBanner();
                checkStorageSpace();
                semaphore.acquireUninterruptibly();
                return null;
            }
        }.execute();
    }

    /**
     * 【存储空间提示】
     * 当手机剩余存储空间不足时，提示用户清理手机空间
     */
    private void checkStorageSpace() {
        try {
            // Waits for a permit. The permit is returned in onComplete of the delayed task, or in
            // the catch if the wait is interrupted.
            semaphore.acquire();
            new DelayedBackgroundTask<Integer>(2, TimeUnit.SECONDS) {
                @Override
                public Integer doSomethingBackground() {
                    // A value under 100 from AppUtil.getSDFreeSize counts as low space; its unit
                    // is whatever that helper returns.
                    long sdAvailableSize = AppUtil.getSDFreeSize();
                    if (sdAvailableSize < 100L) {
                        return 1;
                    } else {
                        return AfterLoginService.STATUS_SUCCESS;
                    }
                }

                @Override
                public void onNext(Integer status) {
                    if (status == 1) {
                        final Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
                        // The dialog needs a live activity. If none is current, or it is
                        // finishing, the warning is dropped.
                        if (activity != null && !activity.isFinishing()) {
                            new SmDefaultDialog.Builder(activity)
                                    .setTitle("容量不足")
                                    .setMessage("您手机外部储存容量较低，建议您清理手机文件后再继续使用应用，以避免出现在使用过程中发生错误。")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("查看容量", new SmDefaultDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog smAlertDialog, int which) {
                                            // The positive button dismisses the dialog, then
                                            // starts an intent naming the system Settings
                                            // component from the current activity.
                                            smAlertDialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                                            intent.setPackage(AfterLoginService.this.getPackageName());
                                            intent.setAction("android.intent.action.VIEW");
                                            activity.startActivityForResult(intent, 0);
                                        }
                                    })
                                    .show();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Returns the permit taken at the top of checkStorageSpace once the delayed
                    // task has finished.
                    semaphore.release();
                }
            }.execute();
        } catch (InterruptedException e) {
            e.printStackTrace();
            semaphore.release();
        }
    }

    /**
     * 【检测新版本】
     * 如果用户在设置中选择了非自动检测更新则什么也不做。
     */
    private void checkAppUpdate() {
        // Skips the server call when auto-update is off in the saved settings or the version name
        // is empty, and releases the permit at once in that branch. Otherwise the permit is held
        // until the upgrade callback's onComplete.
        try {
            semaphore.acquire();
            String version = AppUtil.getAppVersionName();
            if (UserSessionManager.getInstance().getSystemSetting().isAutoUpdate()
                    && !TextUtils.isEmpty(version)) {
                ManagerRegistry.getModeImpl().isUpgradeApps(version,
                        new ResultUICallback() {
                            @Override
                            public void onNext(Object o) {
                                String result = (String) o;
                                handleUpgradeResult(result);
                            }

                            public void handleUpgradeResult(String result) {
                                // The raw server reply goes straight to ShortcutUpgradeUtil, which
                                // decides whether a dialog appears.
                                ShortcutUpgradeUtil.showUpgradeDialog(result, true);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                semaphore.release();
                            }
                        }.unShowDefaultMessage());
            } else {
                semaphore.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            semaphore.release();
        }
    }

    /**
     * Asks the server about the logged-in user's banner; with no user, it releases the permit and
     * returns. A non-empty content field in the reply is resolved through HttpStringUtil,
     * downloaded and decoded on a background task, then shown in a NewUserGoldDialog on the
     * current activity.
     */
    private void checkSmBanner() {
        try {
            semaphore.acquire();
            UserSystem userSystem = UserSessionManager.getInstance().getUserSystem();
            if (userSystem != null) {
                ManagerRegistry.getModeImpl().checkSm(userSystem.getUserId(), new ResultUICallback() {
                    @Override
                    public void onNext(Object o) {
                        ReturnJson r = (ReturnJson) o;
                        handleSmCheck(r);
                    }

                    public void handleSmCheck(final ReturnJson result) {
                        // Empty content means there is no banner, so nothing is downloaded.
                        if (!TextUtils.isEmpty(result.getContent())) {
                            new BackgroundTask() {
                                @Override
                                public Object doSomethingBackground() {
                                    return loadBannerBitmap();
                                }

                                @Override
                                public void onNext(Object o) {
                                    Bitmap bm = (Bitmap) o;
                                    showBanner(bm);
                                }

                                public Bitmap loadBannerBitmap() {
                                    Bitmap bm = null;
                                    try {
                                        // The stream is closed in finally even if decoding fails.
                                        // An IOException leaves bm null, and showBanner then does
                                        // nothing.
                                        java.io.InputStream in = DownloadClient.download(HttpStringUtil.getImageRealUrl(result.getContent()))
                                                .body().byteStream();
                                        try {
                                            bm = BitmapFactory.decodeStream(in);
                                        } finally {
                                            in.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return bm;
                                }

                                public void showBanner(Bitmap bm) {
                                    if (bm != null) {
                                        Activity curAct = ActivityManagerUtil.getScreenManager().currentActivity();
                                        if (curAct != null && !curAct.isFinishing()) {
                                            NewUserGoldDialog ngd = new NewUserGoldDialog(curAct);
                                            ngd.setBimap(bm);
                                            ngd.show();
                                        }
                                    }
                                }
                            }.execute();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The permit comes back when the check request completes, without waiting
                        // for the banner download, which runs on its own BackgroundTask.
                        semaphore.release();
                    }
                }.unShowDefaultMessage());
            } else {
                semaphore.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

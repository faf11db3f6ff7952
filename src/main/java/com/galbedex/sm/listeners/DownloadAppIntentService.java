/*
 * Downloads an update APK, named from the intent's "version" extra, into an upgrade folder under
 * BaseConfig.DEFAULT_OUTSIDE_DIR. It shows progress in a custom-layout notification and then hands
 * the file to the system installer. onHandleIntent prepares the file and the first notice, then
 * calls startDownload, whose RxJava emitter streams the response body to disk and emits throttled
 * percentages. The subscriber's callbacks share the notification, notificationManager and
 * pendingIntent fields with onHandleIntent: onNext redraws the progress bar, onComplete swaps in a
 * tap-to-install notice and launches the installer, and onError posts a notice that starts this
 * service again with the same intent. A downloaded file whose package name or signatures differ
 * from the running app's is deleted and treated as a failure.
 */
package com.galbedex.sm.listeners;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Response;
import rx.exceptions.Exceptions;

/**
 * As an IntentService it receives each intent in onHandleIntent on one worker thread, one at a
 * time, and every intent overwrites the mutable fields below.
 */
public class DownloadAppIntentService extends IntentService {

    private static final int STATE_PENDING = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FINISHED = 2;
    /**
     * The progress notice and the final success or failure notice all use this id, so each notify
     * with it replaces whatever notice is on screen.
     */
    public static int notificationId = 100;
    private File upgradeDir = null; //存放apk文件的路径
    private File apkFile = null; //apk文件对象
    private NotificationManager notificationManager = null; //通知管理器
    private Notification notification = null; //通知对象
    private String downloadUrl;
    /**
     * Kept from the latest intent so that onError can wrap it in a PendingIntent that starts this
     * service again with the same version and URL.
     */
    private Intent retryIntent;
    /**
     * Reassigned as the notices change: first it opens MainFragmentActivity, then it opens the
     * installer on success or this service on failure.
     */
    private PendingIntent pendingIntent = null;

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public DownloadAppIntentService(String name) {
        super(name);
    }

    /**
     * Creates an IntentService.
     */
    public DownloadAppIntentService() {
        // The system creates services through a public no-argument constructor; the name only
        // labels the worker thread.
        super("download");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.t("知命下载").d("onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        retryIntent = intent;
        String version = intent.getStringExtra("version");
        downloadUrl = intent.getStringExtra("downUrl");

        //sd卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The folder and file are set up only when external storage is mounted; otherwise
            // upgradeDir and apkFile keep whatever the previous intent left in them.
            upgradeDir = new File(BaseConfig.DEFAULT_OUTSIDE_DIR, "/upgrade/");
            upgradeDir.mkdirs();
            // With version "2.1" the name becomes zhiming2.1.apk; a null or empty version gives
            // zhiming.apk.
            String apkName = "zhiming";
            if (version != null && version.length() > 0) {
                apkName += version;
            }
            apkName += ".apk";
            apkFile = new File(upgradeDir.getPath(), apkName);
            // Any earlier copy is removed and an empty file is created. If creation fails, a toast
            // is shown and this intent is abandoned before any notification appears.
            if (apkFile.exists()) apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(DownloadAppIntentService.this, "更新包文件创建失败，请检查应用读写权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        Logger.t("知命下载").d("更新包下载服务已经开启onStartCommand");

        // Tapping the in-progress notice opens MainFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP,
        // which clears activities stacked above an existing instance.
        Intent nullIntent = new Intent(DownloadAppIntentService.this, MainFragmentActivity.class);
        nullIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(DownloadAppIntentService.this, 0, nullIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadAppIntentService.this);
        builder.setSmallIcon(R.drawable.downurl_img);
        builder.setTicker("开始下载知命");
        builder.setContentTitle("知命");
        builder.setContentText("正在下载");
        builder.setContentIntent(pendingIntent);

        // The custom layout supplies the progress bar and text views that updateProgress later
        // edits through notification.contentView.
        builder.setContent(new RemoteViews(getPackageName(), R.layout.update_content_view));
        notification = builder.build();

        notificationManager.notify(notificationId, notification);
        // This call returns only after the whole download and its callbacks have finished, because
        // startDownload subscribes without a scheduler and so runs on this worker thread.
        startDownload(downloadUrl, apkFile);
    }

    /**
     * Wraps the blocking download in an Observable and subscribes at once. With no subscribeOn or
     * observeOn, the emitter body and every callback run on the caller's thread, and an exception
     * thrown inside subscribe, including the wrapped IOException, reaches onError instead of the
     * caller.
     */
    public void startDownload(final String url, final File target) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> subscriber) throws Exception {
                Response response = DownloadClient.download(url);//网络抽象接口获取response


                if (response.isSuccessful()) {//处理response，获取inputStream,并写入文件，通过subscriber.onNext(progress),发射progress.
                    InputStream inputStream = response.body().byteStream();
                    FileOutputStream fileOutputStream = null;
                    try {
                        // FileOutputStream truncates the target, which onHandleIntent has just
                        // created empty.
                        fileOutputStream = new FileOutputStream(target);

                        long total = 0;
                        int temp_progress = 0;
                        // Reads go in 1 KB chunks, and each chunk advances the reported percentage
                        // by at most one step.
                        byte[] bytes = new byte[1024];
                        int length;
                        long contentLength = response.body().contentLength();


                        Logger.t("知命下载").d("更新包下载服务 开始读取下载数据");
                        while ((length = inputStream.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, length);
                            total += length;
                            // temp_progress is the last value emitted and moves in steps of 2. The
                            // first chunk always emits 2; after that a step fires only when the
                            // real percentage exceeds the last value plus 2. For a 10000-byte body
                            // read 100 bytes at a time, it emits 2 at 1%, 4 at 5%, 6 at 7%, 8 at
                            // 9%.
                            int progress = (int) (total * 100 / contentLength);//计算下载的百分比，传递进度百分比
                            if (temp_progress == 0 || progress > temp_progress + 2) {//减少onNext调用次数
                                subscriber.onNext(temp_progress += 2);
                            }
                        }
                    } finally {
                        try {
                            if (fileOutputStream != null) fileOutputStream.close();
                        } finally {
                            try {
                                inputStream.close();
                            } finally {
                                response.close();
                            }
                        }
                    }

                    // Verification runs after the streams are closed, so the package parser reads
                    // the complete file. On a mismatch the file is deleted, and the
                    // RuntimeException that Exceptions.propagate wraps around the IOException goes
                    // to onError.
                    if (!isSignedLikeThisApp(target)) {
                        target.delete();
                        throw Exceptions.propagate(new IOException("下载失败"));
                    }

                    subscriber.onComplete();//下载完成之后调用，通知订阅者停止订阅
                } else {
                    // A non-success status releases the response and fails without writing, which
                    // leaves the empty file on disk.
                    response.close();
                    throw Exceptions.propagate(new IOException("下载失败"));//下载失败，抛出异常
                }
            }

        }).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object value) {
                // Each value is one of the Integer percentages emitted by the loop above.
                updateProgress((Integer) value);
            }


            // Edits the RemoteViews of the current notification and re-posts it under
            // notificationId, which replaces the notice on screen; the null check skips the update
            // when no notification has been built.
            public void updateProgress(Integer progress) {
                Logger.t("知命下载").d("更新包下载服务 刷新下载进度："+progress);
                if (notification != null) {
                    notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
                    notification.contentView.setTextViewText(R.id.content_view_text1, "下载中 " + progress + "%");
                    notificationManager.notify(notificationId, notification);
                }
            }

            @Override
            public void onComplete() {
                // The progress notice is removed before the install notice goes out under the same
                // id.
                notificationManager.cancel(notificationId);

                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException. It reads the apkFile field, which
                // onHandleIntent passed in as target.
                String authority = getPackageName() + ".fileprovider";
                Logger.e("下载安装包，主机名：" + authority);
                Uri uri = FileProvider.getUriForFile(DownloadAppIntentService.this, authority, apkFile);

                Logger.e("下载安装包完成，uri地址：" + uri.getPath());
                Logger.e("文件下载路径：" + apkFile.getPath());

                //安装apk
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Read permission lets the installer open the content URI, and
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service
                // context.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                pendingIntent = PendingIntent.getActivity(DownloadAppIntentService.this, 0, intent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadAppIntentService.this);
                builder.setSmallIcon(R.drawable.downurl_img);
                builder.setTicker("开始下载知命");
                builder.setContentTitle("知命");
                builder.setContentText("下载完成,点击安装。");
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                //点击通知后自动消失
                builder.setAutoCancel(true);
                notification = builder.build();
                notificationManager.notify(notificationId, notification);

                // The installer is started right away, besides being offered through the notice.
                startActivity(intent);

                stopSelf();
            }


            @Override
            public void onError(Throwable e) {
                // This runs for a failed HTTP status, a signature mismatch, or any exception
                // thrown while reading or writing.
                e.printStackTrace();
                Logger.t("知命下载").d("更新包下载服务 下载失败");
                notificationManager.cancel(notificationId);
                Toast.makeText(DownloadAppIntentService.this, "更新包下载失败", Toast.LENGTH_SHORT).show();

                NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadAppIntentService.this);
                // PendingIntent.getService sends the saved intent to this service again, so
                // tapping the notice repeats the whole download with the same extras.
                pendingIntent = PendingIntent.getService(DownloadAppIntentService.this, 0, retryIntent, 0);
                builder.setSmallIcon(R.drawable.downurl_img);
                builder.setTicker("开始下载知命");
                builder.setContentTitle("知命");
                builder.setContentText("下载失败,请点击重新下载!");
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                notification = builder.build();
                notificationManager.notify(notificationId, notification);
            }

        });
    }

    /**
     * Returns true only when the APK at file parses, declares this app's package name, and carries
     * a signature array equal element by element to the installed app's. An unparseable file
     * yields null archive info and false, and a NameNotFoundException for the app's own package
     * also yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

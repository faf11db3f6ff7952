/*
 * Downloads an update APK over HttpURLConnection on a background thread and launches the
 * installer. Progress is reported both in a notification and through "com.service.progress"
 * broadcasts. onStartCommand names the target file, posts the in-progress notice and starts a
 * DownloadTask thread. DownloadTask calls downloadFile, checks the size and the signature, then
 * sends a result message. The Handler built in the constructor receives the progress and result
 * messages and does the notification and activity work, reading the notification,
 * notificationManager, pendingIntent and apkFile fields that onStartCommand wrote.
 */
package com.galbedex.sm.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class PpyUpgradeService extends Service {

  /**
   * Only the in-progress notice uses this id; the success and failure notices are posted under id
   * 0.
   */
  public static int notificationId = 100; // 通知id
  /**
   * Set to true when a start command begins a download.
   */
  public static boolean downloading = false;// 标示是否正在下载
  private static final int MSG_COMPLETE = 0;
  private static final int MSG_FAILED = 1;
  private static final int MSG_PROGRESS = 2;
  private File upgradeDir = null; //存放apk文件的路径
  private File apkFile = null; //apk文件对象

  private NotificationManager notificationManager = null; //通知管理器
  private Notification notification = null; //通知对象

  private Handler handler = null;
  private String downloadUrl;
  private PendingIntent pendingIntent = null;

  public PpyUpgradeService() {
    // Handler() binds to the looper of the constructing thread, which for a service is the main
    // thread. handleMessage therefore runs there, while DownloadTask runs on its own thread.
    handler = new Handler() {
      @Override
      public void handleMessage (Message msg) {
        switch (msg.what) {
          case MSG_COMPLETE:
            // Cancels the progress notice under notificationId; the install notice below goes out
            // under id 0.
            notificationManager.cancel(notificationId);

            String authority = getPackageName() + ".fileprovider";
            Logger.e("下载安装包，主机名：" + authority);
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(PpyUpgradeService.this, authority, apkFile);

            Logger.e("下载安装包完成，uri地址：" + uri.getPath());
            Logger.e("文件下载路径：" + apkFile.getPath());

            //安装apk
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Read permission lets the installer open the content URI, and FLAG_ACTIVITY_NEW_TASK
            // is required when starting an activity from a service.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            pendingIntent = PendingIntent.getActivity(PpyUpgradeService.this, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(PpyUpgradeService.this);
            builder.setSmallIcon(R.drawable.downurl_img);
            builder.setTicker("开始下载知命");
            builder.setContentTitle("知命");
            builder.setContentText("下载完成,点击安装。");
            builder.setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            //点击通知后自动消失
            builder.setAutoCancel(true);
            notification = builder.build();
            notificationManager.notify(0, notification);

            // The installer is started right away, besides being offered through the notice.
            startActivity(intent);

            stopSelf();
            break;
          case MSG_FAILED:
            // A failure stops the service. The notice's tap action is
            // whatever pendingIntent holds, by default opening MainFragmentActivity.
            stopSelf();
            NotificationCompat.Builder builder2 = new NotificationCompat.Builder(PpyUpgradeService.this);
            builder2.setSmallIcon(R.drawable.downurl_img);
            builder2.setTicker("开始下载知命");
            builder2.setContentTitle("知命");
            builder2.setContentText("下载失败,请点击重新下载!");
            builder2.setContentIntent(pendingIntent);
            // The failure notice reuses the custom progress layout built for the running download.
            builder2.setContent(new RemoteViews(getPackageName(), R.layout.update_content_view));
            builder2.setAutoCancel(true);
            notification = builder2.build();
            notificationManager.notify(0, notification);
            break;
          case MSG_PROGRESS:
            // Edits the RemoteViews built in onStartCommand and re-posts under notificationId,
            // which replaces the shown notice; arg1 carries the percentage.
            notification.contentView.setProgressBar(R.id.content_view_progress, 100, msg.arg1, false);
            notification.contentView.setTextViewText(R.id.content_view_text1, "下载中" + msg.arg1 + "%");
            notificationManager.notify(notificationId, notification);
            break;
          // Any other message code just stops the service.
          default:
            PpyUpgradeService.this.stopSelf();
            break;
        }
      }
    };
  }


  /**
   * @param flags 0或START_FLAG_REDELIVERY或START_FLAG_RETRY
   * @param startId 启动ID
   */
  @Override
  public int onStartCommand (Intent intent, int flags, int startId) {
    // A null intent carries no URL, so only this start id is stopped, and START_NOT_STICKY tells
    // the system not to recreate the service for it.
    if (intent == null) {
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    PpyUpgradeService.downloading = true;

    String version = intent.getStringExtra("version");
    downloadUrl = intent.getStringExtra("downUrl");

    //sd卡是否存在
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      upgradeDir = new File(BaseConfig.DEFAULT_OUTSIDE_DIR, "/upgrade/");
      // With version "2.1" the name becomes zhiming2.1.apk; a null or empty version gives
      // zhiming.apk.
      String apkName = "zhiming";
      if (version != null && version.length() > 0) {
        apkName += version;
      }
      apkName += ".apk";
      apkFile = new File(upgradeDir.getPath(), apkName);
    }
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notification = new Notification();

    // Tapping the in-progress notice opens MainFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP,
    // clearing activities stacked above an existing instance.
    Intent nullIntent = new Intent(PpyUpgradeService.this, MainFragmentActivity.class);
    nullIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    pendingIntent = PendingIntent.getActivity(PpyUpgradeService.this, 0, nullIntent, 0);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(PpyUpgradeService.this);
    builder.setSmallIcon(R.drawable.downurl_img);
    builder.setTicker("开始下载知命");
    builder.setContentTitle("知命");
    builder.setContentText("正在下载");
    builder.setContentIntent(pendingIntent);

    // The custom layout supplies the progress bar and text views that MSG_PROGRESS edits.
    builder.setContent(new RemoteViews(getPackageName(), R.layout.update_content_view));
    notification = builder.build();

    notificationManager.notify(notificationId, notification);
    // onStartCommand runs on the main thread, so the blocking download gets its own thread, and
    // each start command starts another one.
    new Thread(new DownloadTask()).start();
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Streams url into storeFile and returns the number of bytes written, blocking the calling
   * thread. A 404 throws at once, and other error statuses throw from getInputStream.
   */
  public long downloadFile (String url, File storeFile) throws Exception {
    long downloadSize = 0l;
    HttpURLConnection connection = null;
    InputStream input = null;
    FileOutputStream output = null;
    try {
      URL address = new URL(url);
      connection = (HttpURLConnection) address.openConnection();
      connection.setRequestProperty("User-Agent", "PacificHttpClient");
      // Connecting may take up to 10 seconds, and each read may wait up to 20 seconds.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      int contentLength = connection.getContentLength();
      if (connection.getResponseCode() == 404) {
        throw new Exception("fail!");
      }
      input = connection.getInputStream();

      // FileOutputStream overwrites whatever storeFile already holds.
      output = new FileOutputStream(storeFile);
      byte[] buffer = new byte[1024];
      int bytesRead = 0;
      int count = 0;
      while ((bytesRead = input.read(buffer)) != -1) {
        output.write(buffer, 0, bytesRead);
        downloadSize += bytesRead;
        // 发送进度
        int progress = (int) (downloadSize * 100 / contentLength);
        // count is the last value reported and moves in steps of 2. For a 10000-byte body read 100
        // bytes at a time, it reports 2 at 1%, 4 at 5%, 6 at 7%.
        if (count == 0 || progress > count + 2) {
          count += 2;
          Message msg = handler.obtainMessage();
          msg.what = MSG_PROGRESS;
          msg.arg1 = count;
          // Each step goes to the handler for the notification and also goes out as a broadcast
          // carrying downloadCount.
          handler.sendMessage(msg);

          Intent intent = new Intent("com.service.progress");
          intent.putExtra("downloadCount", count);
          getApplicationContext().sendBroadcast(intent);
        }
      }
    } finally {
      if (connection != null)
        connection.disconnect();
      if (input != null)
        input.close();
      if (output != null)
        output.close();
    }

    return downloadSize;
  }

  @Override
  public IBinder onBind (Intent intent) {
    return null;
  }

  /**
   * Returns true only for an APK that parses, names this app's package and carries signatures
   * equal element by element to the installed app's. A null archive info or a
   * NameNotFoundException gives false.
   */
  private boolean isSignedLikeThisApp (File file) {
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

  /**
   * Runs on its own thread. resultMessage is obtained from the handler when the task is
   * constructed and is sent at the end as MSG_COMPLETE or MSG_FAILED.
   */
  class DownloadTask implements Runnable {
    Message resultMessage = null;

    DownloadTask() {
      resultMessage = handler.obtainMessage();
    }

    @Override
    public void run () {
      // Preset to success. The catch overwrites it with MSG_FAILED, so any exception, including a
      // signature mismatch, ends in the failure notice.
      resultMessage.what = MSG_COMPLETE;// "下载完成"
      try {
        // Creates the folder and an empty file if they are missing; downloadFile then writes over
        // the file.
        if (!upgradeDir.exists())
          upgradeDir.mkdirs();
        if (!apkFile.exists())
          apkFile.createNewFile();
        long downloadSize = downloadFile(downloadUrl, apkFile);
        // A zero-byte download counts as a failure.
        if (downloadSize <= 0) {
          throw new Exception("fail!");
        }
        if (downloadSize > 0) {
          // A file that fails the signature check is deleted before failure is reported.
          if (!isSignedLikeThisApp(apkFile)) {
            apkFile.delete();
            throw new Exception("fail!");
          }
          handler.sendMessage(resultMessage);
          // After the success message, a last broadcast carries 100 as the download count.
          Intent intent = new Intent("com.service.progress");
          intent.putExtra("downloadCount", 100);
          getApplicationContext().sendBroadcast(intent);
        }
      } catch (Exception e) {
        e.printStackTrace();
        resultMessage.what = MSG_FAILED;// "下载失败"
        handler.sendMessage(resultMessage);
      }
    }
  }
}

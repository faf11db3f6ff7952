/*
 * Started service that fetches a background image each time it is started while idle. onStart
 * calls startDownload, which asks ApiClient for the image path. The callback then downloads the
 * bitmap, saves it under the app's SD card path and records its file name in the Syhc table under
 * "bjImgName". Progress is kept in a volatile state field that only a main-thread Handler changes,
 * from message codes 0 to 3. The callback's onFinish sends code 3, which marks the work done and
 * stops the service.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.dao.SmDbUtil;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.Syhc;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.util.BaseSDCardUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class BGDownloadService extends Service implements Runnable {

    /**
     * Static, so every instance of the service shares one three-thread pool.
     */
    private static final int THREAD_POOL_SIZE = 3;

    /** 线程池 */
    private static ExecutorService executor = Executors
            .newFixedThreadPool(THREAD_POOL_SIZE);

    private Thread downloadThread;

    /**
     * Message codes 0, 1 and 2 move the state to LOADING, LOADED and DONE respectively, and code 3
     * also sets DONE.
     */
    private final int STATE_NONE = -1;
    private final int STATE_LOADING = 0;
    private final int STATE_LOADED = 1;
    private final int STATE_DONE = 2;

    /**
     * Read in startDownload and written in the Handler, hence volatile.
     */
    private volatile int state = STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent is ignored, so no request is made for it.
        if (intent != null) {
            startDownload(intent);
        }
    }

    private void startDownload(Intent intent) {
        // A new request starts only from NONE or DONE, so start commands arriving while a request
        // is LOADING or LOADED are dropped rather than duplicated.
        if (state == STATE_NONE || state == STATE_DONE) {
            if (downloadThread != null) {
                downloadThread = null;
            }
            downloadThread = new Thread(this);
            executor.execute(downloadThread);
            requestDownload();
        }
    }

    @Override
    public void run() {
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the service and all
     * state changes run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    state = STATE_LOADING;
                    break;
                case 1:
                    state = STATE_LOADED;
                    break;
                case 2:
                    state = STATE_DONE;
                    break;
                // Code 3 matches the type passed to ImageDownloadCallback, so this is the path
                // taken when the request finishes.
                case 3:
                    // 请求结束，停止服务
                    state = STATE_DONE;
                    if (downloadThread != null) {
                        downloadThread = null;
                    }
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    private void requestDownload() {
        // State becomes LOADING before the request is issued. Code 1 follows only if
        // requestBackgroundImage returns without throwing, and a thrown exception is swallowed
        // with the state left at LOADING.
        handler.sendEmptyMessage(0);
        try {
            ApiClient.getInstance().requestBackgroundImage(
                    getApplicationContext(),
                    new ImageDownloadCallback(3));
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
        }
    }

    private class ImageDownloadCallback extends ActivityCallback {
        Bundle extras = new Bundle();
        /**
         * Each callback owns one Message, which onFinish fills with the type and sends.
         */
        Message message = new Message();
        private int type;

        public ImageDownloadCallback(int type) {
            this.type = type;
        }

        @Override
        public void onFinish() {
            message.what = type;
            handler.sendMessage(message);
        }

        @Override
        public void onSuccess(Call call, String responseStr) throws IOException {

            // Only type 3 responses are handled. The response is a relative path whose last
            // segment becomes the file name; for example, "a/b/bg.jpg" is saved as "bg.jpg".
            if (responseStr != null && type == 3) {

                try {
                    String[] splitStr = responseStr.split("/");
                    String imgName = splitStr[splitStr.length - 1];
                    Bitmap bitmap = loadBitmap("http://test.appserver.example/sm/" + responseStr);
                    BaseSDCardUtil sdCardUtil = BaseSDCardUtil.getInstance();
                    sdCardUtil.saveBitmap(sdCardUtil.getAppPath() + imgName, bitmap);


                    Syhc syhc = new Syhc();
                    syhc.setTableName("bjImgName");
                    syhc.setUpdateDate(imgName);
                    // The helper is reference-counted by OpenHelperManager, so the release in
                    // finally balances this get even when the DAO call fails.
                    SmDbOpenHelper mSyDbOpenHelper = OpenHelperManager
                            .getHelper(getApplicationContext(), SmDbOpenHelper.class);
                    try {
                        Dao<Syhc, Integer> syhcDao = mSyDbOpenHelper.getSyhcDao();
                        SmDbUtil.getInstance(getApplicationContext()).insertOrUpdate(syhcDao, syhc);
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                } catch (Exception e) {
                    // Any failure in download, save or database write is printed and swallowed.
                    e.printStackTrace();
                }

            }

        }

        private Bitmap loadBitmap(String imageUrl) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                final URLConnection conn = new URL(imageUrl).openConnection();
                // The connection times out after 5 seconds and the read after 10 seconds.
                conn.setConnectTimeout(1000 * 5);
                conn.setReadTimeout(1000 * 10);
                inputStream = (InputStream) conn.getContent();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel with no alpha, and a sample size of 1 decodes
                // at full resolution.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 1;

                bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Returns null when any step above failed.
            return bitmap;
        }
    }
}

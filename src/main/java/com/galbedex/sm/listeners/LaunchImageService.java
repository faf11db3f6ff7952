/*
 * Fetches the current launch-screen advert and keeps a single copy of it in the SmScreenAdvert
 * table, with its image saved locally. onStartCommand requests the advert, and handleAdvert
 * compares it with cachedAdvert. It then either stops, stores the record as it is, or passes the
 * image URL to saveLaunchImage. saveLaunchImage saves the bitmap, records the local path on
 * cachedAdvert, rewrites the table and stops the service when the save completes.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.SmScreenAdvert;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.BitmapUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.orhanobut.logger.Logger;

import java.sql.SQLException;

/**
 * 启动页加载服务.
 */
public class LaunchImageService extends Service {

    /**
     * It lives as long as this service instance and stays null until handleAdvert stores a result.
     * The comparisons in handleAdvert therefore apply only to repeat starts of an instance that is
     * still running.
     */
    private SmScreenAdvert cachedAdvert;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("启动页加载服务已开启...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This service is only started, never bound; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ManagerRegistry.getModeImpl().getLaunchADImage(new ResultUICallback() {
            @Override
            public void onNext(Object value) {
                handleAdvert((SmScreenAdvert) value);
            }

            public void handleAdvert(SmScreenAdvert data) {
                if(cachedAdvert!=null) {
                    // The image URL is unchanged and already saved locally, so there is nothing to
                    // refresh.
                    if (TextUtils.equals(cachedAdvert.getImgurl(), data.getImgurl()) && !TextUtils.isEmpty(cachedAdvert.getLocalUrl())) {
                        stopSelf();
                        return;
                    } else if(!TextUtils.equals(cachedAdvert.getImgurl(), data.getImgurl()) && TextUtils.isEmpty(data.getImgurl())) {
                        try {
                            GenericDao dao = new GenericDao(SmApplication.getHelper().getSmScreenAdvertDao());
                            dao.deleteAll();
                            dao.insert(data);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                        return;
                    }
                }
                // The image is fetched only when isNetWorkConnected returns 2; any other value
                // ends the service without storing anything.
                if (AppUtil.isNetWorkConnected() == 2) {
                    cachedAdvert = data;
                    if (cachedAdvert != null) {
                        String imageUrl = HttpStringUtil
                                .getImageRealUrl(cachedAdvert.getImgurl());
                        // Returns without stopSelf, because the save's onComplete stops the
                        // service.
                        saveLaunchImage(imageUrl);
                        return;
                    }
                }
                stopSelf();
            }

        }.unShowDefaultMessage());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Passes the absolute image URL to BitmapUtil.saveBitmapLocal, whose onNext delivers the local
     * file path.
     */
    private void saveLaunchImage(String imageUrl){
        BitmapUtil.saveBitmapLocal(imageUrl, new SimpleSubscriber() {
            @Override
            public void onNext(Object value) {
                handleLocalPath((String)value);
            }

            @Override
            public void onComplete() {
                // The service stops itself once the image save completes.
                stopSelf();
            }

            public void handleLocalPath(String localPath) {
                Logger.d("保存启动页到本地...");
                // cachedAdvert was assigned in handleAdvert before this save began.
                cachedAdvert.setLocalUrl(localPath);
                try {
                    GenericDao dao = new GenericDao(SmApplication.getHelper().getSmScreenAdvertDao());
                    // Delete-then-insert keeps the table to this single record; a SQLException is
                    // only logged.
                    dao.deleteAll();
                    dao.insert(cachedAdvert);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("启动页加载服务已关闭...");
    }
}

/*
 * Performs one-off app data initialisation on an IntentService worker thread. When a user session
 * exists, it starts the Rong IM and Getui clients, prepares the MyInfoPresenter and the order tab
 * list, and refreshes the locally stored reward descriptions from the server. The crash-upload
 * broadcast is sent whether or not a user is logged in.
 */
package com.galbedex.sm.listeners;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.getui.sm.GetuiManager;
import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.PresenterManager;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.qince.Qince;
import com.galbedex.sm.presenter.MyInfoPresenter;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIMManager;

import java.sql.SQLException;
import java.util.List;

/**
 * 应用数据初始化服务
 */

public class AppInitService extends IntentService {


    public AppInitService() {
        // The string is the worker thread name passed to IntentService.
        super("init");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.d("应用数据初始化");
        if (UserSessionManager.getInstance().getUserSystem() != null) {
            RongIMManager.getInstance().initRongIM(SmApplication.getInstance());
            GetuiManager.startService(SmApplication.getInstance());
            loadPresenterData();
            syncRewardList();
        }
        BaseConfig.sendUploadCrashDataBroadcast();
    }

    private void loadPresenterData() {
        // Reuses the presenter that PresenterManager already holds, or creates a new one. The
        // presenter is then bound with no fragment attached.
        MyInfoPresenter presenter = PresenterManager.getInstance().getPresenter(MyInfoPresenter.class);
        if (presenter == null) {
            presenter = new MyInfoPresenter();
        }
        Qince.loadOrderTabList();
        presenter.bindFragment((BaseFragment) null);
    }

    /**
     * Replaces the AmountDescription table with the server's reward list. Old rows are deleted and
     * new ones inserted only when the reply parses to a non-empty list, so a blank reply or "[]"
     * leaves the existing rows unchanged.
     */
    private void syncRewardList() {
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        if (user != null) {
            ManagerRegistry.getModeImpl().reward_list(user.getUserId(), 0, new ResultUICallback() {
                @Override
                public void onNext(Object o) {
                    String s = (String) o;
                    handleRewardList(s);
                }

                public void handleRewardList(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        java.lang.reflect.Type listType = new TypeToken<List<AmountDescription>>() {
                        }.getType();
                        final List<AmountDescription> rewards = GsonSingleton.getInstance().fromJson(content, listType);
                        if (rewards != null && rewards.size() > 0) {
                            try {
                                GenericDao<AmountDescription> dao = new GenericDao<>(SmApplication.getHelper().getAmountDescriptionDao());
                                // deleteAll runs before insertAll, so old reward rows are never
                                // mixed with the new list.
                                dao.deleteAll();
                                dao.insertAll(rewards);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            });
        }
    }
}

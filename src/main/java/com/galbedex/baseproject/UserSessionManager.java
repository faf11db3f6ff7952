/*
 * Holds the signed-in user's session as process-wide static state: the current UserSystem row, the
 * main-page suggestion list and the system settings, plus master question types kept on the
 * singleton. getUserSystem loads the user from the UserSystem table the first time it is asked
 * for. setUserSystem writes a new user back through GenericDao and broadcasts the change. logout
 * clears friend relations, some Syhc cache rows, notifications and the UserSystem table, then
 * resets the cached user. refreshUserPoints fetches the balance over HTTP, stores it and reports
 * it to a listener, and startDeposit launches a recharge screen with fixed goods data.
 */
package com.galbedex.baseproject;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.dao.entity.MasterQuestionType;
import com.galbedex.baseproject.dao.entity.PrepaidJsonB;
import com.galbedex.baseproject.dao.entity.SmSystemSetting;
import com.galbedex.baseproject.dao.entity.Syhc;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.SystemInfoUtil;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;
import com.orhanobut.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance comes from getInstance, but most state lives in static fields, so every caller sees
 * the same user and lists.
 */
public class UserSessionManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before
     * construction finishes.
     */
    private static volatile UserSessionManager instance;
    /**
     * Null means no user has been loaded yet or the session was cleared, and getUserSystem will
     * query the database again while it stays null.
     */
    private static UserSystem userSystem;
    /**
     * main页面的多个建议list
     */
    private static List<MainAskTypeJson> mainAskTypeList;
    /**
     * Master question types
     */
    private ArrayList<MasterQuestionType> masterQuestionTypes;

    /**
     * Receives userPoints as gold and progold as realGold after a refresh, or -1 for both when the
     * refresh fails.
     */
    public interface RemainedListener {
        void onRemained(long gold, long realGold);
    }

    /**
     * 系统全局设置
     */
    private static SmSystemSetting systemSetting;

    private UserSessionManager() {}

    public static UserSessionManager getInstance() {
        if (null == instance) {
            synchronized (UserSessionManager.class) {
                if (null == instance) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the table is empty, loadUserSystem returns null, so each later call runs the query again
     * until a user is stored.
     */
    public UserSystem getUserSystem() {
        if (userSystem == null) {
            synchronized (UserSessionManager.class) {
                if (userSystem == null) {
                    userSystem = loadUserSystem();
                }
            }
        }
        return userSystem;
    }

    public List<MainAskTypeJson> getMainAskTypeList() {
        return mainAskTypeList;
    }

    public void setMainAskTypeList(List<MainAskTypeJson> mainAskTypeList) {
        UserSessionManager.mainAskTypeList = mainAskTypeList;
    }

    /**
     * The first row returned by queryAll becomes the session user, and every later row has
     * isLoginUser set to 0 and written back. For example, with three rows, row 0 is returned and
     * rows 1 and 2 are updated. queryAll gives null for an empty table, so the loop is skipped.
     * Any SQLException, even after row 0 was taken, makes the result null.
     */
    private UserSystem loadUserSystem() {
        UserSystem userSystem = null;
        try {
            GenericDao<UserSystem> usDao = new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao());
            List<UserSystem> systemList = usDao.queryAll();
            if (systemList != null) {
                for (int i = 0; i < systemList.size(); i++) {
                    if (i == 0) {
                        userSystem = systemList.get(i);
                    } else {
                        UserSystem otherUser = systemList.get(i);
                        otherUser.setIsLoginUser(0);
                        usDao.update(otherUser);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            userSystem = null;
        }
        return userSystem;
    }

    /**
     * The static field is assigned first, so passing null clears the session without touching the
     * database. For a non-null user, the login name and password go to SystemInfoUtil, and then
     * the row is saved. The field is replaced by createOrUpdate's result, which is null when no
     * row was written. The change broadcast is sent only after a successful save. On SQLException
     * the passed object stays cached.
     */
    public void setUserSystem(UserSystem userSystem) {
        UserSessionManager.userSystem = userSystem;
        if (userSystem != null) {
            SystemInfoUtil.getInstance(SmApplication.application).saveRegisterInfo(userSystem.getLoginName(), userSystem.getPassword());
            try {
                GenericDao<UserSystem> usDao = new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao());
                UserSessionManager.userSystem = usDao.createOrUpdate(userSystem);
                BaseConfig.sendUserInfoChangeBroadcast(SmApplication.getInstance());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 登出动作
     * 清空用户关系，系统缓存状态，登陆信息
     * @throws SQLException
     */
    public void logout(Runnable successAction) throws SQLException {
        // 清除用户关系
        DaoManager.getUserFriendsDao(SmApplication.getInstance()).deleteAll(SmApplication.getHelper().getUserFriendsDao());
        //删除缓存数据
        DaoManager.getSyhcDao(SmApplication.getInstance()).deleteByKey(SmApplication.getHelper().getSyhcDao(),
                "getPoitEvreyDay");
        // The QQ and Sina cache rows are deleted only when isKept finds their stored row with the
        // keep flag set.
        if (isKept("QQ")) {
            DaoManager.getSyhcDao(SmApplication.getInstance()).deleteByKey(SmApplication.getHelper().getSyhcDao(),
                    "QQ");
        }
        if (isKept("Sina")) {
            DaoManager.getSyhcDao(SmApplication.getInstance()).deleteByKey(SmApplication.getHelper().getSyhcDao(),
                    "Sina");
        }
        // 清除所有通知消息
        NotificationManager notificationManager = (NotificationManager) SmApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not just the ones tied to the user.
        notificationManager.cancelAll();

        // Runs synchronously, before the push unbinding and table deletion, so the action still
        // sees the cached user.
        if (successAction != null) {
            successAction.run();
        }
        // Reads the static field directly, not getUserSystem, so when no user is cached, nothing
        // is loaded and the server call and table wipe are skipped.
        if (userSystem != null) {
            // Sends an empty value for the user's push binding; a response of "1" is only logged.
            com.galbedex.baseproject.net.HttpManager.getInstance().savePushBindInfo(userSystem.getUserId(), "",
                    new ResultUICallback() {
                        @Override
                        public void onNext(Object result) {
                            handleResponse((String) result);
                        }

                        public void handleResponse(String response) {
                            if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                                Logger.d("帐号退出，帐号的推送cid设置为null");
                            }
                        }
                    }.unShowDefaultMessage());
            // 清除用户信息，清除UserSystem表
            GenericDao<UserSystem> userSystemDao = new GenericDao<UserSystem>(
                    SmApplication.getHelper().getUserSystemDao());
            // Deletes row by row through GenericDao.deleteAll.
            userSystemDao.deleteAll();
            // Passing null only clears the cached field; the setter does no database work for
            // null.
            UserSessionManager.getInstance().setUserSystem(null);
        }
    }

    /**
     * 查询表格信息
     */
    public boolean isKept(String key) {
        // Stays false when no row exists for the key or the query throws.
        boolean result = false;
        try {
            Syhc syhc = DaoManager.getSyhcDao(SmApplication.getInstance()).queryByKey(
                    SmApplication.getHelper().getSyhcDao(), key);
            if (syhc != null) {
                result = syhc.isKeep();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setMasterQuestionTypes(ArrayList<MasterQuestionType> masterQuestionTypes) {
        this.masterQuestionTypes = masterQuestionTypes;

    }

    public ArrayList<MasterQuestionType> getMasterQuestionTypes() {
        return this.masterQuestionTypes;
    }

    /**
     * Sends the cached static user, not getUserSystem's result, to the server. The response must
     * contain '#'; its split parts go to updateUserSystem, and the returned user is cached and
     * saved through setUserSystem.
     */
    public void refreshUserPoints(IBaseViewImpl view, final RemainedListener listener) {
        com.galbedex.baseproject.net.HttpManager.getInstance().getMyChangeValue(userSystem,
                new ResultUICallback(view) {
                    @Override
                    public void onNext(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String response) {
                        if (response != null && response.contains("#")) {
                            String[] userPoints = response.split("#");
                            try {
                                UserSystem userSystem = DaoManager.getUserManagerSession().updateUserSystem(SmApplication.getInstance(), userPoints,
                                        SmApplication.getHelper().getUserSystemDao());
                                // Goes through setUserSystem so the new balance is saved and
                                // broadcast, not just cached.
                                UserSessionManager.this.setUserSystem(userSystem);
                                if (listener != null) {
                                    // If updateUserSystem returned null, this line throws, and the
                                    // catch below routes it to onError, so the listener gets -1,
                                    // -1.
                                    listener.onRemained(userSystem.getUserPoints(), userSystem.getProgold());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onError(e);
                            }
                        } else {
                            // A null response, or one without '#' such as "abc", counts as a
                            // failure.
                            onError(new Throwable("获取失败"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent handler runs first, then the listener gets -1, -1 so the
                        // caller can tell failure from a real zero balance.
                        super.onError(e);
                        if (listener != null) {
                            listener.onRemained(-1, -1);
                        }
                    }
                }.unShowDefaultMessage());
    }


    /**
     * 启动充值
     *
     * @param context     Activity上下文
     * @param rmb         充值的价格
     * @param gold        可以获得的金币数量
     * @param productName 商品名称
     * @param requestCode 请求码,传入-1 取消返回回调函数
     */
    public void startDeposit(Context context, int rmb, int gold, String productName, int requestCode) {
        // The goods object carries the given gold and rmb, with a fixed pay-way string and id 1,
        // for the deposit screen to read from the "data" extra.
        PrepaidJsonB goods = new PrepaidJsonB();
        goods.setJinbi(gold);
        goods.setJine(rmb);
        goods.setContent(productName);
        goods.setPayway("1,2,5");
        goods.setId(1);
        // The action is built from SmApplication.ACTION_HEADER, so the target is whichever
        // activity declares that action.
        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".ACTION_DEPOSIT");
        intent.putExtra("data", goods);
        //传递充值来源类型
        intent.putExtra("deposit_type", 2);

        // An Activity gets the result back in onActivityResult; Android treats a negative
        // requestCode as a plain start with no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context cannot start an activity in its own task, so NEW_TASK is
            // required and requestCode is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 启动充值
     *
     * @param fragment    fragment上下文
     * @param rmb         充值的价格
     * @param gold        可以获得的金币数量
     * @param productName 商品名称
     * @param requestCode 请求码,传入-1 取消返回回调函数
     */
    public void startDeposit(Fragment fragment, int rmb, int gold, String productName, int requestCode) {
        // Builds the same goods and extras as the Context overload.
        PrepaidJsonB goods = new PrepaidJsonB();
        goods.setJinbi(gold);
        goods.setJine(rmb);
        goods.setContent(productName);
        goods.setPayway("1,2,5");
        goods.setId(1);
        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".ACTION_DEPOSIT");
        intent.putExtra("data", goods);
        //传递充值来源类型
        intent.putExtra("deposit_type", 2);
        // Starting from the fragment routes the result to the fragment's own onActivityResult
        // instead of the host activity's.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动应用初始化服务
     */
    public static void startInitService(@org.jetbrains.annotations.NotNull Context context) {
        // setPackage limits resolution to this app, which Android requires for implicit service
        // intents on newer releases.
        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".AppInitService");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Never returns null: a default SmSystemSetting is created on first use and kept in the static
     * field.
     */
    public SmSystemSetting getSystemSetting() {
        if (systemSetting == null) {
            systemSetting = new SmSystemSetting();
        }
        return systemSetting;
    }
}

/*
 * Lazily creates one instance per DAO type and keeps it in a static ArrayMap keyed by the string
 * constants, so repeated calls return the same object. Each getter looks up its key, and on a miss
 * it builds the implementation and stores it under that key. The Context arguments of the DAO
 * getters are not read; only getDbHelper passes its context on, to OpenHelperManager.
 */
package com.galbedex.baseproject.dao;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.baseproject.dao.api.AskQuestionDaoSession;
import com.galbedex.baseproject.dao.api.SyhcDao;
import com.galbedex.baseproject.dao.api.DaoBase;
import com.galbedex.baseproject.dao.api.UserFriendsDao;
import com.galbedex.baseproject.dao.api.VirtualGoodsDao;
import com.galbedex.baseproject.dao.impl.AskQuestionDaoSessionImpl;
import com.galbedex.baseproject.dao.impl.SyhcDaoImpl;
import com.galbedex.baseproject.dao.impl.BaseDao;
import com.galbedex.baseproject.dao.impl.UserFriendsDaoImpl;
import com.galbedex.baseproject.dao.impl.VirtualGoodsDaoImpl;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;

import java.util.Map;

public class DaoManager {
    public static final String DB_HELPER_KEY = "SmDbOpenHelper";
    private static final String MESSAGES_DAO_KEY = "MessagesDao";
    private static final String SYHC_DAO_KEY = "SyhcDao";
    private static final String USER_FRIENDS_DAO_KEY = "UserFriendsDao";
    private static final String VIRTUAL_GOODS_DAO_KEY = "VirtualGoodsDao";
    private static final String ASK_QUESTION_SESSION_KEY = "SmAskQuestionJsonDaoSessionImpl";
    private static final String MEMORY_JSON_DAO_KEY = "MemoryJsonDao";
    private static final String USER_MANAGER_SESSION_KEY = "UserManagerDaoSession";

    /**
     * Raw map from key string to a DAO or helper. Each getter casts its value back, so storing a
     * different type under a key would throw ClassCastException on the next lookup.
     */
    private static final Map daoCache = new ArrayMap();

    /**
     * Always returns the same AskQuestionDaoSessionImpl after the first call.
     */
    public static AskQuestionDaoSession getAskQuestionSession(Context context) {
        AskQuestionDaoSession daoSession = (AskQuestionDaoSession) daoCache
                .get(ASK_QUESTION_SESSION_KEY);
        if (daoSession != null) {
            return daoSession;
        } else {
            daoSession = new AskQuestionDaoSessionImpl();
            daoCache.put(ASK_QUESTION_SESSION_KEY, daoSession);
            return daoSession;
        }
    }

    /**
     * Returns a BaseDao typed as DaoBase; UserSessionManager uses it to apply refreshed point
     * values to the UserSystem row.
     */
    public static DaoBase getUserManagerSession() {
        DaoBase daoSession = (DaoBase) daoCache
                .get(USER_MANAGER_SESSION_KEY);
        if (daoSession != null) {
            return daoSession;
        } else {
            daoSession = new BaseDao();
            daoCache.put(USER_MANAGER_SESSION_KEY, daoSession);
            return daoSession;
        }
    }

    /**
     * Shared by logout and isKept, so both work through one SyhcDaoImpl.
     */
    public static SyhcDao getSyhcDao(Context context) {
        SyhcDao syhcDao = (SyhcDao) daoCache.get(SYHC_DAO_KEY);
        if (syhcDao != null) {
            return syhcDao;
        } else {
            syhcDao = new SyhcDaoImpl();
            daoCache.put(SYHC_DAO_KEY, syhcDao);
            return syhcDao;
        }
    }

    public static UserFriendsDao getUserFriendsDao(Context context) {
        UserFriendsDao userFriendsDao = (UserFriendsDao) daoCache
                .get(USER_FRIENDS_DAO_KEY);
        if (userFriendsDao != null) {
            return userFriendsDao;
        } else {
            userFriendsDao = new UserFriendsDaoImpl();
            daoCache.put(USER_FRIENDS_DAO_KEY, userFriendsDao);
            return userFriendsDao;
        }
    }

    public static VirtualGoodsDao getVirtualGoodsDao(Context context) {
        VirtualGoodsDao virtualGoodsDao = (VirtualGoodsDao) daoCache
                .get(VIRTUAL_GOODS_DAO_KEY);
        if (virtualGoodsDao != null) {
            return virtualGoodsDao;
        } else {
            virtualGoodsDao = new VirtualGoodsDaoImpl();
            daoCache.put(VIRTUAL_GOODS_DAO_KEY, virtualGoodsDao);
            return virtualGoodsDao;
        }
    }

    /**
     * The helper is fetched from OpenHelperManager only on a cache miss. That means ORMLite's
     * helper usage count is raised once, and later calls reuse the same database connection
     * holder.
     */
    public static SmDbOpenHelper getDbHelper(Context context) {
        SmDbOpenHelper dbOpenHelper = (SmDbOpenHelper) daoCache.get(DB_HELPER_KEY);
        if (dbOpenHelper == null) {
            dbOpenHelper = OpenHelperManager.getHelper(context, SmDbOpenHelper.class);
            daoCache.put(DB_HELPER_KEY, dbOpenHelper);
        }
        return dbOpenHelper;
    }
}

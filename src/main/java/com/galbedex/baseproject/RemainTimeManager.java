/*
 * Eagerly created singleton that forwards the user lookup and the points refresh to
 * UserSessionManager. getLoginUser simply calls getUserSystem, and RemainTimeListener adds nothing
 * to the listener it extends.
 */
package com.galbedex.baseproject;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;

/**
 * 登录用户与其剩余金币的查询
 */
public class RemainTimeManager {

    private static final RemainTimeManager instance = new RemainTimeManager();

    public interface RemainTimeListener extends UserSessionManager.RemainedListener {
    }

    public static RemainTimeManager getInstance() {
        return instance;
    }

    public UserSystem getUserSystem() {
        return UserSessionManager.getInstance().getUserSystem();
    }

    public UserSystem getLoginUser() {
        return getUserSystem();
    }

    /**
     * 从服务器刷新金币，结果交给listener（失败时为 -1, -1）
     */
    public void requestRemainTime(IBaseViewImpl view, RemainTimeListener listener) {
        UserSessionManager.getInstance().refreshUserPoints(view, listener);
    }
}

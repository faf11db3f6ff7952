package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;

/**
 * Another user's page; failures come through onLoadDataFailed.
 */
public interface OtherUserView extends IBaseViewImpl {

    void showUserInfo(UserSystem user);
}

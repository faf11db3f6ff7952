/*
 * Loads another user's profile for OtherUserView, either from the SmDataProvider cache or from the
 * network model. Both paths need a logged-in current user. Without one, the view gets
 * onLoadDataFailed with a login prompt and no request is made.
 */
package com.galbedex.sm.presenter;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.sm.ui.view.OtherUserView;

public class OtherUserPresenter extends BasePresenter<OtherUserView> {

    /**
     * Both ids go to the cache provider as strings. The callback is built without the view.
     */
    public void loadOtherUserInfo(int userId,UserSystem mCurrentUser){
        if (mCurrentUser == null) {
            if (getView() != null) {
                getView().onLoadDataFailed("请您先登录");
            }
        } else {
            // The current user's id goes with the request so the lookup is made on behalf of that
            // viewer.
            SmDataProvider.getInstance().getOtherUserInfo(String.valueOf(userId), String.valueOf(mCurrentUser.getUserId()),
                    null,new ResultUICallback() {
                        @Override
                        public void onNext(Object o) {
                            showUserInfo((UserSystem)o);
                        }

                        public void showUserInfo(UserSystem otherUser){
                            if (OtherUserPresenter.this.getView() != null){
                                OtherUserPresenter.this.getView().showUserInfo(otherUser);
                            }
                        }
                    }.unShowDefaultMessage());
        }
    }

    /**
     * pro and the current user's id are passed as ints to getOtherUserById. This callback carries
     * the view, unlike the cached path.
     */
    public void loadOtherUserInfoById(int pro,UserSystem mCurrentUser){
        if (mCurrentUser == null) {
            if (getView() != null) {
                getView().onLoadDataFailed("请您先登录");
            }
        } else {
            ManagerRegistry.getModeImpl().getOtherUserById(pro, mCurrentUser.getUserId(), new ResultUICallback(getView()) {
                @Override
                public void onNext(Object o) {
                    showUserInfo((UserSystem)o);
                }

                public void showUserInfo(UserSystem otherUser){
                    if (OtherUserPresenter.this.getView() != null){
                        OtherUserPresenter.this.getView().showUserInfo(otherUser);
                    }
                }
            });
        }
    }
}

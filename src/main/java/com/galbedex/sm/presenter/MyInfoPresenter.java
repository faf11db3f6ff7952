package com.galbedex.sm.presenter;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.MasterQuestionType;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.qince.Qince;
import com.galbedex.qince.api.MasterQuestionServiceImpl;
import com.galbedex.sm.ui.views.myinfo.MyInfoFragment;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import okhttp3.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the profile tab: the fresh user, whether the profile is complete, the unread count
 * and the master's order tabs.
 */
public class MyInfoPresenter extends BasePresenter<MyInfoFragment> {

    interface UnreadApi {
        @GET("appuser/unreadcount")
        Observable<String> unreadCount(@Query("userId") int userId);
    }

    /**
     * Binds the tab (null while it is not shown) and loads the stored user's data ahead of it.
     */
    public void bindFragment(BaseFragment fragment) {
        bindView((MyInfoFragment) fragment);
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        if (user != null) {
            loadUserInfo(user);
        }
    }

    /**
     * The answer replaces the stored user, and the tab redraws from it.
     */
    public void loadUserInfo(UserSystem user) {
        ManagerRegistry.getModeImpl().getUserById(user.getUserId(), new ResultUICallback<UserSystem>(getView()) {
            @Override
            public void onNext(UserSystem newUser) {
                UserSessionManager.getInstance().setUserSystem(newUser);
                if (getView() != null) {
                    getView().onUserChanged(newUser);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * Code 1 means the profile is complete and the fill-info button hides; code 0 comes back as an
     * error and shows it.
     */
    public void checkUserInfo(UserSystem user) {
        ManagerRegistry.getModeImpl().checkInfoIsFilled(user.getUserId(), new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson json) {
                if (getView() != null) {
                    getView().updateFillInfoVisibility(json.getCode() == 1 ? 0 : 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getView() != null) {
                    getView().updateFillInfoVisibility(1);
                }
            }
        }.unShowDefaultMessage());
    }

    public void loadUnreadCount(final MyInfoFragment callback) {
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        if (user == null) {
            return;
        }
        RetrofitManager.createApi(UnreadApi.class)
                .unreadCount(user.getUserId())
                // read as text: the typed transformer takes a bare "1" for "no data"
                .compose(RetrofitManager.<String>rxTransformer(callback, String.class))
                .subscribeWith(new ResultUICallback<String>(callback) {
                    @Override
                    public void onNext(String count) {
                        callback.setUnreadRedDot(Integer.parseInt(count.trim()));
                    }
                }.unShowDefaultMessage());
    }

    /**
     * Returns the tabs already held, or null. With a listener and no tabs yet they are requested,
     * and the listener gets them, or null when the request fails.
     */
    public List<MasterQuestionType> getOrderTabList(final Qince.OnOrderTabListListener listener) {
        List<MasterQuestionType> tabList = UserSessionManager.getInstance().getMasterQuestionTypes();
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        if (tabList == null && listener != null && user != null) {
            new MasterQuestionServiceImpl().getMasterQuestionTypes(user.getAppraiseType(), new ResponseCallback() {
                @Override
                public void _onResponse(Call call, Object response) {
                    ArrayList<MasterQuestionType> types = GsonSingleton.getInstance().fromJson((String) response,
                            new TypeToken<ArrayList<MasterQuestionType>>() {
                            }.getType());
                    UserSessionManager.getInstance().setMasterQuestionTypes(types);
                    listener.onOrderTabListLoaded(types);
                }

                @Override
                public void _onFailure(Call call, Throwable e) {
                    listener.onOrderTabListLoaded(null);
                }
            });
        }
        return tabList;
    }
}

/*
 * Lets the user sign in through WeChat, QQ or Weibo authorization, as a visitor, or by phone. A
 * platform button runs authorize, whose UMeng callback passes the returned map to thirdLogin.
 * thirdLogin calls the thirdlogin endpoint, stores the returned user in UserSessionManager and
 * then calls onLoginFinished. The visitor button hands the same onLoginFinished to
 * MainViewPresenter.checkLoginThen, and the phone button only opens PhoneLoginActivity.
 * onLoginFinished takes no user but reads the session, so every path must store the user before
 * calling it.
 */
package com.galbedex.sm.ui.views.login;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.PresenterManager;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.MainViewPresenter;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.Map;

/**
 * 登录方式选择: 微信、QQ、微博授权登录, 游客登录, 手机号登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Retrofit declaration of the third-party login call. The body arrives as a String, and
     * rxTransformer in thirdLogin turns it into a UserSystem.
     */
    interface ThirdLoginApi {
        @GET("appuser/thirdlogin")
        Observable<String> thirdLogin(@Query("platform") String platform, @Query("openid") String openid,
                                      @Query("name") String name, @Query("iconurl") String iconUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("登录");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login_wechat_btn).setOnClickListener(this);
        findViewById(R.id.login_qq_btn).setOnClickListener(this);
        findViewById(R.id.login_weibo_btn).setOnClickListener(this);
        findViewById(R.id.login_visitor_btn).setOnClickListener(this);
        findViewById(R.id.login_phone_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wechat_btn:
                authorize(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_qq_btn:
                authorize(SHARE_MEDIA.QQ);
                break;
            case R.id.login_weibo_btn:
                authorize(SHARE_MEDIA.SINA);
                break;
            case R.id.login_visitor_btn:
                // The presenter runs the Runnable. Since onLoginFinished only reads the session
                // user, that user has to be in place before it runs.
                MainViewPresenter presenter = PresenterManager.getInstance().getPresenter(MainViewPresenter.class);
                presenter.checkLoginThen(this, new Runnable() {
                    @Override
                    public void run() {
                        onLoginFinished();
                    }
                });
                break;
            case R.id.login_phone_btn:
                startActivity(new Intent(this, PhoneLoginActivity.class));
                break;
            default:
                break;
        }
    }

    private void authorize(final SHARE_MEDIA platform) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // data holds what the SDK returned for this platform. thirdLogin reads its openid,
                // name and iconurl keys; a missing key gives null, which Retrofit leaves out of
                // the query.
                thirdLogin(platform, data);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Toast.makeText(LoginActivity.this, "已取消授权", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server finds or creates the account of this platform's openid.
     */
    private void thirdLogin(SHARE_MEDIA platform, Map<String, String> data) {
        // platform.toString() is sent as the platform parameter as is, so the server has to accept
        // that text for each of the three platforms.
        RetrofitManager.createApi(ThirdLoginApi.class)
                .thirdLogin(platform.toString(), data.get("openid"), data.get("name"), data.get("iconurl"))
                .compose(RetrofitManager.<UserSystem>rxTransformer(this, UserSystem.class))
                .subscribeWith(new ResultUICallback<UserSystem>(this) {
                    @Override
                    public void onNext(UserSystem user) {
                        // Stored first because onLoginFinished checks getLoginUser; in the other
                        // order the login would be reported as failed.
                        UserSessionManager.getInstance().setUserSystem(user);
                        onLoginFinished();
                    }
                });
    }

    private void onLoginFinished() {
        // With no user in the session, show the failure toast and stay on this screen.
        if (getLoginUser() == null) {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra("from_login", true);
        // With CLEAR_TOP, an existing MainFragmentActivity in the task is brought forward and the
        // activities above it are closed. finish() also closes this screen when no such activity
        // existed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

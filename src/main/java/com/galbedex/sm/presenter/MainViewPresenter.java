package com.galbedex.sm.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Presenter of the start screen: a launch without a stored user logs in as this device's visitor.
 */
public class MainViewPresenter extends BasePresenter<IBaseViewImpl> {

    interface DeviceLoginApi {
        @GET("appuser/devicelogin")
        Observable<String> deviceLogin(@Query("deviceId") String deviceId);
    }

    /**
     * The server keeps one visitor account per device id. The login user is stored before
     * {@code then} runs; {@code then} also runs when the login fails
     * (ResultUICallback.onError ends in onComplete).
     */
    public void checkLoginThen(Activity activity, final Runnable then) {
        RetrofitManager.createApi(DeviceLoginApi.class)
                .deviceLogin(getDeviceId(activity))
                .compose(RetrofitManager.<UserSystem>rxTransformer(activity, UserSystem.class))
                .subscribeWith(new ResultUICallback<UserSystem>() {
                    @Override
                    public void onNext(UserSystem user) {
                        UserSessionManager.getInstance().setUserSystem(user);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        then.run();
                    }
                }.unShowDefaultMessage());
    }

    /**
     * The phone's device id when READ_PHONE_STATE was granted, otherwise the Android id.
     */
    private String getDeviceId(Context context) {
        String id = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                id = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}

/*
 * Adds photo taking and picking to an activity by tying a lazily built TakePhoto instance to the
 * activity lifecycle. Creation, saved state and activity results go to TakePhoto before the
 * superclass call. Permission checks pass through invoke, which keeps the pending request when it
 * must wait, so onRequestPermissionsResult can resume it. A successful pick is turned into a list
 * of strings on a background task and handed to onGetPhoto, while edited images come back through
 * onActivityResult to onModifyPhoto; subclasses override those two empty hooks.
 */
package com.galbedex.baseproject.views.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * description：此Activity做拍照、照相处理的初步封装，继承此activity时，可以魔法实现拍照相关功能<br><br>
 * <p/>
 * <h2>使用注意事项</h2>
 * 1、重写{@link #onGetPhoto(List)}方法与{@link #onModifyPhoto(List)}获取结果<br>
 * 2、或者直接采用{@link #takeSuccess(TResult)}方法获取结果<br><br>
 * <p/>
 */
public abstract class BaseTakePhotoActivity<T extends BasePresenter> extends BaseActivity<T> implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * The log tag comes from the library's TakePhotoActivity class name, not from this class.
     */
    private static final String TAG = TakePhotoActivity.class.getName();
    /**
     * Set only when a permission check answers WAIT, then handed back to PermissionManager once
     * the permission result arrives.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    /**
     * TakePhoto is created and restores its saved state before super.onCreate, so it is ready
     * before any subclass setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 获取TakePhoto实例
     *
     * @return takePhoto
     */
    public TakePhoto getTakePhoto() {
        // Built once on first use. The proxy returned by TakePhotoInvocationHandler routes calls
        // through invoke for permission checks, and TakePhotoImpl reports results back to this
        // activity as its TakeResultListener.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array is skipped, so any kept invokeParam stays pending.
        if (permissions.length != 0) {
            PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles its own request codes first. RESULT_IMAGE_MODIFIED then carries an
        // edited image list under "bundle2" and "list".
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (resultCode == GetPhotoUtil.RESULT_IMAGE_MODIFIED) {
            // 当编辑图片后，进行回调这里
            Bundle b = data.getBundleExtra("bundle2");
            // With no "bundle2" extra, onModifyPhoto is not called; if "list" is absent it
            // receives null.
            if (b != null) {
                ArrayList<String> imgUris = b.getStringArrayList("list");
                onModifyPhoto(imgUris);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 此操作返回成功选择的图片
     *
     * @param result 成功的图片结果集
     */
    @Override
    public void takeSuccess(final TResult result) {
        // dealWithTResult runs in doSomethingBackground, and its list reaches onGetPhoto through
        // onNext.
        new BackgroundTask<List<String>>(this) {

            @Override
            public List<String> doSomethingBackground() {
                return GetPhotoUtil.dealWithTResult(result);
            }

            @Override
            public void onNext(List<String> result) {
                onGetPhoto(result);
            }
        }.execute();
    }

    /**
     * 获得图片，如果你有上传图片功能，请在此方法做上传处理
     *
     * @param result 成功获取的图片结果
     */
    protected void onGetPhoto(List<String> result) {

    }

    /**
     * 上传图片成功时采用此方法来完成前端图片显示处理
     *
     * @param result 修改完成后的图片
     */
    protected void onModifyPhoto(List<String> result) {

    }

    /**
     * 此操作返回失败时回调处理
     *
     * @param result 失败时回调结果
     * @param msg    失败原因
     */
    @Override
    public void takeFail(TResult result, String msg) {
        // A failure is only logged; nothing is shown to the user.
        Logger.t(TAG).d("takeFail:" + msg);
    }

    /**
     * 用户选择取消时触发回调
     */
    @Override
    public void takeCancel() {
        Logger.t(TAG).d("取消了");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the intercepted TakePhoto method. On WAIT the param is
        // kept for onRequestPermissionsResult, and every type is returned unchanged to the proxy.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its own state into outState before the superclass saves the rest.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}

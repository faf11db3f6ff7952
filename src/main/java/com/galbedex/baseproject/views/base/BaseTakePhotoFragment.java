/*
 * Gives a lazy-loading fragment the same photo taking and picking as the activity version, with
 * one TakePhoto instance forwarded creation, activity results and saved state. Permission requests
 * are routed through invoke and resumed from onRequestPermissionsResult against the host activity.
 * Successful picks are converted on a background task and must be handled by the abstract
 * onGetPhoto. takeSuccess is final here, and a failure is both logged and shown as a toast.
 */
package com.galbedex.baseproject.views.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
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
 * description：Fragment的takePhotoKit
 * <p/>
 * <h2>使用注意事项</h2>
 * 1、重写{@link #onGetPhoto(List)}方法获取结果<br><br>
 * <p/>
 */
public abstract class BaseTakePhotoFragment<T extends BasePresenter> extends BaseLazyFragment<T> implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Kept only while a permission check answers WAIT, for use when the permission result comes
     * back.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto restores its saved state before the superclass onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取TakePhoto实例
     *
     * @return takePhoto
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built once on first use; calls on the proxy are checked through invoke, and results
            // return to this fragment as TakeResultListener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is handled on every call, even when the permissions array is
        // empty, and the host activity is passed to PermissionManager.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles its own results first. RESULT_IMAGE_MODIFIED carries the edited image
        // list under "bundle2" and "list".
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (resultCode == GetPhotoUtil.RESULT_IMAGE_MODIFIED) {
            // 当编辑图片后，进行回调这里
            Bundle b = data.getBundleExtra("bundle2");
            // Without a "bundle2" extra, nothing is forwarded to onModifyPhoto.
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
    public final void takeSuccess(final TResult result) {
        // Conversion runs in doSomethingBackground, and onNext delivers the list to the subclass.
        // Being final, this path cannot be overridden, so results are handled only in onGetPhoto.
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
    protected abstract void onGetPhoto(List<String> result);

    /**
     * 上传图片成功时采用此方法来完成前端图片显示处理
     *
     * @param result 修改完成后的图片
     */
    private void onModifyPhoto(ArrayList<String> result) {

    }

    /**
     * 此操作返回失败时回调处理
     *
     * @param result 失败时回调结果
     * @param msg    失败原因
     */
    @Override
    public void takeFail(TResult result, String msg) {
        // The failure message is logged and also shown to the user as a short toast.
        Logger.e("takeFail:" + msg);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用户选择取消时触发回调
     */
    @Override
    public void takeCancel() {
        // Cancelling is only logged.
        Logger.e("取消了");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Returns the check result to the proxy; only WAIT stores the param for the later
        // permission callback.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its state into outState before the superclass does.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}

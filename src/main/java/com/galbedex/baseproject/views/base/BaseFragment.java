/*
 * Base for the app's fragments: onCreateView inflates getLayoutID() once and reuses that root on
 * later calls. On every call it still builds a fresh IBaseViewHandler, starts its loading state,
 * binds ButterKnife views, binds a presenter chosen by annotation and calls initViewsAndEvents
 * with the root. Teardown is split: onDestroyView drops the view bindings, while onDestroy clears
 * input-method references to the host activity, releases the lazily opened database helper and
 * unbinds the presenter. Database access goes through getHelper, whose DAOs are cached in fields,
 * and permission and activity results are forwarded to PermissionUtil.
 */
package com.galbedex.baseproject.views.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.Syhc;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.PermissionUtil;
import com.galbedex.baseproject.util.annotation.AnnotationProcessor;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.loading.ILoadingView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.sql.SQLException;

/**
 * 封装了FragMent的基本操作（如:公共初始化方法，常用对象的获取等）
 */
public abstract class BaseFragment<T extends BasePresenter> extends RxFragment implements IBaseViewImpl {
    /**
     * Reassigned on each onCreateView and unbound in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Loading视图管理
     */
    protected IBaseViewHandler mIBaseViewHandler;
    private SmDbOpenHelper dataHelper = null;
    /**
     * Filled on the first getDao call and then reused.
     */
    private Dao<UserSystem, Integer> dao = null;
    private Dao<Syhc, Integer> syhcDao;
    private T mPresenter;

    /**
     * Kept across view destruction and reused by later onCreateView calls.
     */
    private View rootView;

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only the first time. With attachToRoot false, the container supplies
        // LayoutParams but does not receive the view here.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutID(), container, false);
        }
        // A new handler on every call, so loading and presenter wiring are rebuilt each time the
        // view is created, even though rootView is reused.
        mIBaseViewHandler = new IBaseViewHandler();
        initLoadingView((ViewGroup) rootView);
        unbinder = ButterKnife.bind(this, rootView);
        mPresenter = getPresenter();
        if (mPresenter != null) {
            //UI与Presenter绑定
            mPresenter.bindView(this);
        }
        // Runs last, after the views and the presenter are bound.
        initViewsAndEvents(rootView);
        return rootView;
    }

    /**
     * 通过注解获取Presenter
     *
     * @return
     */
    public T getPresenter() {
        // Needs mIBaseViewHandler, so it only works once onCreateView has created it.
        return (T) mIBaseViewHandler.getPresenter(AnnotationProcessor.getPresenterAnnation(getClass()));
    }

    /**
     * <p>Getter for the field <code>rootView</code>.</p>
     *
     * @return a {@link View} object.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 为状态栏设置内边距
     */
    public void setStatusBarPadding(View rootview) {
        // Both overloads hand the root view to the handler, which applies the padding.
        mIBaseViewHandler.setStatusBarPadding(rootview);
    }

    public void setStatusBarPadding(View rootview, int padding) {
        mIBaseViewHandler.setStatusBarPadding(rootview, padding);
    }

    /**
     * 设置FrameLayout的各种viewSwitch
     *
     * @param loadingManager a {@link ILoadingView} object.
     */
    public void setloadingManager(ILoadingView loadingManager) {
        mIBaseViewHandler.setloadingManager(rootView, loadingManager);
    }

    /**
     * 获取已经设置好的各种view加载器
     *
     * @return a {@link ILoadingView} object.
     */
    @Nullable
    public ILoadingView getLoadingViewManager() {
        return mIBaseViewHandler.getLoadingViewManager();
    }

    /**
     * FrameLayout初始化
     *
     * @param layoutOfFrameLayout 自定义布局中的帧布局
     */
    protected void initLoadingView(ViewGroup layoutOfFrameLayout) {
        if (layoutOfFrameLayout != null) {
            // Right after setup, the new manager is switched to its loading state if the handler
            // produced one; BaseActivity does not do this.
            mIBaseViewHandler.setLoadingView(layoutOfFrameLayout, null);
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading();
            }
        }
    }

    /**
     * 初始化带有下拉刷新UI的Layout
     *
     * @param refreshAction 刷新操作
     */
    public static void initPtrFrameLayout(PtrFrameLayout ptrLayout, Runnable refreshAction) {
        // Both static overloads delegate with 0 as the third argument; this one passes no
        // AppBarLayout.
        CommentUISetUtil.initPtrFrameLayout(ptrLayout, null, 0, refreshAction);
    }

    /**
     * 初始化带有下拉刷新UI的Layout
     *
     * @param refreshAction 刷新操作
     */
    public static void initPtrFrameLayout(final PtrFrameLayout ptrLayout, AppBarLayout appBarLayout, Runnable refreshAction) {
        CommentUISetUtil.initPtrFrameLayout(ptrLayout, appBarLayout, 0, refreshAction);
    }

    /**
     * Fragment初始化需要的数据和设置
     *
     * @param view 根布局
     */
    protected abstract void initViewsAndEvents(View view);

    /**
     * Fragment的布局
     *
     * @return 布局ID
     */
    public abstract int getLayoutID();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 修复InputMethodManager泄露问题
        fixInputMethodManagerLeak(getActivity());
        // Released only if getHelper acquired it, and nulled so it is released once.
        if (dataHelper != null) {
            OpenHelperManager.releaseHelper();
            dataHelper = null;
        }
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; a recreated view is bound again there.
        unbinder.unbind();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume goes through ImageLoader, while onPause pauses Glide requests for this fragment
        // directly.
        ImageLoader.getInstance().resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadDataFailed(String msg) {
        mIBaseViewHandler.onLoadDataFailed(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    @Override
    public void onLoadDataCompleted() {
        // Unlike BaseActivity, completion is forwarded to the handler.
        mIBaseViewHandler.onLoadDataCompleted();
    }

    /**
     * 权限请求操作
     *
     * @param onGranted 授权成功
     * @param onDenied  授权失败
     * @param permissions    待请求的权限数组
     */
    protected void requestPermission(Runnable onGranted, Runnable onDenied, String... permissions) {
        // Uses the host activity, so it must be called while the fragment is attached.
        PermissionUtil.checkAndRequestPermissions(getActivity(), onGranted, onDenied, permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to PermissionUtil only; the denial toast exists only in BaseActivity.
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * 修复输入法泄露
     *
     * @param destContext
     */
    public void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Three fields of the input method manager are checked in this order by reflection. Each
        // is set to null only when it holds a View whose context is destContext.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // Null or non-View values are skipped, and the loop moves to the next name.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        // The first view owned by another context stops the loop. For example, if
                        // mCurRootView is ours but mServedView is not, mCurRootView is cleared and
                        // mNextServedView is never checked.
                        break;
                    }
                }
            } catch (Throwable t) {
                // A missing field or refused access only skips that name.
                t.printStackTrace();
            }
        }
    }

    /**
     * 获取数据库Helper <br>
     *
     * @return helper
     */
    public SmDbOpenHelper getHelper() {
        if (dataHelper == null) {
            // Passes getActivity(), so it should be called while the fragment is attached.
            dataHelper = OpenHelperManager.getHelper(getActivity(), SmDbOpenHelper.class);
        }
        return dataHelper;
    }

    /**
     * 获取UserSystemDao<br>
     *
     * @return dao
     * @throws SQLException
     */
    public Dao<UserSystem, Integer> getDao() throws SQLException {
        // Cached after the first successful call. If getUserSystemDao throws, the field stays null
        // and the next call tries again.
        if (dao == null) {
            dao = getHelper().getUserSystemDao();
        }
        return dao;
    }

    /**
     * 获取Syhc的dao<br>
     *
     * @return dao
     * @throws SQLException
     */
    public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
        // Same caching as getDao, using the Syhc DAO from the helper.
        if (syhcDao == null) {
            syhcDao = getHelper().getSyhcDao();
        }
        return syhcDao;
    }

    /**
     * 获取当前已登录的用户信息
     *
     * @return
     */
    public UserSystem getLoginUser() {
        // Not cached; each call reads the session singleton.
        return UserSessionManager.getInstance().getUserSystem();
    }
}

/*
 * Inflates a subclass layout, binds views and an annotation-chosen presenter, and holds back the
 * first data load until the activity is created and the fragment is first shown. onCreateView
 * builds mIBaseViewHandler, the loading view and the presenter. onViewCreated then caches the
 * session user and calls initViewsAndEvents, while onActivityCreated and setUserVisibleHint drive
 * the lazy-load callbacks through initPrepare. Status-bar padding, loading-state display and load
 * results are forwarded to mIBaseViewHandler. onDestroy unbinds the presenter, releases any
 * ORMLite helper that was opened and clears input-method references to views of the host activity.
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

public abstract class BaseLazyFragment<T extends BasePresenter> extends RxFragment implements IBaseViewImpl {
    /**
     * Snapshot of the session user taken in onViewCreated; call getLoginUser for the current
     * value.
     */
    protected UserSystem loginUser;
    /**
     * Created in onCreateView before anything else uses it; the status-bar, loading-view and
     * load-result methods dereference it, so they must not run before the view is created or when
     * getContentViewLayoutID returns 0.
     */
    protected IBaseViewHandler mIBaseViewHandler;
    private T mPresenter;
    /**
     * 是否第一次加载
     */
    private boolean isFirstVisible = true;

    /**
     * 是否第一次不可见
     */
    private boolean isFirstInvisible = true;

    /**
     * 标志位，View已经初始化完成。
     * isPrepared = true,tv已经初始化完成，否则为false
     */
    private boolean isPrepared;

    private View rootView;
    /**
     * Opened on the first getHelper call; a non-null value means a helper reference is held and
     * must be released in onDestroy.
     */
    private SmDbOpenHelper dataHelper = null;
    private Dao<UserSystem, Integer> dao;
    private Dao<Syhc, Integer> syhcDao;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 skips inflation, the handler and the presenter and falls back to the
        // platform view, which leaves rootView and mIBaseViewHandler null.
        if (getContentViewLayoutID() != 0) {
            // Inflated without a parent, so the root element's layout params are not resolved
            // against container.
            rootView = inflater.inflate(getContentViewLayoutID(), null);
            mIBaseViewHandler = new IBaseViewHandler();
            // The handler is created first because initLoadingView stores the loading view in it;
            // subclass overrides of initLoadingView run here, before view binding and before the
            // presenter exists.
            initLoadingView((ViewGroup) rootView);
            ButterKnife.bind(this, rootView);
            // When no presenter is resolved, nothing is bound and onDestroy skips unbinding.
            mPresenter = getPresenter();
            if (mPresenter != null) {
                mPresenter.bindView(this);
            }
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginUser = getLoginUser();
        // Passes the field rather than the view argument; both are the same inflated view when a
        // layout id was given.
        initViewsAndEvents(rootView);
    }

    public T getPresenter() {
        // Reads the presenter annotation from the runtime subclass and lets the handler build the
        // instance; the cast to T is unchecked.
        return (T) mIBaseViewHandler.getPresenter(AnnotationProcessor.getPresenterAnnation(getClass()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * @return 返回为 0 时调用父类 onCreateView
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 用来初始化控件
     */
    protected abstract void initViewsAndEvents(View rootView);

    /**
     * 在这里实现Fragment数据的缓加载.
     */

    private synchronized void initPrepare() {
        // The first caller only marks readiness and the second fires onFirstUserVisible, so the
        // load waits for both onActivityCreated and the first visible hint, whichever comes last.
        // Example: the hint arrives first and sets isPrepared; onActivityCreated then calls again
        // and onFirstUserVisible runs. Being synchronized, the check and set on isPrepared happen
        // as one step.
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first true hint goes through initPrepare rather than straight to onFirstUserVisible,
        // because onActivityCreated may not have run yet; later true hints call onUserVisible.
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            // The first false hint goes to the private empty onFirstUserInvisible, later ones to
            // the overridable onUserInvisible.
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * 第一次用户可见
     */
    protected abstract void onFirstUserVisible();

    /**
     * 从第二次用户可见
     */
    protected void onUserVisible() {

    }

    /**
     * 第一次用户不可见
     */
    private void onFirstUserInvisible() {

    }

    /**
     * 从第二次开始，用户不可见
     */
    protected void onUserInvisible() {

    }


    public void setStatusBarPadding(View childContentView) {
        mIBaseViewHandler.setStatusBarPadding(childContentView);
    }

    public void setStatusBarPadding(View childContentView, int transparencyBar) {
        mIBaseViewHandler.setStatusBarPadding(childContentView, transparencyBar);
    }

    public ILoadingView getLoadingViewManager() {
        return mIBaseViewHandler.getLoadingViewManager();
    }

    protected void initLoadingView(ViewGroup parentView) {
        mIBaseViewHandler.setLoadingView(parentView, null);
        // Puts the manager into its loading state right after inflation; skipped when the handler
        // holds no manager.
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().loading();
        }
    }

    public void setOnLoadingViewButtonClickListener(View.OnClickListener listener) {
        if (mIBaseViewHandler.getLoadingViewManager() != null) {
            mIBaseViewHandler.getLoadingViewManager().setOnRefreshClickListener(listener);
        }
    }

    public static void initPtrFrameLayout(PtrFrameLayout ptrFrameLayoutui, Runnable ptrRunnable) {
        initPtrFrameLayout(ptrFrameLayoutui, null, ptrRunnable);
    }

    public static void initPtrFrameLayout(PtrFrameLayout ptrFrameLayoutui, AppBarLayout appBarLayout, Runnable ptrRunnable) {
        // Uses a vertical offset of 0 together with the refresh runnable.
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayoutui, appBarLayout, 0, ptrRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the host activity so the input method service drops views of this activity; a null
        // activity is treated as nothing to do.
        fixInputMethodManagerLeak(getActivity());
        // Releases only when getHelper actually acquired a helper, keeping OpenHelperManager
        // acquire and release calls paired.
        if (dataHelper != null) {
            OpenHelperManager.releaseHelper();
            dataHelper = null;
        }
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume(getActivity());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses image requests tied to this fragment while it is not in the foreground.
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onLoadDataFailed(String errorMsg) {
        mIBaseViewHandler.onLoadDataFailed(errorMsg);
    }

    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    @Override
    public void onLoadDataCompleted() {
        mIBaseViewHandler.onLoadDataCompleted();
    }

    protected void requestPermission(Runnable run, Runnable errorRun, String... permissions) {
        PermissionUtil.checkAndRequestPermissions(getActivity(), run, errorRun, permissions);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to PermissionUtil so requests started through requestPermission can
        // complete.
        PermissionUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    public void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Private InputMethodManager fields that can hold a view, and through it its activity;
        // each is read by reflection.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                // A field that is absent or not accessible throws here; the catch prints it and
                // the loop goes on to the next name.
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj_get = f.get(imm);
                // Null or non-View values are skipped; a View is cleared only if its context is
                // destContext.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        // A view from another context ends the whole scan, leaving the remaining
                        // fields untouched.
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public SmDbOpenHelper getHelper() {
        if (dataHelper == null) {
            dataHelper = OpenHelperManager.getHelper(getActivity(), SmDbOpenHelper.class);
        }
        return dataHelper;
    }

    public Dao<UserSystem, Integer> getDao() throws SQLException {
        // Cached after the first successful lookup; if SQLException is thrown the field stays null
        // and the next call tries again.
        if (dao == null) {
            dao = getHelper().getUserSystemDao();
        }
        return dao;
    }

    public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
        if (syhcDao == null) {
            syhcDao = getHelper().getSyhcDao();
        }
        return syhcDao;
    }

    public UserSystem getLoginUser() {
        // Reads the session singleton on each call, unlike the loginUser snapshot.
        return UserSessionManager.getInstance().getUserSystem();
    }

}

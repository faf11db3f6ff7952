/*
 * Base for the app's screens: onCreate applies status-bar styling, registers the activity with
 * ActivityManagerUtil's stack and inflates getLayoutId() as the content. It then wires the
 * toolbar, binds ButterKnife views, sets up loading views through an IBaseViewHandler, binds a
 * presenter chosen by annotation, and calls the subclass's initViewsAndEvents last. The toolbar
 * helpers look up fixed ids in that content and skip any view the layout lacks. Lifecycle
 * overrides pair each acquisition with a release: onResume and onPause for analytics and image
 * loading, and onDestroy for the stack entry, presenter, share API, lazily opened database helper
 * and view bindings.
 */
package com.galbedex.baseproject.views.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.ActivityManagerUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.PermissionUtil;
import com.galbedex.baseproject.util.ShareElementViewCompat;
import com.galbedex.baseproject.util.StatusBarUtil;
import com.galbedex.baseproject.util.annotation.AnnotationProcessor;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.loading.ILoadingView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Method;

/**
 * 所有Activity的基类。把一些公共的属性和方法放到BaseActivity里，供子类调用
 */
public abstract class BaseActivity<T extends BasePresenter> extends RxAppCompatActivity implements IBaseViewImpl {
    /**
     * Set to this in onCreate, so it is null only before onCreate runs.
     */
    public Context mContext;
    Unbinder unbinder;
    View rootView;
    /**
     * Filled by getPresenter() in onCreate. It stays null when the handler yields no presenter,
     * and both uses check for that.
     */
    private T mPresenter;
    /**
     * 数据库数据的Helper类
     */
    private SmDbOpenHelper dataHelper = null;
    /**
     * Loading视图管理
     */
    protected IBaseViewHandler mIBaseViewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs first, so the status-bar hooks a subclass overrides are applied before the layout
        // is inflated or set.
        initWindow();//初始化window状态栏

        // 添加Activity到堆栈
        ActivityManagerUtil.getScreenManager().pushActivity(this);

        // Inflated with no parent, so the layout's root gets no LayoutParams from a container.
        // This one view is then handed to setContentView, initLoadingView and setloadingManager.
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null, false);

        // Must exist before initLoadingView and getPresenter below, because both go through this
        // handler.
        mIBaseViewHandler = new IBaseViewHandler();

        // 设置布局
        setContentView(rootView);
        // The default back action only finishes this activity. It comes after setContentView
        // because findViewById finds nothing before the content is set. Subclasses can call
        // setToolBarBack again to replace it.
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        // Both right-hand toolbar controls start hidden, but only when the layout has both of
        // them. A layout with just one leaves that one as its XML set it.
        TextView btn_reply = (TextView) findViewById(R.id.btn_reply);
        ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);

        if (ib_search != null && btn_reply != null) {
            ib_search.setVisibility(View.GONE);
            btn_reply.setVisibility(View.GONE);
        }

        //绑定UI
        unbinder = ButterKnife.bind(this);
        // Uses the whole inflated root as the container for loading views.
        initLoadingView((ViewGroup) rootView);
        // The presenter is created and bound only after views are bound, and initViewsAndEvents
        // runs after that, so subclass setup can rely on both.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            //UI与Presenter绑定
            mPresenter.bindView(this);
        }
        //执行子类特有操作
        initViewsAndEvents();
    }

    /**
     * 设置返回上一页监听
     *
     * @param doBackBack
     */
    public void setToolBarBack(View.OnClickListener doBackBack) {
        // Looked up by a fixed id; a layout without it makes this a no-op.
        View toolbar_left_ib = findViewById(R.id.toolbar_left_ib);
        if (toolbar_left_ib != null) {
            toolbar_left_ib.setOnClickListener(doBackBack);
        }
    }

    /**
     * 设置返回上一页。显示上一步的标题
     *
     * @param upTitle    上一步的标题
     * @param doBackBack
     */
    public void setToolBarBack(CharSequence upTitle, View.OnClickListener doBackBack) {
        // Swaps the icon back button for a text label showing the previous screen's title. The
        // label gets the listener and the icon stays hidden.
        View toolbar_left_ib = findViewById(R.id.toolbar_left_ib);
        if (toolbar_left_ib != null) {
            toolbar_left_ib.setVisibility(View.GONE);
        }
        TextView tv_last_step = (TextView) findViewById(R.id.tv_last_step);
        if (tv_last_step != null) {
            tv_last_step.setVisibility(View.VISIBLE);
            tv_last_step.setText(upTitle);
            tv_last_step.setOnClickListener(doBackBack);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setToolBarTitle(CharSequence title) {
        TextView tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
        if (tv_topbar_title != null) {
            tv_topbar_title.setText(title);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setToolBarTitle(CharSequence title, Integer textSize) {
        // textSize goes to TextView.setTextSize, which reads it as sp: 18 gives 18sp. Null keeps
        // the current size.
        TextView tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
        if (tv_topbar_title != null) {
            tv_topbar_title.setText(title);
            if (textSize != null) {
                tv_topbar_title.setTextSize(textSize);
            }
        }
    }

    /**
     * 隐藏Toolbar右边按钮
     */
    public void hideToolBarRightButton() {
        // Hides only the icon button; a text button shown by setToolBarRight stays visible.
        View ib_search = findViewById(R.id.ib_search);
        if (ib_search != null) {
            ib_search.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题右边按钮(文字及字号)
     *
     * @param regbtnText
     * @param regbtnClick
     */
    public void setToolBarRight(CharSequence regbtnText, Integer textSize, View.OnClickListener regbtnClick) {
        // The text and icon variants exclude each other. Showing btn_reply hides ib_search, and
        // the icon overload does the reverse.
        TextView btn_reply = (TextView) findViewById(R.id.btn_reply);
        ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
        if (btn_reply != null) {
            btn_reply.setText(regbtnText);
            if (textSize != null) {
                btn_reply.setTextSize(textSize);
            }
            btn_reply.setOnClickListener(regbtnClick);
            btn_reply.setVisibility(View.VISIBLE);
        }
        if (ib_search != null) {
            ib_search.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题右边按钮(只需传字符串)
     *
     * @param regbtnText
     * @param regbtnClick
     */
    public void setToolBarRight(CharSequence regbtnText, View.OnClickListener regbtnClick) {
        // Behaves like the sized overload called with a null textSize.
        TextView btn_reply = (TextView) findViewById(R.id.btn_reply);
        ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
        if (btn_reply != null) {
            btn_reply.setText(regbtnText);
            btn_reply.setOnClickListener(regbtnClick);
            btn_reply.setVisibility(View.VISIBLE);
        }
        if (ib_search != null) {
            ib_search.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题右边按钮(只需传图标)
     *
     * @param resIconId
     * @param regbtnClick
     */
    public void setToolBarRight(@DrawableRes int resIconId, View.OnClickListener regbtnClick) {
        // Hides the text button and shows ib_search with the given drawable and listener.
        TextView btn_reply = (TextView) findViewById(R.id.btn_reply);
        ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
        if (btn_reply != null) {
            btn_reply.setVisibility(View.GONE);
        }
        if (ib_search != null) {
            ib_search.setImageResource(resIconId);
            ib_search.setVisibility(View.VISIBLE);
            ib_search.setOnClickListener(regbtnClick);
        }
    }

    /**
     * 初始化带有下拉刷新UI的Layout
     *
     * @param refreshAction 刷新操作
     */
    public static void initPtrFrameLayout(PtrFrameLayout ptrLayout, Runnable refreshAction) {
        // Both static overloads delegate to CommentUISetUtil with 0 as the third argument; this
        // one passes no AppBarLayout.
        CommentUISetUtil.initPtrFrameLayout(ptrLayout, null, 0, refreshAction);
    }

    /**
     * 初始化带有下拉刷新UI的Layout
     *
     * @param refreshAction 刷新操作
     */
    public static void initPtrFrameLayout(PtrFrameLayout ptrLayout, AppBarLayout appBarLayout, Runnable refreshAction) {
        CommentUISetUtil.initPtrFrameLayout(ptrLayout, appBarLayout, 0, refreshAction);
    }

    public View getContentView() {
        // The view inflated in onCreate; null before onCreate runs.
        return rootView;
    }

    public abstract int getLayoutId();

    /**
     * 获取当前已登录的用户信息
     *
     * @return a {@link UserSystem} object.
     */
    public UserSystem getLoginUser() {
        // Not cached here; each call asks UserSessionManager again.
        return UserSessionManager.getInstance().getUserSystem();
    }

    /**
     * 获取数据库Helper <br>
     *
     * @return a {@link SmDbOpenHelper} object.
     */
    public SmDbOpenHelper getHelper() {
        // Opened lazily on the first call and then kept. onDestroy releases it only if this ran,
        // so each acquire is matched by exactly one releaseHelper.
        if (dataHelper == null) {
            dataHelper = OpenHelperManager.getHelper(this, SmDbOpenHelper.class);
        }
        return dataHelper;
    }

    public T getPresenter() {
        // getClass() gives the concrete subclass, so the presenter annotation is read from it. The
        // result is an unchecked cast to T.
        return (T) mIBaseViewHandler.getPresenter(AnnotationProcessor.getPresenterAnnation(getClass()));
    }

    public boolean getStatusBarTranslucent() {
        // Hook passed to StatusBarUtil.transparencyBar in initWindow; false by default.
        return false;
    }

    /**
     * 设置状态栏字体颜色
     *
     * @return
     */
    public boolean getStatusBarLightMode() {
        // Hook read by initWindow: true selects StatusBarLightMode, and false (the default)
        // selects StatusBarDarkMode.
        return false;
    }

    protected void initWindow() {
        StatusBarUtil.transparencyBar(this, getStatusBarTranslucent(), getStatusBarColor());
        if (getStatusBarLightMode()) {
            StatusBarUtil.StatusBarLightMode(this);
        } else {
            StatusBarUtil.StatusBarDarkMode(this);
        }
    }

    public int getStatusBarColor() {
        // A color resource id, not a color value, passed to transparencyBar.
        return R.color.baseproject_app_main_color;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework's handling, results go to the share API first, then to
        // PermissionUtil.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PermissionUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below: analytics and image loading are resumed here and paused
        // there.
        MobclickAgent.onResume(this);
        ImageLoader.getInstance().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        ImageLoader.getInstance().pause(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs after super: stack entry removed, presenter unbound, share API released,
        // payment helper re-initialised, database helper returned, views unbound.
        super.onDestroy();
        //从堆栈中移除Activity
        ActivityManagerUtil.getScreenManager().popActivity(this);
        if (mPresenter != null) {
            //解除Presenter与UI的绑定
            mPresenter.unBindView();
        }
        UMShareAPI.get(this).release();
        PaymentHelper.init();
        // A non-null dataHelper means getHelper acquired it. Nulling it afterwards prevents a
        // second release.
        if (dataHelper != null) {
            OpenHelperManager.releaseHelper();
            dataHelper = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // 清除软键盘的残留
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        try {
            // Calls the non-public windowDismissed method by reflection, passing the decor view's
            // window token. Any failure, such as the method being absent, is printed and ignored
            // so the rest of destruction is unaffected.
            Method mMethod = InputMethodManager.class.getDeclaredMethod("windowDismissed", IBinder.class);
            mMethod.invoke(imm, getWindow().getDecorView().getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // The photo and shared-element helpers receive the reenter result before the framework
        // call.
        GetPhotoUtil.onImageShowActivityReenter(this, resultCode, data);
        ShareElementViewCompat.onActivityReenter(this, resultCode, data);
        super.onActivityReenter(resultCode, data);
    }

    /**
     * 设置FrameLayout的各种viewSwitch
     *
     * @param loadingManager a {@link ILoadingView} object.
     */
    public void setloadingManager(ILoadingView loadingManager) {
        // Attaches a caller-supplied loading manager to this activity's root view.
        mIBaseViewHandler.setloadingManager(rootView, loadingManager);
    }

    /**
     * 获取FrameLayout中的各种view加载器
     *
     * @return a {@link ILoadingView} object.
     */
    public ILoadingView getLoadingViewManager() {
        return mIBaseViewHandler.getLoadingViewManager();
    }

    /**
     * FrameLayout初始化
     */
    protected void initLoadingView(ViewGroup layoutOfFrameLayout) {
        if (layoutOfFrameLayout != null) {
            // Passes null as the second argument, and unlike BaseFragment starts no loading state
            // here.
            mIBaseViewHandler.setLoadingView(layoutOfFrameLayout, null);
        }
    }

    @Override
    public void onLoadDataFailed(String msg) {
        // Failure and no-network states are both rendered by the handler.
        mIBaseViewHandler.onLoadDataFailed(msg);
    }

    /**
     * 无网络提示
     */
    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    /**
     * Empty here, whereas BaseFragment forwards completion to the handler.
     */
    @Override
    public void onLoadDataCompleted() {
        //具体操作由子类执行
    }

    /**
     * 权限请求操作
     *
     * @param onGranted 授权成功
     * @param onDenied  授权失败
     * @param permissions    待请求的权限数组
     */
    protected void requestPermission(Runnable onGranted, Runnable onDenied, String... permissions) {
        // Delegates to PermissionUtil, which also receives the matching results through the two
        // callbacks below.
        PermissionUtil.checkAndRequestPermissions(this, onGranted, onDenied, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is examined: if grantResults[0] is not granted, a toast names
        // permissions[0]. Outcomes for any later permissions are left to PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // 请求被中断时结果数组可能为空
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, permissions[0]+"权限申请失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化视图和事件，由子类实现
     */
    protected abstract void initViewsAndEvents();
}

/*
 * Shows a dream-interpretation web page in a WebView: once the user is logged in, a worker thread
 * fetches the page URL for the self-test id passed in the intent, probes it with an HTTP GET and
 * posts to a main-thread handler, which loads either that URL or a bundled asset page. If the user
 * is not logged in, a login dialog is shown and onResume starts the load once login has completed.
 * Every link followed inside the page is probed the same way before it loads, and the back key
 * steps back in the WebView only once after such a link.
 */
package com.galbedex.sm.ui.views.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.http.HttpRequest;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.LoginDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ProgressWebView;

import java.io.IOException;

public class PalmistryActivity extends BaseActivity {
    /**
     * Holds the last activity that ran initViewsAndEvents, until that activity is destroyed.
     */
    public static PalmistryActivity instance = null;
    @BindView(R.id.toolbar_left_ib)
    ImageButton toolbarLeftIb;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    private ProgressWebView webView = null;
    /**
     * Set when initViewsAndEvents finds no logged-in user; onResume clears it after starting the
     * load, so the page is fetched once per login.
     */
    private boolean loginPending = false;
    private String url;
    /**
     * Set on every intercepted link and cleared after one back step, so a second back press closes
     * the activity even if the WebView has deeper history.
     */
    private boolean pageNavigated = false;
    /**
     * Read from the "smSelfTestingId" extra, or -1 when that extra is absent, and passed unchanged
     * to getSelfTestingUrl.
     */
    private int selfTestingId;
    /**
     * Built while the activity is constructed, so it runs on that thread's looper; the worker
     * thread in loadPalmistryUrl sends what 0 to load url, or what 1 to load the asset fallback,
     * so the WebView is only touched here.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0)
                webView.loadUrl(url);
            else if (msg.what == 1)
                webView.loadUrl("file:///android_asset/hello.html");
            return false;
        }
    });

    @SuppressWarnings("deprecation")
    @Override
    protected void initViewsAndEvents() {
        ibSearch.setVisibility(View.GONE);
        tvTopbarTitle.setText("周公解梦");
        toolbarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        instance = this;
        selfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        webView = (ProgressWebView) findViewById(R.id.palmistry_web);
        WebSettings webSettings = webView.getSettings();
        webView.setBackgroundColor(0); // 设置背景色
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getPath();
        webSettings.setAppCachePath(appCachePath);  //设置  Application Caches 缓存目录
        // Cached copies are used even when expired, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String newUrl) {
                // Every link is intercepted: returning true stops the WebView loading it, and the
                // task probes newUrl off the main thread, then loads it or the fallback in onNext.
                pageNavigated = true;
                new BackgroundTask<Boolean>() {
                    @Override
                    protected Boolean doSomethingBackground() {
                        return requestAvailable();
                    }

                    @Override
                    protected void onNext(Boolean aBoolean) {
                        applyResult(aBoolean);
                    }

                    protected Boolean requestAvailable() {
                        // Only an exact 404 counts as unavailable; a failed request returns -1,
                        // and -1 != 404, so the link is still loaded.
                        int statusCode = requestStatusCode(newUrl);
                        return statusCode != 404;
                    }

                    protected void applyResult(Boolean result) {
                        if (result)
                            webView.loadUrl(newUrl);
                        else
                            webView.loadUrl("file:///android_asset/hello.html");
                    }

                }.execute();
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error swaps the content for the bundled asset page.
                webView.loadUrl("file:///android_asset/hello.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getLoadingViewManager() != null)
                    getLoadingViewManager().dismiss();
            }
        });
        // Any status other than LOGIN_STATUS_LOGGED defers loading until onResume sees a
        // completed login.
        int loginStatus = ApiClient.getUserService().checkLogin(this, getLoginUser());
        if (loginStatus != ApiClient.LOGIN_STATUS_LOGGED) {
            loginPending = true;
            // Loading is deferred here; onResume sees loginPending and loads once checkLogin
            // reports LOGIN_STATUS_LOGGED.
            LoginDialog.login(this);
        } else {
            loadPalmistryUrl();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.palmistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the three @BindView fields with views from this activity's layout.
        ButterKnife.bind(this);
    }

    /**
     * 开启线程加载梦解url
     */
    private void loadPalmistryUrl() {
        // A separate thread is used because getSelfTestingUrl and the status probe both make
        // network calls; the result reaches the WebView only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                url = ApiClient.getTestService().getSelfTestingUrl(selfTestingId);
                // A null URL or a 404 sends what 1 (asset page); anything else, including -1 from
                // a failed probe, sends what 0 and loads url.
                if (url == null || requestStatusCode(url) == 404)
                    handler.sendEmptyMessageDelayed(1, 0);
                else
                    handler.sendEmptyMessageDelayed(0, 0);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        int loginStatus = ApiClient.getUserService().checkLogin(this, getLoginUser());
        // If the dialog closed without a login, loginPending stays true and every later resume
        // checks again.
        if (loginStatus == ApiClient.LOGIN_STATUS_LOGGED && loginPending) {
            loadPalmistryUrl();
            loginPending = false;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared only when it still points at this activity, so destroying an older instance
        // leaves a newer one's reference in place.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history and a link has been followed since
        // the last back step; otherwise the activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && pageNavigated) {
            webView.goBack();
            pageNavigated = false;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Issues an HTTP GET and returns its status code, or -1 if an IOException occurs.
     */
    private int requestStatusCode(String url) {
        int statusCode = -1;
        try {
            HttpRequest get = HttpRequest.get(url);
            statusCode = get.code();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return statusCode;
    }
}

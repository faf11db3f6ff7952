/*
 * Shows one web page, passed in by Intent extras, inside a WebView with a title bar, a share
 * button and a progress bar. initViewsAndEvents reads the URL, title, share kind and origin extras
 * and wires the buttons. It then calls initWebView to configure settings and clients, and only
 * after that loads the URL. An empty URL leaves at once through onBackPressed. shareKind must be
 * read before initWebView runs, because that method decides from it whether to expose the
 * "android" JavaScript bridge, and the origin extra controls both the share button's visibility
 * and where back navigation leads.
 */
package com.galbedex.sm.ui.views;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read in initViewsAndEvents; callers must store their values under these
     * exact names.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String SHARE_KIND = "shareKind";


    /**
     * 用于标示从哪里过来的。
     * <p> 如果是从启动Activity过来的，则对应的值为  {@link #FROM_LAUNCH}
     */
    public static final String FROM = "from";
    /**
     * 用于标示从启动Activity过来的
     * <p> 用于判断返回逻辑
     */
    public static final int FROM_LAUNCH = 1;

    private WebView webView;
    private SocialShareDialog sharePopupWindow;
    /**
     * 发送分享的类型
     */
    private int shareKind;
    /**
     * The URL from the intent, kept so the refresh listener reloads the page originally requested
     * rather than whatever page the user navigated to.
     */
    private String contenturl;
    private String title;
    private ProgressBar progressBar;

    /**
     * from 表示从哪里来的
     */
    private int from;

    @Override
    public int getLayoutId() {
        return R.layout.layout_web;
    }

    @Override
    protected void initViewsAndEvents() {
        // Created first so that both the share button and the JavaScript share bridge have a
        // dialog to fill and show.
        sharePopupWindow = new SocialShareDialog(this);
        contenturl = getIntent().getStringExtra(URL);
        from = getIntent().getIntExtra(FROM, 0);

        // With no URL there is nothing to show. The return skips all view setup, which leaves
        // webView null; onDestroy and onBackPressed both check for that.
        if (TextUtils.isEmpty(contenturl)) {
            onBackPressed();
            return;
        }

        // 分享隐藏
        title = getIntent().getStringExtra(TITLE);
        shareKind = getIntent().getIntExtra(SHARE_KIND, 0);
        // Preloads share content for this kind; the click handler repeats the lookup if the dialog
        // still holds no share object.
        sharePopupWindow.getShareInfoByShareKind(shareKind);

        findViewById(R.id.ib_search).setVisibility(View.GONE);

        ImageButton ib = (ImageButton) findViewById(R.id.ib_search);
        // Visibility is decided in layers: hidden when opened from the launch screen, then hidden
        // for local asset pages, then hidden under IS_MAKEOVER. After this line the steps only
        // hide the button and never show it again.
        ib.setVisibility(from == FROM_LAUNCH ? View.GONE : View.VISIBLE);

        if (contenturl.contains("android_asset")) {
            findViewById(R.id.ib_search).setVisibility(View.GONE);
        }

        ib.setImageResource(R.drawable.icon_share2_normal);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharePopupWindow.getSmShare() == null) {
                    sharePopupWindow.getShareInfoByShareKind(shareKind);
                }
                sharePopupWindow.show();
            }
        });

        if (BaseConfig.IS_MAKEOVER) {
            ib.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ImageView ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setImageResource(R.drawable.icon_tool_cancel);
        ib_back.setVisibility(View.VISIBLE);
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_topbar_title);
        tv.setText(title);

        webView = (WebView) findViewById(R.id.webView);
        initWebView();

        // A refresh from the loading overlay makes the bar visible again and resets it to 0, since
        // onProgressChanged hides it once a load completes, and then reloads the original URL.
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    webView.loadUrl(contenturl);
                    if (getLoadingViewManager() != null) {
                        getLoadingViewManager().dismiss();
                    }
                }
            });
        }
        webView.loadUrl(contenturl);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Plain file access is allowed, but pages loaded from file URLs may not read other files
        // or content from other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);

        webSettings.setUseWideViewPort(true);   //将图片调整到适合webView的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);  //自适应屏幕

        // HTML5 API携带了Web Storage。例如Local Storage和Session Storage。在Android WebView中使用默认是禁用的
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http://")) {
                        view.loadUrl(url);
                        return true;
                    } else if (url.contains("weixin://")) {
                        if (AppUtil.isAppInstalled(WebViewActivity.this, "com.tencent.mm")) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Toast.makeText(WebViewActivity.this, "您的手机中没有安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        /** *显示进度条的进度 */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 60 the loading overlay is dismissed while the page keeps loading,
                // and at 100 the bar is hidden as well.
                progressBar.setProgress(newProgress);
                if (newProgress > 50 && getLoadingViewManager() != null) {
                    getLoadingViewManager().dismiss();
                }

                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webSettings.setJavaScriptEnabled(true);
        // The bridge named "android" is exposed to page scripts only when the share kind extra is
        // 4. It is added here, before loadUrl runs in initViewsAndEvents, so the first page load
        // can already see it.
        if (shareKind == 4) {
            webView.addJavascriptInterface(new Object() {

                @SuppressWarnings("unused")
                @JavascriptInterface
                public void share(String json) {
                    // The page sends share data as JSON, which Gson maps onto SmShare; the result
                    // replaces the share info preloaded for the kind before the dialog is shown.
                    SmShare smShare = new Gson().fromJson(json, SmShare.class);
                    sharePopupWindow.setSmShare(smShare);
                    sharePopupWindow.show();
                }

                @JavascriptInterface
                public void torecharge() {
                    // 跳转到充值页面
                    Intent intent = new Intent(SmApplication.ACTION_HEADER + ".RechargeActivity");
                    startActivity(intent);
                }

                @JavascriptInterface
                public void tolottery() {
                    // 未登录先去登录，否则跳转到抵用券页面
                    if (getLoginUser() == null) {
                        BaseConfig.goToLoginActivity(WebViewActivity.this);
                    } else {
                        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".CounpjonActivity");
                        startActivity(intent);
                    }
                }

            }, "android");
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying and nulling the WebView makes any later onBackPressed call skip the history
        // check and use the default behaviour.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // 从启动页面过来时返回到主页面
        if (this.from == FROM_LAUNCH) {
            Intent intent = new Intent(this, MainFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }
}

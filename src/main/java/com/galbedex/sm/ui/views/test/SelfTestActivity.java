/*
 * Shows a self-test web page whose URL and title come from a SelfTesting bean in the intent,
 * closing with a toast when the bean or its URL is missing. The WebView keeps every link inside
 * itself, and its chrome client drives a progress bar and dismisses the loading view. A share
 * dialog is prepared and tied to the ib_search button, which stays hidden. onDestroy clears the
 * WebView cache and destroys the WebView when one was created.
 */
package com.galbedex.sm.ui.views.test;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.json.bean.SelfTesting;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;

import java.io.Serializable;

@Deprecated
public class SelfTestActivity extends BaseActivity implements Serializable {

    /**
     * Prepared with share kind 3 and shown from the ib_search click listener.
     */
    private SocialShareDialog sharePopupWindow;
    private String contenturl;
    private String title;
    private WebView webView;
    private ProgressBar mProgressBar;
    private SelfTesting bean;

    @Override
    public int getLayoutId() {
        return R.layout.layout_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    @Override
    protected void initViewsAndEvents() {
        sharePopupWindow = new SocialShareDialog(this);
        sharePopupWindow.getShareInfoByShareKind(3);
        bean = (SelfTesting) getIntent().getSerializableExtra("bean");
        // Returning here skips all WebView setup, which is why onDestroy checks webView for null.
        if (bean == null){
            Toast.makeText(mContext, "内容获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        contenturl = bean.url;
        if (contenturl == null){
            Toast.makeText(mContext, "内容获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        title = bean.testingName;

        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(title);
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        // The same ib_search view is reused as the share button and kept GONE.
        ImageButton share = (ImageButton) findViewById(R.id.ib_search);
        share.setVisibility(View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow.show();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(contenturl);

        WebSettings wsetting = webView.getSettings();
        wsetting.setJavaScriptEnabled(true);
        wsetting.setJavaScriptCanOpenWindowsAutomatically(true);
        wsetting.setAllowFileAccess(true);
        wsetting.setAppCacheEnabled(true);
        wsetting.setUseWideViewPort(true);
        wsetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wsetting.setLoadWithOverviewMode(true);
        wsetting.setDomStorageEnabled(true);
        wsetting.setSupportZoom(false);
        wsetting.setBuiltInZoomControls(false);
        // setLayerType exists from API 11; the WebView is then rendered in software instead of
        // with hardware acceleration.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            // Loads each requested URL in this same WebView and returns true so no other app is
            // asked to open it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            ;
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // The loading view goes away past half progress, e.g. at 51, before the page
                // finishes; the bar itself hides only at exactly 100.
                if (progress > 50) {
                    if (getLoadingViewManager() != null) {
                        getLoadingViewManager().dismiss();
                    }
                }
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is not created when the activity finished early for missing content
        if (webView != null) {
            // Passing true also deletes the WebView's disk cache files, not just the in-memory
            // cache.
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.destroy();
        }
    }
}

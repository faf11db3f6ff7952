/*
 * Shows the user agreement: the title bar is labelled, its search button is hidden, a WebView
 * loads an HTML file bundled in the app's assets, and the back button closes the screen.
 */
package com.galbedex.sm.ui.views.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

public class RegistAgreeActivity extends BaseActivity implements
        View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_agree;
    }

    @Override
    protected void initViewsAndEvents() {

        TextView tv_title = (TextView) findViewById(R.id.tv_topbar_title);
        tv_title.setText("用户协议");
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        findViewById(R.id.ib_back).setOnClickListener(this);
        WebView agreement_web = (WebView) findViewById(R.id.agreement_web);
        agreement_web.loadUrl("file:///android_asset/user_agreement.html");

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every other id falls to
        // default.
        switch (v.getId()) {
            case R.id.ib_back:
                this.finish();
                break;

            default:
                break;
        }

    }


}

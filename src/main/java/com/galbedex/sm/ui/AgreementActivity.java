/*
 * Shows the agreement text. It fetches an HTML string through ApiClient's Rx client and renders it
 * in a WebView, and the back button closes the screen.
 */
package com.galbedex.sm.ui;

import android.view.View;
import android.webkit.WebView;

import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.rx.observer.ApiObserver;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

public class AgreementActivity extends BaseActivity {

	private WebView webView;

	@Override
	public int getLayoutId() {
		return  R.layout.agreement;
		
	}

	@Override
	protected void initViewsAndEvents() {
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView)findViewById(R.id.xy_txt);
		ApiClient.getRxClient().loadAgreement(new ApiObserver<String>(this) {
			@Override
			public void onNext(String o) {
				// onNext hands the fetched string straight to loadHtml.
				loadHtml(o);
			}

			public void loadHtml(String html){
				if(StringUtils.HasDatas(html)){
					// Loaded as UTF-8 text/html with no base or history URL. If
					// StringUtils.HasDatas rejects the text, nothing is loaded and the view stays
					// blank.
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				}
			}
		});
	}
}

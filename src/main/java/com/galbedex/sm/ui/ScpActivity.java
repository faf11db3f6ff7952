/*
 * Shows a master-certification page whose apply button is hidden or shown based on the user's
 * appraise type. initViewsAndEvents shows a progress view, reads the is_master extra, binds the
 * views, and asks the server for the appraise type. The network callback runs off the main thread.
 * It stores the parsed type on the login user, saves it through BaseDao, and posts messages to
 * handler, which hides the progress view and updates the button. The apply button opens
 * ApplyForForecasterActivity for a result only when the user has at least 50 accepted answers.
 * onActivityResult then sets the button again from the returned is_master.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.service.ApiService;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.ScpAdapter;

import java.io.IOException;
import java.sql.SQLException;

import okhttp3.Response;

@Deprecated
public class ScpActivity extends BaseActivity {

	private String tag = "ScpActivity";
	private ScpAdapter adapter;

	// 顶部的菜单项
	private ImageButton backButton = null;
	private TextView titleText = null;
	private ImageButton applyButton = null;

	private ApiService apiClient;
	private String isMaster = null;
	private RelativeLayout progressView;

	
	@Override
	public int getStatusBarColor() {
		return 0;
	}

	@Override
	public int getLayoutId() {
		return R.layout.scp;
	}

	@Override
	protected void initViewsAndEvents() {
		progressView = (RelativeLayout) findViewById(R.id.progressView);
		progressView.setVisibility(View.VISIBLE);
		// This is read before bindViews, which uses it to choose the button's first visibility.
		isMaster = getIntent().getStringExtra("is_master");

		apiClient = ApiClient.getService();
		bindViews();
		setListeners();
		fetchAppraiseType();
	}
	/**
	 * Sends the appraise-type request only when a user is logged in. The view changes happen
	 * later, in handler.
	 */
	private void fetchAppraiseType() {
		loginUser = getLoginUser();
		if (loginUser != null) {
			com.galbedex.baseproject.net.ApiClient.getInstance().requestAppraiseType(this,
					loginUser, new okhttp3.Callback() {
						@Override
						public void onFailure(okhttp3.Call call,
								IOException e) {
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onResponse(
								okhttp3.Call call,
								Response response)
								throws IOException {
							// This callback runs off the main thread. The view is updated only by
							// posting messages to the handler.
							handler.sendEmptyMessage(1);
							// An empty body or the literal text "null" skips the update. The
							// button then keeps the visibility set by bindViews.
							String resultStr = response
									.body().string();
							if (!TextUtils
									.isEmpty(resultStr)
									&& !"null".equals(resultStr)) {
								try {
									// A body of "2" is stored as 2. Text that is not a number
									// throws NumberFormatException, which is caught, so message 0
									// is never sent.
									loginUser
											.setAppraiseType(Short
													.parseShort(resultStr));
									new com.galbedex.baseproject.dao.impl.BaseDao<UserSystem, Long>(
											getHelper()
													.getUserSystemDao())
											.update(loginUser);
									// This is sent only after the database update has succeeded,
									// and it makes handler re-read the user and refresh the
									// button.
									handler.sendEmptyMessage(0);
								} catch (SQLException e) {
									e.printStackTrace();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else {
			// With no user, no request is made, so the progress view is hidden right here.
			progressView.setVisibility(View.GONE);
		}
	}
	/**
	 * Set in fetchAppraiseType and in handler. The apply button reads it to check the
	 * accepted-answer count.
	 */
	private UserSystem loginUser;

	@Override
	public void onPause() {
		super.onPause();
	}



	/**
	 * 在这个事件中接收Activity的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without extras leave the button unchanged.
		if (data == null || data.getExtras() == null) {
			return;
		}
		isMaster = data.getExtras().getString("is_master");
		// Here only "2" hides the button. bindViews hides it for both "1" and "2".
		if ("2".equals(isMaster)) {
			applyButton.setVisibility(View.GONE);
		} else {
			applyButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		
		// 绑定顶部控件
		backButton = (ImageButton) findViewById(R.id.ib_back);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("知命认证大师");
		applyButton = (ImageButton) findViewById(R.id.btn);
		if ("1".equals(isMaster) || "2".equals(isMaster)) {
			applyButton.setVisibility(View.GONE);
		} else {
			applyButton.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user needs 50 or more accepted answers. With 49, only the toast is shown.
				if (loginUser != null&&loginUser.getAcceptCount()>=50) {
					// 前往申请页面
					Intent intent = new Intent();
					intent.setClass(ScpActivity.this,
							ApplyForForecasterActivity.class);
					// The result of the application screen returns through onActivityResult.
					startActivityForResult(intent, 0);

				} else {
					Toast.makeText(mContext,
							"您的采纳数不满足50个,快去回答问题吧!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Handler() binds to the looper of the thread that creates it, so these view changes run there
	 * and not on the network thread. Every message hides the progress view, but only message 0
	 * updates the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressView.setVisibility(View.GONE);
			if (msg.what == 0) {
				loginUser = getLoginUser();
				// Appraise types 1 and 2, compared as text, hide the apply button. Any other value
				// shows it.
				if ("1".equals("" + loginUser.getAppraiseType())
						|| "2".equals("" + loginUser.getAppraiseType())) {
					applyButton.setVisibility(View.GONE);
				} else {
					applyButton.setVisibility(View.VISIBLE);

				}
			}
		}
	};
}

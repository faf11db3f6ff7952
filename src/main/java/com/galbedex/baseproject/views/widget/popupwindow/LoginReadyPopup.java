/*
 * Shows a full-width banner at the top of the activity window with the signed-in user's avatar,
 * name, sign-in kind and the current time, and the banner closes itself three seconds after each
 * show. show() builds the content through init() from the current session, places the window, then
 * starts an RxJava timer and keeps its handle in subscription. A tap on the banner dismisses it
 * and then passes the click to the listener set through setOnPopupWindowClickListener. cancel()
 * stops the timer and closes the banner at once.
 */
package com.galbedex.baseproject.views.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 自定义PopWindow
 */
public class LoginReadyPopup extends PopupWindow {

	/**
	 * Activity whose window decor view serves both as the inflation parent and as the anchor for
	 * showing.
	 */
	private Activity context;
	/**
	 * Handle of the pending auto-dismiss timer; it is disposed before a new timer starts and by
	 * cancel().
	 */
	private Disposable subscription;
	private View.OnClickListener listener;
	private View baseView;

	public LoginReadyPopup(Activity context, View view) {
		// Width fills the screen and height follows the inflated layout.
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		this.baseView = view;
	}

	/**
	 * Runs on every show, so the name, sign-in label and time reflect the session at that moment
	 * rather than at construction.
	 */
	private void init() {
		View rootView = context.getWindow().getDecorView();
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup_login_ready, (ViewGroup) rootView, false);
		TextView tv_userName = (TextView) popupView.findViewById(R.id.popup_user_name);
		TextView tv_userMessage = (TextView) popupView.findViewById(R.id.popup_user_message);
		TextView tv_time = (TextView) popupView.findViewById(R.id.popup_user_time);
		ImageView iv_user_head = (ImageView) popupView.findViewById(R.id.popup_user_head);

		UserSystem userSystem = UserSessionManager.getInstance().getUserSystem();
		ImageLoader.getInstance().loadCircleHead(context, HttpStringUtil.getRealUrl(userSystem.getUserHeadUrl()), iv_user_head,
				0, 0);
		tv_userName.setText(userSystem.getUserName() + " 已登陆");
		String loginName = userSystem.getLoginName();
		// Underscores are stripped from each literal before matching. Checks run in order, the
		// first substring found picks the label, and the last branch is the default.
		if (loginName.contains("wxsm__".replace("_", ""))) {
			tv_userMessage.setText("微信登录");
		} else if (loginName.contains("txsm__".replace("_", ""))) {
			tv_userMessage.setText("QQ登录");
		} else if (loginName.contains("xlsm__".replace("_", ""))) {
			tv_userMessage.setText("微博登录");
		} else if (loginName.contains("yj")) {
			tv_userMessage.setText("游客登录");
		} else {
			tv_userMessage.setText("手机登录");
		}
		// The pattern HH:mm renders the current time in 24-hour form, e.g. 14:05.
		SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
		format.applyPattern("HH:mm");
		tv_time.setText(format.format(new Date()));
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the listener, so the listener sees a closed popup.
				dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
		setAnimationStyle(R.style.Animation_Popwindow_anim_top);
		setContentView(popupView);
		setOutsideTouchable(true);
		// An empty ColorDrawable is transparent, so the banner gets a background with no visible
		// fill; together with outside touch enabled, a touch outside the banner can close it.
		setBackgroundDrawable(new ColorDrawable());

	}

	public void setOnPopupWindowClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		init();
		showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, 0);
		// Disposing the earlier timer stops a previous show's countdown from closing this banner
		// early; e.g. showing again 2s after a first show would otherwise close the banner at 3s
		// instead of 5s.
		if (subscription != null)
			subscription.dispose();
		// 3秒后自动关闭
		Observable.just(0).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<Integer>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Storing the handle here lets the next show() or cancel() stop this
						// timer.
						subscription = d;
					}

					@Override
					public void onNext(Integer integer) {
						dismiss();
					}
				});
	}

	public void cancel() {
		if (subscription != null)
			subscription.dispose();
		dismiss();
	}
}

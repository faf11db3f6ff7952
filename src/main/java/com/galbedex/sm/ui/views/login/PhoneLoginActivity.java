/*
 * Handles phone-number login: the user types a phone number and password, both are checked
 * locally, and on success a login request is sent with the hashed password while a progress dialog
 * shows. The inner LoginCallback reads the server's plain-string reply and either shows an error
 * toast or stores the parsed user in UserSessionManager and opens the main screen. The register
 * and forgot-password buttons open the same PhoneFindAndRegisterActivity with different
 * intent_type extras, and a phone number returned from it prefills the input. The validators write
 * the phoneNum and password fields that the login request reads, so they must run before it.
 */
package com.galbedex.sm.ui.views.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import java.io.IOException;

import okhttp3.Call;

public class PhoneLoginActivity extends BaseActivity {
	@BindView(R.id.login_back)
	ImageButton loginBack;
	@BindView(R.id.icon_see)
	CheckBox iconSee;
	@BindView(R.id.login_ok_btn)
	Button loginOkBtn;
	@BindView(R.id.login_register_btn)
	Button loginRegisterBtn;
	@BindView(R.id.login_forget_btn)
	Button loginForgetBtn;
	@BindView(R.id.login_phone_et)
	EditText loginPhoneEt;
	@BindView(R.id.login_phone_password)
	EditText loginPhonePassword;
	/**
	 * Written by validatePhone on success and by onActivityResult, and read when the login request
	 * is built.
	 */
	private String phoneNum;
	private String password;
	/**
	 * Shown when a login request starts, and dismissed by LoginCallback before the reply is
	 * handled.
	 */
	private Dialog progressDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_phone_login;
	}

	@Override
	protected void initViewsAndEvents() {
		// Checking the eye box shows the password as plain text, and unchecking masks it again.
		iconSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					loginPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					loginPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@OnClick({ R.id.login_back, R.id.login_ok_btn, R.id.login_register_btn, R.id.login_forget_btn })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_ok_btn:
			// Because && short-circuits, the password is checked only after the phone passes; both
			// validators fill the fields used on the next line.
			if (validatePhone(loginPhoneEt) && validatePassword(loginPhonePassword)) {
				progressDialog = new SmProgressDialog.Builder(this).show();
				// The password goes out as the StringUtils.md5 result, not as the typed text.
				ManagerRegistry.getUserService().requestLogin(PhoneLoginActivity.this, phoneNum, StringUtils.md5(password), new LoginCallback(PhoneLoginActivity.this));
			}

			break;
		case R.id.login_register_btn:

			Intent registIntent = new Intent(this, PhoneFindAndRegisterActivity.class);
			// intent_type 0 is sent for the register button and 1 for the forget button; both use
			// request code 0, which onActivityResult checks.
			registIntent.putExtra("intent_type", 0);
			startActivityForResult(registIntent, 0);
			break;
		case R.id.login_forget_btn:
			Intent findIntent = new Intent(this, PhoneFindAndRegisterActivity.class);
			findIntent.putExtra("intent_type", 1);
			startActivityForResult(findIntent, 0);
			break;
		}
	}

	private boolean validatePhone(EditText phone_et) {
		// All whitespace, inner spaces included, is stripped before the format check, so "138 0000
		// 1111" becomes "13800001111".
		String phone = phone_et.getText().toString().trim().replaceAll("\\s*", "");
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, "请输入手机号码");
		} else {
			if (StringUtils.isMobileNO(phone)) {
				phoneNum = phone;
				return true;
			} else {
				ToastUtils.show(this, R.string.phone_number_format_error_please_re_enter);
			}
		}
		return false;

	}

	/**
	 * Empty and too-short input show the same toast; a trimmed length of 6 or more passes, so
	 * "abc12" (5) fails and "abc123" passes.
	 */
	private boolean validatePassword(EditText pass_et) {
		String pass = pass_et.getText().toString().trim().replace("<br\\\\s*/?>|<p\\\\s*/?>|[\\\\s\\\\n]", "");
		if (TextUtils.isEmpty(pass)) {
			ToastUtils.show(this, R.string.regist_write_password);
		} else {
			if (pass.length() >= 6) {
				password = pass;
				return true;
			} else {
				ToastUtils.show(this, R.string.regist_write_password);

			}
		}
		return false;
	}

	/**
	 * Runs when the login reply arrives; the reply is a plain string, either a status word or user
	 * JSON.
	 */
	private class LoginCallback extends ResponseCallback {
		Context context;

		public LoginCallback(PhoneLoginActivity context) {
			this.context = context;
		}

		@Override
		public void _onResponse(Call call, Object response) throws IOException {
			handleResponse(call, (String) response);
		}

		public void handleResponse(Call call, String resp) throws IOException {
			// The dialog is dismissed first so that it closes on every outcome, errors included.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			try {
				if (StringUtils.hasDatas(resp)) {
					// The two sentinel replies get their own messages and return early, skipping
					// the generic failure toast at the end.
					if ("not_exist".equals(resp)) {
						ToastUtils.show(PhoneLoginActivity.this, R.string.login_none_user);
						return;
					} else if ("-1".equals(resp)) {
						ToastUtils.show(PhoneLoginActivity.this, R.string.login_failed_data);
						return;
					} else {
						// Any other non-empty reply is treated as UserSystem JSON; a parse
						// exception lands in the catch below.
						UserSystem us = GsonSingleton.getInstance().fromJson(resp, UserSystem.class);
						if(us!=null){
							UserSessionManager.getInstance().setUserSystem(us);
							// Navigation happens only if the session reads back a user; otherwise
							// control falls through to the generic failure toast.
							if (UserSessionManager.getInstance().getUserSystem() != null) {
								Intent regIntent = new Intent(PhoneLoginActivity.this, MainFragmentActivity.class);
								regIntent.putExtra("from_login", true);
								// If a MainFragmentActivity already runs in the task, CLEAR_TOP
								// reuses it and closes the activities above it; from_login is
								// passed as true.
								regIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(regIntent);
								finish();
								return;
							}
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached for a reply rejected by hasDatas, a null parse result, an exception, or a
			// session that holds no user.
			Toast.makeText(context, this.context.getString(R.string.login_failed_and_retry), Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回回来
		if (requestCode == 0 && resultCode == 101) {
			String phoneNum = data.getStringExtra("phoneNum");
			this.phoneNum = phoneNum;
			loginPhoneEt.setText(phoneNum);
		}
	}

	/**
	 * Overrides of BaseActivity status bar hooks: color 0, light mode on and translucent on.
	 */
	@Override
	public int getStatusBarColor() {
		return 0;
	}

	@Override
	public boolean getStatusBarLightMode() {
		return true;
	}

	@Override
	public boolean getStatusBarTranslucent() {
		return true;
	}

}

/*
 * Collects an application form (name, phone, QQ, ID number, address and reason), checks it and
 * sends it to the server through ApiClient.applyForMaster. Each EditText gets its own
 * FieldTextWatcher, which copies the trimmed text into a matching field after every edit.
 * validateInput reads those fields, while the submit path reads the EditTexts again to build the
 * request. The request's callback stores the reply in onSuccess and then decides in onComplete
 * whether to show the success popup or a failure toast. Leaving with the back button or back key
 * returns is_master "0", and closing the success popup returns "2".
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.RemainTimeManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.BearException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;

import okhttp3.Call;

/**
 * 申请成为认证大师
 */
public class ApplyForForecasterActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private ImageButton backButton;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText qqEdit;
	private EditText idNumberEdit;
	private EditText addressEdit;
	private EditText reasonEdit;
	private TextView toastText;
	private PopupWindow successPopup;
	/**
	 * Both counts come from the starting Intent and only feed the hint text built in initViews;
	 * submission does not check them.
	 */
	private int hfSize;//回复数量
	private int cnSize;//采纳数量
	/**
	 * Loaded in initViewsAndEvents; if it is null, tapping apply shows the "数据错误" toast instead of
	 * sending a request.
	 */
	private UserSystem user;
	
	@Override
	public int getLayoutId() {
		return R.layout.apply_for_forecaster_layout;
	}

	@Override
	protected void initViewsAndEvents() {
		// A missing extra defaults to 0, so the hint then reads 0 replies and 0 adoptions.
		hfSize = getIntent().getIntExtra("hfsize", 0);
		cnSize = getIntent().getIntExtra("cnsize", 0);
		initViews();
		// Only read when the apply button is tapped, so loading it after the views are wired is
		// enough.
		user=RemainTimeManager.getInstance().getUserSystem();
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		// 姓名
		nameEdit = (EditText) findViewById(R.id.name);
		nameEdit.addTextChangedListener(new FieldTextWatcher(FieldTextWatcher.FIELD_NAME));
		// 手机号码
		phoneEdit = (EditText) findViewById(R.id.phoneNumber);
		phoneEdit.addTextChangedListener(new FieldTextWatcher(FieldTextWatcher.FIELD_PHONE));
		// QQ号码
		qqEdit = (EditText) findViewById(R.id.qq_edit);
		qqEdit.addTextChangedListener(new FieldTextWatcher(FieldTextWatcher.FIELD_QQ));
		// 身份证号码
		idNumberEdit = (EditText) findViewById(R.id.idNumber);
		idNumberEdit.addTextChangedListener(new FieldTextWatcher(FieldTextWatcher.FIELD_ID_NUMBER));
		// 真实地址
		addressEdit = (EditText) findViewById(R.id.contactAddress);
		addressEdit.addTextChangedListener(new FieldTextWatcher(FieldTextWatcher.FIELD_ADDRESS));
		// 申请事由
		reasonEdit = (EditText) findViewById(R.id.applyReson);
		reasonEdit.addTextChangedListener(new FieldTextWatcher(FieldTextWatcher.FIELD_REASON));
		
		// 查看协议
		findViewById(R.id.agreement).setOnClickListener(this);
		// 同意协议
		((CheckBox) findViewById(R.id.agree)).setOnCheckedChangeListener(this);
		// 提交申请
		findViewById(R.id.apply).setOnClickListener(this);
		toastText = (TextView) findViewById(R.id.apply_toast_txt);
		// For example, hfsize 10 and cnsize 5 produce "1.回复用户的提问数满10个,而且采纳数满5个,即可申请认证大师" followed
		// by the second line.
		toastText.setText("1.回复用户的提问数满"+hfSize+"个,而且采纳数满"+cnSize+"个,即可申请认证大师\n2.认证大师每月可申请金币兑换现金");
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			Intent intent = new Intent();
			intent.putExtra("is_master", "0");
			setResult(RESULT_OK,intent);
			finish();
			break;
		// Both popup buttons share this branch, and the close button is hidden in
		// createSuccessPopup, so in practice the confirm button reaches it.
		case R.id.ib_dialog_close:
		case R.id.confirm_btn:
			if (successPopup != null && successPopup.isShowing()) {
				successPopup.dismiss();
			}
			Intent intent1 = new Intent();
			intent1.putExtra("is_master", "2");
			setResult(RESULT_OK,intent1);
			finish();
			break;
		case R.id.agreement:
			intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.apply:
			// Validation uses the watcher-held values, and the values sent are read again from the
			// EditTexts; both are trimmed, so they hold the same text.
			if (validateInput()) {
				if (agreed) {
					System.out.println("id:"+(user != null ? user.getUserId() : null));
					String nameValue = nameEdit.getText().toString().trim();
					String phoneValue = phoneEdit.getText().toString().trim();
					String qqValue = qqEdit.getText().toString().trim();
					String idNumberValue = idNumberEdit.getText().toString().trim();
					String addressValue = addressEdit.getText().toString().trim();
					String reasonValue = reasonEdit.getText().toString().trim();
					try {
						if (user != null) {
							// The user id string is parsed with Integer.valueOf, and the callback
							// gets type 1 so that its onSuccess keeps the response body.
							ApiClient.getInstance().applyForMaster(this, new ApplyResponseCallback(this,1), Integer.valueOf(user.getUserId()), nameValue, phoneValue,qqValue, idNumberValue, addressValue, reasonValue);
						}else {
							Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
						}
					} catch (BearException e) {
						// A BearException is printed and the failure toast is shown.
						e.printStackTrace();
						Toast.makeText(mContext, "认证申请失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "您还未接受申请协议", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts true, so submitting works until the checkbox is unchecked; onCheckedChanged keeps it
	 * in step with the checkbox.
	 */
	private boolean agreed = true;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		agreed = isChecked;
	}
	
	/**
	 * Each holds the last trimmed text of its field and stays null until that field is edited;
	 * TextUtils.isEmpty treats null as empty.
	 */
	private String nameValue;
	private String phoneValue;
	private String qqValue;
	private String idNumberValue;
	private String addressValue;
	private String reasonValue;
	
	/**
	 * Checks run in a fixed order, and only the first failing check shows its toast. Phone must be
	 * exactly 11 digits, so "1380013800" (10 digits) fails. QQ is only length-checked (5 to 12
	 * characters), not digit-checked. Returns true only when every check passes.
	 */
	private boolean validateInput() {
		boolean validated = false;
		// 检查姓名
		if (TextUtils.isEmpty(nameValue)) {
			Toast.makeText(mContext, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phoneValue)) {// 检查手机号码
			Toast.makeText(mContext, "请输入您的手机号码！", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isDigitsOnly(phoneValue) 
				|| phoneValue.length() != 11) {
			Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(qqValue)) {// 检查QQ号码
			Toast.makeText(mContext, "请输入您的QQ号码！", Toast.LENGTH_SHORT).show();
		} else if (qqValue.length()<5||qqValue.length()>12) {
			Toast.makeText(mContext, "请输入正确的QQ号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(idNumberValue)) {// 检查身份证号码
			Toast.makeText(mContext, "请输入您的身份证号！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isIDNum(idNumberValue)) {
			Toast.makeText(mContext, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(addressValue)) {// 检查真实地址
			Toast.makeText(mContext, "请输入您的真实地址！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(reasonValue)) {// 检查专长和简介
			Toast.makeText(mContext, "请填写您的专长和简介！", Toast.LENGTH_SHORT).show();
		} else {
			validated = true;
		}
		return validated;
	}
	
	/**
	 * 认证申请成功时显示的弹窗。
	 */
	private PopupWindow createSuccessPopup() {
		View layout = LayoutInflater.from(this).inflate(R.layout.apply_success_msg, null);
		// The popup covers the whole window, and its final true argument makes it focusable, so it
		// takes input until dismissed.
		PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		final ImageButton closeButton = (ImageButton) layout.findViewById(R.id.ib_dialog_close);
		// With the close button hidden, the confirm button is the visible way out of the popup.
		// Both buttons route back to this activity's onClick.
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(this);
		final Button confirmButton = (Button) layout.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
		return popup;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means a held back key finishes the screen once. The event
		// is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("is_master", "0");
			setResult(RESULT_OK,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Keeps the raw response body for type-1 requests in onSuccess. onComplete then treats exactly
	 * the string "1" as a successful application.
	 */
	class ApplyResponseCallback extends ActivityCallback{
		
		private String response;
		private int requestType;
		
		public ApplyResponseCallback(RxAppCompatActivity activity,int type) {
			super(activity);
			this.requestType=type;
		}
		
		@Override
		public void onSuccess(Call call, String json) throws IOException {
			switch (requestType) {
			case 1:
				response=json;
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onComplete() {
			// Any other body, including null when onSuccess never stored one, shows the failure
			// toast.
			if (response!=null&&"1".equals(response)) {
				successPopup = createSuccessPopup();
				// The popup is placed centered with the sucess_msg view as its anchor.
				successPopup.showAtLocation((View) ApplyForForecasterActivity.this.findViewById(R.id.sucess_msg), Gravity.CENTER, 0, 0);
			}else {
				Toast.makeText(ApplyForForecasterActivity.this.mContext, "认证申请失败",Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	
	
	/**
	 * One instance is attached to each EditText, and fieldType chooses which activity field it
	 * writes, so validateInput always sees the latest edit.
	 */
	private class FieldTextWatcher implements TextWatcher {

		public static final int FIELD_NAME = 1;
		public static final int FIELD_PHONE = 2;
		public static final int FIELD_ID_NUMBER = 3;
		public static final int FIELD_ADDRESS = 4;
		public static final int FIELD_REASON = 5;
		public static final int FIELD_QQ = 6;
		private int fieldType;
		
		public FieldTextWatcher(int flag) {
			fieldType = flag;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A type with no matching case writes nothing.
			switch (fieldType) {
			case FIELD_NAME:
				nameValue = s.toString().trim();
				break;
			case FIELD_PHONE:
				phoneValue = s.toString().trim();
				break;
			case FIELD_ID_NUMBER:
				idNumberValue = s.toString().trim();
				break;
			case FIELD_ADDRESS:
				addressValue = s.toString().trim();
				break;
			case FIELD_REASON:
				reasonValue = s.toString().trim();
				break;
			case FIELD_QQ:
				qqValue = s.toString().trim();
				break;
			}
		}

	}
	
	
}

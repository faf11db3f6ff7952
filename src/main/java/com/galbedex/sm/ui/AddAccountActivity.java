/*
 * Creates a new cash account or edits one passed in the launching intent, as a bank card, Alipay
 * or WeChat account. initViewsAndEvents sets up the shared account object, binds the views and
 * requests bank types. It then binds listeners and, in edit mode, fills the fields. The bank list
 * arrives through ActionCallback with action 0, and bankHandler then builds the spinner from it.
 * Saving validates the inputs for the current selectedType and copies them into account. It then
 * sends an update (action 2) or an add (action 1); a response body of "1" sets the result and
 * closes the screen.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.BankType;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.addaccount;
	}

	private int userId;
	private Account account;
	private List<String> bankNames;
	private List<BankType> bankTypes;
	/**
	 * Zero-based type index: 0 bank card, 1 Alipay, 2 WeChat. The stored account type is this plus
	 * one (see switchAccountType).
	 */
	private int selectedType = 0;
	/**
	 * Sent with every add or update. It is set to the first loaded bank type, then to whatever the
	 * spinner selects, and stays 0 if the bank list never loads.
	 */
	private int bankTypeId;

	private ImageButton backButton;
	private TextView titleText;

	private RadioGroup typeGroup;
	private RadioButton bankCardRadio, alipayRadio, wechatRadio;
	private EditText accountNameEdit, accountPhoneEdit, accountCardEdit,
			remarksEdit;
	private TextView accountNumberLabel;
	private LinearLayout bankCardLayout, defaultAccountLayout;
	private Spinner bankSpinner;
	private RadioButton defaultAccountRadio;
	private Button saveButton;
	private Dialog progressDialog;
	/**
	 * Acts only on message 0, sent once ActionCallback has filled bankNames and bankTypes.
	 * Returning false lets the handler's own handleMessage run as well.
	 */
	private Handler bankHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayAdapter<String> bankAdatper = new ArrayAdapter<String>(
						AddAccountActivity.this, R.layout.spinner_item_1,
						bankNames);
				bankAdatper
						.setDropDownViewResource(R.layout.account_spinner_item);
				bankSpinner.setAdapter(bankAdatper);
				// An edited account keeps its own bank selected.
				for (int i = 0; i < bankTypes.size(); i++) {
					// The loop does not break, so if several entries match, the last one is
					// selected. setSelection also fires onItemSelected, which updates bankTypeId.
					if (bankTypes.get(i).getBanktypeId() == account.getBankTypeId()) {
						bankSpinner.setSelection(i);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	public static final String EXTRA_EDIT_DATA = "edit_data";

	@Override
	protected void initViewsAndEvents() {
		bankNames = new ArrayList<String>();
		userId = getLoginUser().getUserId();

		// Edit mode depends on the intent carrying an Account under EXTRA_EDIT_DATA. Otherwise a
		// new account starts as type 1 (bank card) and not default.
		account = (Account) getIntent().getSerializableExtra(EXTRA_EDIT_DATA);
		if (account == null) {
			account = new Account();
			account.setAccountType(1);
			account.setIsdefault(0);
		}

		bindViews();
		loadBankTypes();
		// Runs before bindListeners, so checking the bank card radio does not call
		// switchAccountType for the initial state. selectedType already starts at 0 to match.
		selectDefaultType();
		bindListeners();

		// A non-null cash account id marks edit mode. The radio checks below fire the now-bound
		// type listener, so hints and selectedType follow the stored type. Unknown types fall back
		// to bank card.
		if (account.getCashaccountId() != null) {
			titleText.setText("修改帐号");
			// 赋值
			switch (account.getAccountType()) {
			case 1:
				bankCardRadio.setChecked(true);
				break;
			case 2:
				alipayRadio.setChecked(true);
				break;
			case 3:
				wechatRadio.setChecked(true);
				break;
			default:
				bankCardRadio.setChecked(true);
				break;
			}
			accountNameEdit.setText(account.getName());
			accountPhoneEdit.setText(account.getPhonenumber());
			remarksEdit.setText(account.getRemarks());
			accountCardEdit.setText(account.getBanknumber());
			defaultAccountRadio.setChecked(account.getIsdefault() == 1);
		} else {
			titleText.setText("添加帐号");
		}
	}

	/**
	 * 第一步，绑定控件
	 */
	private void bindViews() {
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tv_topbar_title);
		backButton = (ImageButton) findViewById(R.id.toolbar_left_ib);
		typeGroup = (RadioGroup) findViewById(R.id.type_group);

		bankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);

		accountNameEdit = (EditText) findViewById(R.id.account_name_edit);
		accountPhoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		accountNumberLabel = (TextView) findViewById(R.id.account_txt_1);
		accountCardEdit = (EditText) findViewById(R.id.account_card_edit);

		bankCardLayout = (LinearLayout) findViewById(R.id.account_linear4);
		bankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
		remarksEdit = (EditText) findViewById(R.id.account_remarks_edit);

		defaultAccountLayout = (LinearLayout) findViewById(R.id.default_account_linear);
		defaultAccountRadio = (RadioButton) findViewById(R.id.default_account_radio);

		saveButton = (Button) findViewById(R.id.account_save_btn);
	}

	/*********************************************************************************
	 ************************* 加载银行类型 *************************
	 *********************************************************************************/
	private void loadBankTypes() {
		// Action 0 routes the response to the bank-type branch of ActionCallback.
		ApiClient.getInstance().getBankTypes(this, userId, new ActionCallback(this, 0));
	}

	/**
	 * One callback class serves all three requests: 0 loads bank types, 1 adds, 2 updates.
	 * onResponse only stores the body and onFinished acts on it. If onFinished runs with no body
	 * stored, responseBody is null and add or update show the failure toast.
	 */
	private class ActionCallback extends ActivityCallback {
		private int action;
		private String responseBody;

		public ActionCallback(RxAppCompatActivity activity, int action) {
			super(activity);
			this.action = action;
		}

		@Override
		public void onResponse(Call call, String data) throws IOException {
			responseBody = data;
		}

		@Override
		public void onFinished() {
			if (action == 0) {
				if (responseBody != null && StringUtils.HasDatas(responseBody)) {
					bankTypes = GsonSingleton.getGsonInstance().fromJson(
							responseBody,
							new TypeToken<List<BankType>>() {
							}.getType());
					if (bankTypes != null && bankTypes.size() > 0) {
						// The first bank is the default choice until the spinner reports a
						// selection.
						bankTypeId = bankTypes.get(0).getBanktypeId();
						for (int i = 0; i < bankTypes.size(); i++) {
							// bankNames keeps the same index order as bankTypes, which the spinner
							// listener relies on.
							bankNames.add(bankTypes.get(i).getBankname());
						}
						bankHandler.sendEmptyMessage(0);
					}
				}
			} else if (action == 1) {
				// progressDialog is created in onClick just before an add or update request, so it
				// exists for actions 1 and 2.
				progressDialog.dismiss();
				// Success means the body is exactly "1". Anything else, including null, shows the
				// failure toast and keeps the screen open.
				if (responseBody != null && responseBody.equals("1")) {
					Toast.makeText(mContext, "添加账户成功！", Toast.LENGTH_SHORT)
							.show();
					Intent data = new Intent();

					// Result code 1 with an empty intent goes back to the launching activity
					// before the screen closes.
					setResult(1, data);
					finish();
				} else {
					Toast.makeText(mContext, "添加账户失败!", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (action == 2) {
				progressDialog.dismiss();
				if (responseBody != null && responseBody.equals("1")) {
					Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT)
							.show();
					Intent data = new Intent();

					setResult(1, data);
					finish();
				} else {
					Toast.makeText(mContext, "修改失败!", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	}

	/**
	 * 第三步：默认选中银行卡
	 */
	private void selectDefaultType() {
		bankCardRadio.setChecked(true);
	}

	/**
	 * 第四步：设置监听器
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		defaultAccountLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// 设置银行类型选择监听
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes bankTypes because the adapter was built from bankNames in the
				// same order.
				bankTypeId = bankTypes.get(position).getBanktypeId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 账户类型选择的监听
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The type is chosen by the checked radio's label text, so labels must match these
				// three strings exactly. Any other label leaves selectedType and the hints
				// unchanged.
				int chooseId = group.getCheckedRadioButtonId();
				String typeName = ((RadioButton) findViewById(chooseId))
						.getText().toString();
				if (typeName.equals("银行储蓄卡")) {
					switchAccountType(0);
				} else if (typeName.equals("支付宝钱包")) {
					switchAccountType(1);
				} else if (typeName.equals("微信")) {
					switchAccountType(2);
				}
			}
		});

		remarksEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remarks are copied into account on every text change and are not read again at
				// save. A cleared field stores an empty string rather than null.
				if (s != null && s.length() > 0) {
					account.setRemarks(s.toString());
				} else {
					account.setRemarks("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_left_ib:
			finish();
			break;
		case R.id.default_account_linear:
			// 是否默认账户
			boolean isDefaultAirline = defaultAccountRadio.isChecked();
			if (isDefaultAirline) {
				account.setIsdefault(0);
			} else {
				account.setIsdefault(1);
			}
			defaultAccountRadio.setChecked(!isDefaultAirline);
			break;
		case R.id.account_save_btn:
			// 帐号姓名
			String accountName = accountNameEdit.getText().toString().trim();
			if (accountName.length() == 0) {
				if (selectedType == 0) {
					Toast.makeText(mContext, "请输入您的银行卡帐户名",
							Toast.LENGTH_SHORT).show();
				} else if (selectedType == 1) {
					Toast.makeText(mContext, "请输入您的支付宝帐户名",
							Toast.LENGTH_SHORT).show();
				} else if (selectedType == 2) {
					Toast.makeText(mContext, "请输入您的微信帐户名",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			account.setName(accountName);

			// 手机号（验证）
			String accountPhone = accountPhoneEdit.getText().toString().trim();
			if (accountPhone.length() == 0) {
				Toast.makeText(mContext, "请输入您的真实手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The phone format check is left to StringUtils.isMobileNO.
			if (!StringUtils.isMobileNO(accountPhone)) {
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			account.setPhonenumber(accountPhone);

			// 银行卡卡号 （验证）
			String accountCard = accountCardEdit.getText().toString().trim();
			// Only bank card numbers get a content check, via SMTextUtils.checkBankCard. Alipay
			// and WeChat numbers only need to be non-empty.
			if (selectedType == 0) {
				if (accountCard.length() == 0) {
					Toast.makeText(mContext, "请输入您的银行卡卡号！",
							Toast.LENGTH_SHORT).show();
					return;
				} 
				else if(!SMTextUtils.checkBankCard(accountCard)){
					Toast.makeText(mContext, "请输入正确的银行卡卡号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (selectedType == 1) {
				if (accountCard.length() == 0) {
					Toast.makeText(mContext, "请输入您的支付宝帐号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (selectedType == 2) {
				if (accountCard.length() == 0) {
					Toast.makeText(mContext, "请输入您的微信帐号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// For Alipay and WeChat this field holds the payment account rather than a card
			// number.
			account.setBanknumber(accountCard);

			// The same id test as in initViewsAndEvents picks update or add. bankTypeId is sent
			// for every type, even when the bank row is hidden.
			if (account.getCashaccountId() != null) {
				progressDialog = new SmProgressDialog.Builder(this).setMessage(
						"正在修改账户信息...").show();
				ApiClient.getInstance().updateAccount(this, userId, bankTypeId, account,
						new ActionCallback(this, 2));
			} else {
				// 发请求创建帐号
				progressDialog = new SmProgressDialog.Builder(this).setMessage(
						"正在添加帐号...").show();
				ApiClient.getInstance().addAccount(this, userId, bankTypeId, account,
						new ActionCallback(this, 1));
			}
			break;
		}
	}

	/**
	 * Maps index to stored type (0→1, 1→2, 2→3) and swaps the name hint, number label and hint.
	 * The bank spinner row is shown only for type 0.
	 */
	private void switchAccountType(int type) {
		selectedType = type;
		account.setAccountType(type + 1);
		if (type == 0) {
			// 银行卡
			accountNameEdit.setHint("请输入您的银行卡帐户名");
			accountNumberLabel.setText("银行卡号 : ");
			accountCardEdit.setHint("请输入您的银行卡卡号");
			bankCardLayout.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			// 支付宝
			accountNameEdit.setHint("请输入您的支付宝帐户名");
			accountNumberLabel.setText("支付帐号 : ");
			accountCardEdit.setHint("请输入您的支付宝帐号");
			bankCardLayout.setVisibility(View.GONE);
		} else if (type == 2) {
			// 微信
			accountNameEdit.setHint("请输入您的微信帐户名");
			accountNumberLabel.setText("支付帐号 : ");
			accountCardEdit.setHint("请输入您的微信帐号");
			bankCardLayout.setVisibility(View.GONE);
		}
	}
}

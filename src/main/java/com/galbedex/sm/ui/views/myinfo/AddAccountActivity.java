/*
 * Adds a new withdrawal account or edits one passed in as a serialized Account, for a bank card,
 * Alipay or WeChat. initViewsAndEvents binds the views and starts the bank-type request, which
 * returns later. It then checks the bank card radio, wires the listeners, and fills the form when
 * editing. The bank list comes back through a callback and is handed to the handler as message 0,
 * which fills the spinner, and the spinner listener keeps bankTypeId in step with it. Save checks
 * the fields in order, then calls update when the account has a cash-account id and add otherwise,
 * finishing with result code 1 when the server answers "1".
 */
package com.galbedex.sm.ui.views.myinfo;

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
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建银行帐号的类
 */
public class AddAccountActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent key for the Account being edited; when it is absent a blank Account is built and the
	 * screen works in add mode.
	 */
	public static final String EXTRA_DATA="edit_data";
	private TextView titleText;
	private ImageButton backButton;
	private RadioGroup typeGroup;
	private RadioButton bankCardRadio;
	private RadioButton alipayRadio;
	private RadioButton wechatRadio;
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView accountLabel; // "银行卡号 : " OR "支付帐号 : "
	private EditText cardEdit;
	private LinearLayout bankLayout;
	private Spinner bankSpinner;
	private EditText remarksEdit;
	private LinearLayout defaultLayout;
	private RadioButton defaultRadio;
	private Button saveButton;
	private int userId;
	private Account account;
	/**
	 * Zero-based index used to pick hints and messages; the value stored in the Account is this
	 * plus one (1 bank card, 2 Alipay, 3 WeChat), see switchAccountType.
	 */
	private int accountType = 0; // 0：银行卡帐号，1：支付宝帐号，2：微信帐号
	private List<BankType> bankTypes;
	private List<String> bankNames;
	private Dialog progressDialog;
    /**
     * Bank type id sent on save: set to the first loaded bank, then changed by each spinner
     * selection; stays 0 if the list never loads.
     */
    private int bankTypeId;

	/**
	 * Message 0 is sent by loadBankTypes only after bankNames and bankTypes are filled, so both
	 * lists are ready here and share indexes.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						AddAccountActivity.this, R.layout.spinner_item_1, bankNames);
				adapter.setDropDownViewResource(R.layout.account_spinner_item);
				bankSpinner.setAdapter(adapter);
				// An edited account keeps its own bank selected.
				for (int i = 0; i < bankTypes.size(); i++) {
					// The loop does not break, so if several banks match, the last match stays
					// selected; for a new Account the comparison uses whatever bank type id the
					// blank Account holds.
					if (bankTypes.get(i).getBanktypeId() == account.getBankTypeId()) {
						bankSpinner.setSelection(i);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});



    @Override
    public int getLayoutId() {
        return R.layout.addaccount;
    }

	@Override
    protected void initViewsAndEvents() {
		// Created before loadBankTypes so its callback has a list to append to.
		bankNames=new ArrayList<>();
		userId = getLoginUser().getUserId();
		account = (Account) getIntent().getSerializableExtra(EXTRA_DATA);
		if(account==null){
			// New accounts start as bank card type (1) and not default (0), matching the bank card
			// radio checked below.
			account=new Account();
			account.setAccountType(1);
			account.setIsdefault(0);
		}
		bindViews();
		// Asynchronous; the spinner stays empty until the handler receives message 0.
		loadBankTypes();
		// Runs before setListeners, so checking the radio here does not call switchAccountType;
		// accountType already starts at 0, which matches.
		selectDefaultType();
		setListeners();
		// A non-null cash-account id means edit mode; the setChecked calls below run after the
		// listeners exist, so checking Alipay or WeChat switches hints, label and bank row
		// visibility.
		if(account.getCashaccountId()!=null){
			titleText.setText("修改帐号");
			switch(account.getAccountType()){
                //1 银行卡 2 支付宝 3 微信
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
			nameEdit.setText(account.getName());
			phoneEdit.setText(account.getPhonenumber());
			remarksEdit.setText(account.getRemarks());
			cardEdit.setText(account.getBanknumber());
			// Comparing through Integer.valueOf(1).equals treats a null isdefault as not default
			// instead of failing on unboxing.
			defaultRadio.setChecked(Integer.valueOf(1).equals(account.getIsdefault()));
		}else{
			titleText.setText("添加帐号");
		}
    }

    private void bindViews(){
    	findViewById(R.id.ib_search).setVisibility(View.GONE);
    	titleText = (TextView) findViewById(R.id.tv_topbar_title);
		backButton = (ImageButton) findViewById(R.id.toolbar_left_ib);
		typeGroup = (RadioGroup) findViewById(R.id.type_group);
		bankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
		nameEdit = (EditText) findViewById(R.id.account_name_edit);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		accountLabel = (TextView) findViewById(R.id.account_txt_1);
		cardEdit = (EditText) findViewById(R.id.account_card_edit);
		bankLayout = (LinearLayout) findViewById(R.id.account_linear4);
		bankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
		remarksEdit = (EditText) findViewById(R.id.account_remarks_edit);
		defaultLayout = (LinearLayout) findViewById(R.id.default_account_linear);
		defaultRadio = (RadioButton) findViewById(R.id.default_account_radio);
		saveButton = (Button) findViewById(R.id.account_save_btn);
	}


	/**
	 * 加载银行数据
	 */
	private void loadBankTypes(){
		// Parses the response as a JSON list of BankType, takes the first bank as the starting
		// bankTypeId and builds bankNames in the same order as bankTypes. An empty, unreadable or
		// zero-length list goes to onError with a load-failure message.
		ManagerRegistry.getModeImpl().getBankType(userId, new ResultUICallback<String>(this) {

            @Override
            public void onNext(String result) {
                if (result != null && StringUtils.hasDatas(result)) {
                    bankTypes = GsonSingleton.getInstance().fromJson(result, new TypeToken<List<BankType>>() {
                    }.getType());
                    if (bankTypes != null && bankTypes.size() > 0) {
                        bankTypeId=bankTypes.get(0).getBanktypeId();
                        for(int i=0;i<bankTypes.size();i++){
                            bankNames.add(bankTypes.get(i).getBankname());
                        }
                        handler.sendEmptyMessage(0);
                        // Returning here keeps the success path from reaching the onError call
                        // below.
                        return;
                    }
                }
                onError(new ReturnJsonCodeException("获取支持银行数据失败"));
            }
        });
	}
	
	/**
	 * 选中默认的类别
	 */
	private void selectDefaultType(){
		bankCardRadio.setChecked(true);
	}
	
    private void setListeners(){
		backButton.setOnClickListener(this);
		defaultLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// position indexes bankTypes directly because bankNames was built from bankTypes in the
		// same order.
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Setting the adapter also reports position 0, or the edited account's bank, so
				// bankTypeId follows what the spinner shows.
				bankTypeId=bankTypes.get(position).getBanktypeId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// The branch is chosen by the checked button's text, so the three strings must match the
		// layout's radio labels exactly; any other text leaves the type unchanged.
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectId = group.getCheckedRadioButtonId();
				String name = ((RadioButton)findViewById(selectId)).getText().toString();
				if (name.equals("银行储蓄卡")) {
					switchAccountType(0);
				}else if(name.equals("支付宝钱包")){
					switchAccountType(1);
				}else if(name.equals("微信")){
					switchAccountType(2);
				}
			}
		});
		// Remarks are copied into account on every change, and the add call reads
		// account.getRemarks() rather than the text field; clearing the field stores "".
		remarksEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(s!=null && s.length()>0){
					account.setRemarks(s.toString());
				}else{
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
		case R.id.toolbar_left_ib://返回
			finish();
			break;
		case R.id.default_account_linear:
			 // Toggles both the flag and the radio: checked becomes isdefault 0 and unchecked,
			 // unchecked becomes 1 and checked; the ternary evaluates to !defaultB.
			 boolean defaultB = defaultRadio.isChecked();
             if(defaultB){
            	 account.setIsdefault(0);
             }else{
            	 account.setIsdefault(1);
             }
			 defaultRadio.setChecked(defaultB?!defaultB:true);
			break;
		case R.id.account_save_btn://保存
			// Checks run in order (name, phone non-empty and in mobile format, account number),
			// and the first failure shows a toast and returns without any request. Fields that
			// passed are already copied into account.
			String name=nameEdit.getText().toString().trim();
			if(name.length()==0){
				if (accountType==0) {
					Toast.makeText(mContext, "请输入您的银行卡帐户名", Toast.LENGTH_SHORT).show();
				}else if(accountType==1){
					Toast.makeText(mContext, "请输入您的支付宝帐户名", Toast.LENGTH_SHORT).show();
				}else if(accountType==2){
					Toast.makeText(mContext, "请输入您的微信帐户名", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			account.setName(name);
			String phoneStr =phoneEdit.getText().toString().trim();
			if(phoneStr.length()==0){
				Toast.makeText(mContext, "请输入您的真实手机号", Toast.LENGTH_SHORT).show();
				return;
			}else if((!StringUtils.isMobileNO(phoneStr))){
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			account.setPhonenumber(phoneStr);
			String banknum=cardEdit.getText().toString().trim();
			// Only bank card numbers are checked with checkBankCard; Alipay and WeChat numbers
			// just need to be non-empty.
			if(accountType == 0){
				if(banknum.length()==0){
					Toast.makeText(mContext, "请输入您的银行卡卡号！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					if(!SMTextUtils.checkBankCard(banknum)){
						Toast.makeText(mContext, "请输入正确的银行卡卡号！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}else if(accountType == 1){
				if(banknum.length()==0){
					Toast.makeText(mContext, "请输入您的支付宝帐号！", Toast.LENGTH_SHORT).show();
					return;
				}
			}else if(accountType == 2){
				if(banknum.length()==0){
					Toast.makeText(mContext, "请输入您的微信帐号！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			account.setBanknumber(banknum);
			// Update sends the whole Account, while add sends its fields one by one; both pass the
			// bankTypeId chosen in the spinner, even for Alipay and WeChat.
			if(account.getCashaccountId()!=null){
				progressDialog = new SmProgressDialog.Builder(this).setMessage("正在修改账户信息...")
						.show();
				ManagerRegistry.getPostModelImpl().updateCashAccount(userId, bankTypeId, account, new ResultUICallback<String>(this){

                    @Override
                    public void onNext(String result) {
                        // Only the exact string "1" counts as success; any other body shows the
                        // failure toast and keeps the screen open.
                        if (result != null && result.equals("1")) {
                            Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
                            Intent mintent = new Intent();
                            setResult(1,mintent);
                            finish();
                        }else{
                            Toast.makeText(mContext, "修改失败!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The progress dialog is closed here, after either branch of onNext.
                        progressDialog.dismiss();
                    }
                });
            }else{
				progressDialog = new SmProgressDialog.Builder(this).setMessage("正在添加帐号...")
						.show();
				ManagerRegistry.getPostModelImpl().addCashAccount(userId, account.getAccountType(), bankTypeId, account.getBanknumber(),
                        account.getName(),account.getIsdefault(), account.getPhonenumber(), account.getRemarks(), new ResultUICallback<String>(this){
                    @Override
                    public void onNext(String result) {
                        if (result != null && result.equals("1")) {
                            Toast.makeText(mContext, "添加账户成功！", Toast.LENGTH_SHORT).show();
                            Intent mintent = new Intent();
                            setResult(1,mintent);
                            finish();
                        }else{
                            Toast.makeText(mContext, "添加账户失败!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressDialog.dismiss();
                    }
                });
			}
			break;
		default:
			break;
		}
	}
    
    /**
	 * 切换帐号类型，并更新对应的输入提示
	 */
	private void switchAccountType(int selectType) {
		// Keeps two numbering schemes in step, for example WeChat is index 2 here and stored type
		// 3. The bank row is visible only for bank cards, and any other index changes only the two
		// type fields.
		accountType=selectType;
		account.setAccountType(selectType+1);
		if(selectType==0){
			nameEdit.setHint("请输入您的银行卡帐户名");
			accountLabel.setText("银行卡号 : ");
			cardEdit.setHint("请输入您的银行卡卡号");
			bankLayout.setVisibility(View.VISIBLE);
		}else if(selectType==1){
			nameEdit.setHint("请输入您的支付宝帐户名");
			accountLabel.setText("支付帐号 : ");
			cardEdit.setHint("请输入您的支付宝帐号");
			bankLayout.setVisibility(View.GONE);
		}else if(selectType==2){
			nameEdit.setHint("请输入您的微信帐户名");
			accountLabel.setText("支付帐号 : ");
			cardEdit.setHint("请输入您的微信帐号");
			bankLayout.setVisibility(View.GONE);
		}
	}
}

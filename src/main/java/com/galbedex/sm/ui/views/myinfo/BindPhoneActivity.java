/*
 * Verifies a phone number with SMSSDK codes, then saves it to the stored user on the server and in
 * the local database. initSms builds the SMS event handler, whose callbacks drive the flow. It
 * also registers a broadcast receiver that autofills a received code, and onDestroy unregisters
 * both along with the code button's countdown. The code button asks for SMS or voice delivery; the
 * OK button checks the input and submits the code. onVerified then loads the stored UserSystem,
 * sets its telephone, posts it, updates the local row and finishes with result code 101 and the
 * phone in extra "phone".
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.SmsSdkConfig;
import com.galbedex.sm.listeners.SMSReceiver;
import com.galbedex.sm.listeners.SmsEventHandler;

import io.reactivex.functions.Consumer;

import java.sql.SQLException;

/***
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {

    UserSystem mUser;
    @BindView(R.id.toolbar_left_ib)
    ImageButton ibBack;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.ok_btn)
    Button okBtn;
    /**
     * Set by validateInput just before submitVerificationCode.
     */
    private String code;
    /**
     * Set when a code is requested and set again by validateInput, so onVerified saves the number
     * the field held when OK was pressed.
     */
    private String mPhone;

    //验证码监听器
    private BroadcastReceiver smsReceiver;
    //短信验证管理器
    EventHandler mSms;
    /**
     * Progress dialog shown while a code is being sent or checked; the SMS callbacks dismiss it.
     */
    private SmProgressDialog codeDialog;
    Dialog saveDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bin_phone;
    }

    @Override
    protected void initViewsAndEvents() {
        // Runs first so the SDK, event handler and SMS receiver exist before any button can be
        // pressed.
        initSms();
        ibSearch.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        // Falls back to "验证手机" when the caller passes no title or an empty one.
        title = TextUtils.isEmpty(title) ? "验证手机" : title;
        setToolBarTitle(title);
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.closeInputWindow(phoneEt);
                finish();
            }
        });
        mUser = (UserSystem) getIntent().getSerializableExtra("data");

        // The code button is enabled only when the field holds exactly 11 characters; for example,
        // 10 or 12 characters disable it.
        RxTextView.textChangeEvents(phoneEt).subscribe(new Consumer<TextViewTextChangeEvent>() {
            @Override
            public void accept(TextViewTextChangeEvent empty) throws Exception {
                if (phoneEt.getText().length() == 11) {
                    codeBtn.setEnabled(true);
                } else {
                    codeBtn.setEnabled(false);
                }

            }
        });
        // Hands the button to BaseConfig's shared SMS countdown; onDestroy releases it.
        BaseConfig.registerSMSCodeButton(codeBtn);
    }

    private void initSms() {
        // Initialises the SMS SDK with the keys from SmsSdkConfig before the handler is
        // registered.
        SMSSDK.initSDK(this, SmsSdkConfig.APP_KEY, SmsSdkConfig.APP_SECRET);
        mSms = new SmsEventHandler(BindPhoneActivity.this) {

            @Override
            public void onFailed(boolean isCountry) {
                if (codeDialog != null && codeDialog.isShowing()) {
                    codeDialog.dismiss();
                }
                if (isCountry)
                    BaseConfig.resetCountDownSMS();
            }

            @Override
            public void onCodeSent() {
                if (codeDialog != null && codeDialog.isShowing()) {
                    codeDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.sms_virificaition_code_sent),
                        Toast.LENGTH_SHORT).show();
                startCountDown();
            }

            @Override
            protected void onVerified() {
                if (codeDialog != null && codeDialog.isShowing()) {
                    codeDialog.dismiss();
                }
                BaseConfig.resetCountDownSMS();
                saveDialog = new SmProgressDialog.Builder(BindPhoneActivity.this).show();
                try {
                    final UserSystem userSystem = ManagerRegistry.getUserService().getUserSystem(getHelper().getUserSystemDao(), BindPhoneActivity.this);
                    if (userSystem != null) {
                        // The user is marked with perfectInfo 0 and given the verified number
                        // before being posted.
                        userSystem.setPerfectInfo(0);
                        userSystem.setTelephone(mPhone);
                        ManagerRegistry.getPostModelImpl().postUserSaveToServer(userSystem, new ResultUICallback<ReturnJson>(BindPhoneActivity.this) {

                            @Override
                            public void onNext(ReturnJson json) {
                                try {
                                    // The local row is updated only after the server call returns,
                                    // and the result is returned one second after the server's
                                    // message is shown. A SQLException here is printed and skips
                                    // the toast and the result.
                                    new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao()).update(userSystem);
                                    Toast.makeText(BindPhoneActivity.this,
                                            json.getContent(), Toast.LENGTH_LONG).show();
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.putExtra("phone", mPhone);
                                            setResult(101, intent);
                                            finish();
                                        }
                                    }, 1000);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                if (saveDialog != null) {
                                    saveDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        };

        // Received codes are written to the code field on the UI thread, because the read callback
        // is not assumed to run there; the null check covers views that are gone.
        smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
            @Override
            public void onReadVerifyCode(final String code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (codeEt != null) {
                            codeEt.setText(code);
                        }
                    }
                });
            }
        });
        if (mSms != null) {
            // The handler is registered only while the activity is not finishing.
            if (!isFinishing()) {
                SMSSDK.registerEventHandler(mSms); //注册短信回调（记得销毁，避免泄露内存）
            }
        }
        // Listens for incoming SMS broadcasts so the receiver can read the code.
        if (smsReceiver != null) {
            //注册短信广播
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    private void startCountDown() {
        BaseConfig.startToCountDownSMS();
    }

    @OnClick({R.id.code_btn, R.id.ok_btn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                // Only emptiness is checked here, because the button is enabled only at 11
                // characters.
                mPhone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(mContext, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("选择发送方式：")
                            .setItems(new String[]{"短信验证码", "语音验证码"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Disables the button before either request, so a second
                                    // request cannot start while one is pending.
                                    codeBtn.setEnabled(false);
                                    if (which == 0) {
                                        if (codeDialog != null) {
                                            codeDialog.dismiss();
                                        }
                                        codeDialog = new SmProgressDialog.Builder(
                                                BindPhoneActivity.this).show();
                                        // Requests an SMS code for country code "86"; the dialog
                                        // stays until onCodeSent or onFailed.
                                        SMSSDK.getVerificationCode("86", mPhone);
                                    } else {
                                        // The voice request shows no progress dialog and starts
                                        // the countdown immediately, without waiting for
                                        // onCodeSent.
                                        SMSSDK.getVoiceVerifyCode("86", mPhone);
                                        Toast.makeText(mContext, "请注意接听语音短信来电", Toast.LENGTH_SHORT).show();
                                        startCountDown();
                                    }
                                    codeEt.requestFocus();
                                }
                            }).show();
                }
                break;
            case R.id.ok_btn: {
                // Any old dialog is dismissed before a new one replaces the reference, since
                // codeDialog holds only one.
                if (validateInput()) {
                    if (codeDialog != null) {
                        codeDialog.dismiss();
                    }
                    codeDialog = new SmProgressDialog.Builder(BindPhoneActivity.this)
                            .show();
                    SMSSDK.submitVerificationCode("86", mPhone, code);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the phone untrimmed and requires exactly 11 characters, then requires a code of at
     * least 3 characters. For example, "123" passes the code check but "12" shows the invalid-code
     * toast. It stores both in fields as a side effect and returns true only if both checks pass.
     */
    private boolean validateInput() {
        boolean b = false;
        mPhone = phoneEt.getText().toString();
        if (mPhone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            code = codeEt.getText().toString();
            if (code.length() < 3) {
                Toast.makeText(this, "请输入有效验证码", Toast.LENGTH_SHORT).show();
            } else {
                b = true;
            }
        }
        return b;
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in initSms and initViewsAndEvents.
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        if (mSms != null) {
            SMSSDK.unregisterEventHandler(mSms); // 注销短信回调
        }
        if (codeBtn != null) {
            BaseConfig.unRegisterSMSCodeButton(codeBtn);
        }
    }
}

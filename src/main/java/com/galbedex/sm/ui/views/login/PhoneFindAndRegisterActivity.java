/*
 * Runs one screen that either registers a new account or resets a forgotten password, chosen by an
 * integer intent extra. The user enters a phone number and asks for a verification code by SMS or
 * by voice through SMSSDK. The OK button submits that code, and the SmsEventAdapter callback then
 * sends the MD5 of the password to the register or reset service. RegistResultCallback reads the
 * server's answer; a successful reset goes on to a login, and ResetLoginCallback stores the
 * session and opens the main screen. The fields phoneNum, verifyCode and password are filled by
 * the check methods before each request, and one shared progressDialog is replaced at each step.
 */
package com.galbedex.sm.ui.views.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.SmsSdkConfig;
import com.galbedex.sm.listeners.SMSReceiver;
import com.galbedex.sm.listeners.SmsEventAdapter;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;

import okhttp3.Call;

/**
 * 本类命名为找回密码 有点不准确，其实是手机找回+注册的界面
 */
public class PhoneFindAndRegisterActivity extends BaseActivity {
    /**
     * Key of the intent extra that holds TYPE_REGISTER or TYPE_RESET_PASSWORD. A missing extra
     * reads as -1, which gets the reset title but matches neither request branch in
     * onVerifySuccess.
     */
    public static final String intentTypeKey = "intent_type";
    public static final int TYPE_REGISTER = 0x00;
    public static final int TYPE_RESET_PASSWORD = 0x01;
        /**
         * Spinner shared by every step; each step dismisses the one that is showing before making
         * a new one, because only this one reference is kept.
         */
        private Dialog progressDialog;

    private int intentType;
    /**
     * Extra used only to prefill the phone field; the result of a successful registration carries
     * the number under "phoneNum" instead.
     */
    public static final String PHONE_NUM_KEY = "phone_num";

    @BindView(R.id.login_back)
    ImageButton loginBack;
    @BindView(R.id.icon_see)
    CheckBox iconSee;
    @BindView(R.id.login_ok_btn)
    Button loginOkBtn;
    @BindView(R.id.login_title)
    TextView titleTv;
    @BindView(R.id.login_phone_et)
    EditText loginPhoneEt;
    @BindView(R.id.login_phone_password)
    EditText loginPhonePassword;

    @BindView(R.id.icon_find_code)
    Button iconFindCode;

    @BindView(R.id.login_phone_code)
    EditText loginPhoneCode;

    @BindView(R.id.tv_agree)
    TextView agreeTv;

    /**
     * Set first from the intent, then overwritten by checkPhone with the whitespace-stripped
     * number; the SMS requests and server calls use this value rather than the field's text.
     */
    private String phoneNum;
    private String verifyCode;
    /**
     * Trimmed plain text set by checkPassword; it is hashed with MD5 when the code is verified and
     * hashed again for the login after a reset.
     */
    private String password;

    /**
     * 发送验证码状态处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case 0: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                    break;
                case 31:
                    // The resend string holds one integer placeholder that is filled from msg.obj,
                    // so obj 42 puts 42 into the text; an obj that is not an Integer makes the
                    // cast throw.
                    text = getResources().getString(R.string.resend_virificaition_code);
                    if (iconFindCode != null) {
                        iconFindCode.setText(String.format(text, (Integer) msg.obj));
                    }
                    break;

                case 30:
                    iconFindCode.setText(R.string.get_identify_code);
                    iconFindCode.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean getStatusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_find;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean getStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        // Checked shows the password as plain text; unchecked masks it again.
        iconSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginPhonePassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    loginPhonePassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        // The SDK is initialised here, before the event handler below is registered with it.
        SMSSDK.initSDK(this, SmsSdkConfig.appKey, SmsSdkConfig.appSecret);
        intentType = getIntent().getIntExtra(intentTypeKey, -1);
        phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);

        if (intentType == TYPE_REGISTER) {
            titleTv.setText("注册新账号");
            loginOkBtn.setText("注册");
        } else {
            titleTv.setText("找回密码");
            loginOkBtn.setText("保存并登录");
        }

        if (!TextUtils.isEmpty(phoneNum)) {
            loginPhoneEt.setText(phoneNum);
        }

        // The spans style characters [6,10) and [11,15) of the agreement text, so that text must
        // be at least 15 characters long or setSpan throws.
        if (intentType == TYPE_REGISTER) {
            SpannableString registMsg = new SpannableString(agreeTv.getText().toString());
            registMsg.setSpan(new TextAppearanceSpan(this, R.style.RegistAgreeTextStyle), 6, 10,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            registMsg.setSpan(new TextAppearanceSpan(this, R.style.RegistAgreeTextStyle), 11, 15,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreeTv.setText(registMsg, TextView.BufferType.SPANNABLE);
            agreeTv.setVisibility(View.VISIBLE);
        } else {
            agreeTv.setVisibility(View.GONE);
        }

        // Created but not shown, so the isShowing checks made before the first request see false.
        progressDialog = new SmProgressDialog.Builder(this).create();

        // SMSSDK events come back here: a code sent, a code accepted after submitVerificationCode,
        // or an error.
        smsEventHandler = new SmsEventAdapter(this) {
            @Override
            protected void onVerifySuccess() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Once the code is accepted, the shared SMS countdown in BaseConfig is reset.
                BaseConfig.resetCountDownSMS();

                // password was set by checkPassword before the code was submitted, so it is filled
                // here.
                String pw = StringUtils.md5(password);

                if (intentType == TYPE_REGISTER) {
                    progressDialog = new SmProgressDialog.Builder(PhoneFindAndRegisterActivity.this)
                            .setMessage(getResources().getString(R.string.currently_registered))
                            .show();
                    // The callback is given the type so that _onFinished reads the response words
                    // of registration rather than those of a reset.
                    ManagerRegistry.getUserService().requestRegister(PhoneFindAndRegisterActivity.this,
                            phoneNum, pw,
                            new RegistResultCallback(PhoneFindAndRegisterActivity.this, TYPE_REGISTER));
                } else if (intentType == TYPE_RESET_PASSWORD) {
                    progressDialog = new SmProgressDialog.Builder(PhoneFindAndRegisterActivity.this)
                            .show();
                    ManagerRegistry.getUserService().requestPasswordReset(PhoneFindAndRegisterActivity.this,
                            phoneNum, pw,
                            new RegistResultCallback(PhoneFindAndRegisterActivity.this, TYPE_RESET_PASSWORD));
                }
            }

            @Override
            public void onCodeSent() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(PhoneFindAndRegisterActivity.this,
                        getString(R.string.sms_virificaition_code_sent), Toast.LENGTH_SHORT)
                        .show();
                startCountDown();
            }

            @Override
            public void onError(boolean start) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                loginOkBtn.setEnabled(true);
                if (start) {
                    BaseConfig.resetCountDownSMS();
                }
            }
        };

        // The listener may run off the main thread, so the code is written into the field through
        // runOnUiThread.
        smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
            @Override
            public void onReadVerifyCode(final String smscode) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loginPhoneCode.setText(smscode);
                    }
                });
            }
        });

        if (smsEventHandler != null) {
            SMSSDK.registerEventHandler(smsEventHandler);
        }

        if (smsReceiver != null) {
            // Registered here and unregistered in onDestroy; the two calls must stay paired.
            registerReceiver(smsReceiver,
                    new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }

        // Hands the code button to BaseConfig, whose countdown startCountDown starts and the
        // verify-success and error paths reset.
        BaseConfig.registerSMSCodeButton(iconFindCode);
    }

    /**
     * Called once the SMS is confirmed sent in onCodeSent, or straight after a voice request.
     */
    private void startCountDown() {
        BaseConfig.startToCountDownSMS();
    }

    @OnClick({R.id.login_back, R.id.login_ok_btn, R.id.icon_find_code, R.id.tv_agree})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_find_code:
                if (checkPhone(loginPhoneEt)) {
                    new AlertDialog.Builder(this).setTitle("选择发送方式：")
                            .setItems(new String[]{"短信验证码", "语音验证码"},
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // Disabled before the request so that repeated taps
                                            // send nothing more; handler case 30 re-enables it.
                                            iconFindCode.setEnabled(false);
                                            // Choice 0 is SMS, which shows a spinner that
                                            // onCodeSent or onError dismisses. The voice choice
                                            // starts the countdown at once without waiting for a
                                            // confirmation.
                                            if (which == 0) {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                progressDialog = new SmProgressDialog.Builder(
                                                        PhoneFindAndRegisterActivity.this)
                                                        .show();
                                                // The country code "86" is fixed, and phoneNum is
                                                // the value checkPhone has just stored.
                                                SMSSDK.getVerificationCode("86", phoneNum);
                                            } else {
                                                SMSSDK.getVoiceVerifyCode("86", phoneNum);
                                                Toast.makeText(mContext, "请注意接听语音短信来电",
                                                        Toast.LENGTH_SHORT).show();
                                                startCountDown();
                                            }

                                            loginPhoneCode.requestFocus();
                                        }
                                    }).show();
                }
                break;
            case R.id.tv_agree:
                startActivity(new Intent(this, RegistAgreeActivity.class));
                break;
            case R.id.login_ok_btn:
                // Each check stores its field or shows a toast, and the first failure stops the
                // chain, so phone, code and password are all set before the submit.
                if (checkPhone(loginPhoneEt)) {
                    if (checkVerifyCode(loginPhoneCode)) {
                        if (checkPassword(loginPhonePassword)) {
                            // Stays disabled until onError or RegistResultCallback re-enables it.
                            loginOkBtn.setEnabled(false);

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = new SmProgressDialog.Builder(this).show();
                            SMSSDK.submitVerificationCode("86", phoneNum, verifyCode);
                        }
                    }
                }
                break;
            case R.id.login_back:
                finish();
                break;
        }
    }

    private boolean checkPhone(EditText et) {
        boolean result = false;

        // Trims the text and strips all whitespace, so "138 0000 0000" becomes "13800000000"
        // before the mobile-number check.
        String phone = et.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号码");
        } else {
            if (StringUtils.isMobileNO(phone)) {
                phoneNum = phone;
                result = true;
            } else {
                ToastUtils.show(this, R.string.phone_number_format_error_please_re_enter);
            }
        }
        return result;
    }

    private boolean checkVerifyCode(EditText et) {
        boolean result = false;
        // The code is only checked for being non-empty; SMSSDK decides whether it is correct.
        String code = et.getText().toString().trim();

        if (!TextUtils.isEmpty(code)) {
            verifyCode = code;
            result = true;
        } else {
            ToastUtils.show(this, R.string.write_identify_code);
        }

        return result;
    }

    /**
     * 检查密码
     */
    private boolean checkPassword(EditText et) {
        boolean result = false;
        String pass = et.getText().toString().trim();
        pass = pass.replace("<br\\\\s*/?>|<p\\\\s*/?>|[\\\\s\\\\n]", "");
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.show(this, R.string.regist_write_password);
        } else {
            // The password must be at least 6 characters after trimming; an empty one and a short
            // one get the same toast.
            if (pass.length() >= 6) {
                result = true;
                password = pass;
            } else {
                ToastUtils.show(this, R.string.regist_write_password);
            }
        }
        return result;
    }

    /**
     * Undoes the two registrations made in initViewsAndEvents.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }

        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }

    /**
     * Handles the login made after a successful reset. onResponse only stores the body, and
     * onFinished reads it: empty means failure, "not_exist" means no such user, "-1" means a data
     * failure, and anything else is parsed as UserSystem JSON.
     */
    private class ResetLoginCallback extends ActivityCallback {

        private String responseBody;

        public ResetLoginCallback(RxAppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void onResponse(Call call, String body) throws IOException {
            responseBody = body;
        }

        @Override
        public void onFinished() {
            try {
                if (!StringUtils.hasDatas(responseBody)) {
                    handler.sendEmptyMessage(0);
                    ToastUtils.show(PhoneFindAndRegisterActivity.this,
                            R.string.login_failed_and_retry);
                } else if ("not_exist".equals(responseBody)) {
                    handler.sendEmptyMessage(0);
                    ToastUtils.show(PhoneFindAndRegisterActivity.this, R.string.login_none_user);
                } else if ("-1".equals(responseBody)) {
                    handler.sendEmptyMessage(0);
                    ToastUtils.show(PhoneFindAndRegisterActivity.this, R.string.login_failed_data);
                } else {
                    /**
                     * 如果用户有这个用户的话，返回 的就是用户信息的JSON 即使登录成功
                     */
                    UserSystem userSystem =
                            GsonSingleton.getInstance().fromJson(responseBody, UserSystem.class);

                    if (userSystem != null) {
                        UserSessionManager.getInstance().setUserSystem(userSystem);
                    }

                    // Success needs both a parsed user and a user held by the session manager;
                    // CLEAR_TOP then brings up the main screen, and this screen finishes.
                    if (userSystem != null && UserSessionManager.getInstance().getUserSystem() != null) {
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "重设成功");
                        Intent intent =
                                new Intent(PhoneFindAndRegisterActivity.this,
                                        MainFragmentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PhoneFindAndRegisterActivity.this.startActivity(intent);
                        PhoneFindAndRegisterActivity.this.finish();
                    } else {
                        handler.sendEmptyMessage(0);
                        ToastUtils.show(PhoneFindAndRegisterActivity.this,
                                R.string.login_failed_and_retry);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

                handler.sendEmptyMessage(0);
                ToastUtils.show(PhoneFindAndRegisterActivity.this, R.string.login_failed_and_retry);
            }
        }
    }

    /**
     * _onResponse stores the server text, and _onFinished reads it using the response words of the
     * register or reset type given at construction.
     */
    private class RegistResultCallback extends ResponseCallback {

        private String responseText;
        private int type;

        public RegistResultCallback(BaseActivity context, int type) {
            super(context);
            this.type = type;
        }

        public void storeResponse(Call call, String body) throws IOException {
            responseText = body;
        }

        @Override
        public void _onFinished() {
            super._onFinished();
            // Dismisses the spinner that onVerifySuccess created just before the request.
            progressDialog.dismiss();
            if (type == TYPE_REGISTER) {
                handler.sendEmptyMessage(0);
                loginOkBtn.setEnabled(true);

                if (!TextUtils.isEmpty(responseText)) {
                    // On "1", the number is put into the activity's own intent and returned with
                    // result code 101 so that the caller can get it back.
                    if ("1".equals(responseText)) {
                        // 成功
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "注册成功");
                        getIntent().putExtra("phoneNum", phoneNum);
                        setResult(101, getIntent());
                        finish();
                    } else if ("error_username".equals(responseText)) {// 手机号格式错误
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "手机号错误");
                    } else if ("exist_username".equals(responseText)) {// 手机号已被注册
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "该手机号已被注册");
                    } else {// 失败
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "注册失败,请重试.");
                    }
                } else {
                    ToastUtils.show(PhoneFindAndRegisterActivity.this, "注册失败,请重试.");
                }
            } else if (1 == type) {
                loginOkBtn.setEnabled(true);

                if (!TextUtils.isEmpty(responseText)) {
                    if ("1".equals(responseText)) {// 重设成功

                        // Hashes the new password again and logs in with it; ResetLoginCallback
                        // handles the result.
                        String pw = StringUtils.md5(password);
                        ManagerRegistry.getUserService().requestLogin(PhoneFindAndRegisterActivity.this,
                                phoneNum, pw, new ResetLoginCallback(PhoneFindAndRegisterActivity.this));

                    } else if ("0".equals(responseText)) {// 失败
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "手机号绑定错误");
                    } else {
                        ToastUtils.show(PhoneFindAndRegisterActivity.this, "重设失败,请重试.");
                    }
                } else {
                    ToastUtils.show(PhoneFindAndRegisterActivity.this, "重设失败,请重试.");
                }
            }
        }

        @Override
        public void _onResponse(Call call, Object response) throws IOException {
            // The response is cast to String, so any other type throws ClassCastException here.
            storeResponse(call, (String) response);
        }
    }

    /**
     * Assigned in initViewsAndEvents, then registered with SMSSDK there and unregistered in
     * onDestroy.
     */
    EventHandler smsEventHandler;

    private BroadcastReceiver smsReceiver;
}

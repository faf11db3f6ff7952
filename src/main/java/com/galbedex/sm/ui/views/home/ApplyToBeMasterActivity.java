/*
 * Collects a name, phone, QQ number, ID number, address and reason for an application, checks them
 * and submits them through ManagerRegistry's post model. One TextChangeWatcher per EditText copies
 * the trimmed text into a matching field, and validateInput checks those fields. The apply click
 * reads the EditTexts again to build the request itself. The result goes back to the caller
 * through setResult with an "is_master" extra: "0" when the user backs out, and "2" after the
 * server answers "1" and the success dialog is dismissed. Submitting also needs the agreement
 * state held in agreed and a session user captured at startup.
 */
package com.galbedex.sm.ui.views.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.AgreementActivity;

/**
 * 申请认证成为大师的页面
 */
public class ApplyToBeMasterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText qqEdit;
    private EditText idNumberEdit;
    private EditText contactAddressEdit;
    private EditText applyReasonEdit;

    /**
     * These fields are filled by TextChangeWatcher and stay null until the user types, so
     * validateInput reports any untouched field as empty.
     */
    private String name;// 姓名
    private String phone;// 联系电话
    private String qq;// QQ
    private String idNumber;// 身份证号
    private String contactAddress;// 联系地址
    private String applyReason;// 申请理由
    /**
     * The session user, read once in initViewsAndEvents. When it is null, submitting shows a data
     * error toast and sends nothing.
     */
    private UserSystem user;
    private PopupWindow popupWindow;
    private ImageButton backButton;
    private TextView titleView;
    private int headFaceSize;
    private int cnSize;

    /**
     * Starts true, so the form counts as agreed until the checkbox is changed; onCheckedChanged
     * then overwrites it with the box's state.
     */
    private boolean agreed = true;

    @Override
    public int getLayoutId() {
        return R.layout.apply_for_forecaster_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        headFaceSize = getIntent().getIntExtra("hfsize", 0);
        cnSize = getIntent().getIntExtra("cnsize", 0);
        bindViews();// 初始化界面
        user = UserSessionManager.getInstance().getUserSystem();
    }

    /**
     * 绑定布局
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name);// 姓名
        // Each watcher is tagged with a field constant so afterTextChanged knows which field to
        // update.
        nameEdit.addTextChangedListener(new TextChangeWatcher(TextChangeWatcher.NAME_FIELD));
        phoneEdit = (EditText) findViewById(R.id.phoneNumber);// 联系方式
        phoneEdit.addTextChangedListener(new TextChangeWatcher(TextChangeWatcher.PHONE_FIELD));
        qqEdit = (EditText) findViewById(R.id.qq_edit);
        qqEdit.addTextChangedListener(new TextChangeWatcher(TextChangeWatcher.QQ_FIELD));

        idNumberEdit = (EditText) findViewById(R.id.idNumber);// 身份证号码
        idNumberEdit.addTextChangedListener(new TextChangeWatcher(TextChangeWatcher.ID_NUMBER_FIELD));
        contactAddressEdit = (EditText) findViewById(R.id.contactAddress);// 联系地址
        contactAddressEdit.addTextChangedListener(new TextChangeWatcher(TextChangeWatcher.ADDRESS_FIELD));
        applyReasonEdit = (EditText) findViewById(R.id.applyReson);// 申请理由
        applyReasonEdit.addTextChangedListener(new TextChangeWatcher(TextChangeWatcher.REASON_FIELD));

        TextView tv = (TextView) findViewById(R.id.agreement);
        tv.setOnClickListener(this);
        CheckBox cb = (CheckBox) findViewById(R.id.agree);
        cb.setOnCheckedChangeListener(this);
        findViewById(R.id.apply).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toolbar back reports is_master "0" to the caller and finishes without sending
            // anything.
            case R.id.ib_back:
                // 点击后退
                Intent in = new Intent();
                in.putExtra("is_master", "0");
                setResult(RESULT_OK, in);
                finish();
                break;
            case R.id.agreement:// 申请协议
                Intent in1 = new Intent();
                in1.setClass(ApplyToBeMasterActivity.this, AgreementActivity.class);
                startActivity(in1);
                break;
            case R.id.apply:// 申请
                // Checks run in order: inputs first, then agreement, then the session user. Each
                // failure shows one toast and sends nothing.
                if (validateInput()) {
                    if (agreed) {
                        System.out.println("id:" + (user != null ? user.getUserId() : null));
                        String name = nameEdit.getText().toString().trim();
                        String phone = phoneEdit.getText().toString().trim();
                        String qq = qqEdit.getText().toString().trim();
                        String idNum = idNumberEdit.getText().toString().trim();
                        String contractAddr = contactAddressEdit.getText().toString().trim();
                        String applyReason = applyReasonEdit.getText().toString().trim();
                        if (user != null) {
                            // The server answer arrives in onNext as an Object and is cast to
                            // String.
                            ManagerRegistry.getPostModelImpl().applyForForecaster(user.getUserId(), name, phone, qq, idNum, contractAddr, applyReason,
                                    new ResultUICallback(this) {
                                        @Override
                                        public void onNext(Object data) {
                                            showApplyResult((String) data);
                                        }

                                        public void showApplyResult(String result) {
                                            // Only the exact string "1" counts as success. Closing
                                            // the dialog with its single button reports "2" and
                                            // finishes. Any other answer, including null, shows a
                                            // failure toast and leaves the form open.
                                            if (result != null && "1".equals(result)) {
                                                new SmDefaultDialog.Builder(ApplyToBeMasterActivity.this).setTitle("申请认证待审核").setMessage("您的申请提交成功，请耐心等待审核。\n近期内会有工作人员联系 您核实资料,请保持 手机/QQ 畅通！")
                                                        .showPositiveButton(false).setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(Dialog dialog, int which) {
                                                                dialog.dismiss();
                                                                Intent in = new Intent();
                                                                in.putExtra("is_master", "2");
                                                                ApplyToBeMasterActivity.this.setResult(RESULT_OK, in);
                                                                ApplyToBeMasterActivity.this.finish();
                                                            }
                                                        }).show();
                                            } else {
                                                Toast.makeText(ApplyToBeMasterActivity.this.mContext, "认证申请失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "您还未接受申请协议", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps agreed in step with the checkbox, so the apply click can read it without looking
        // the view up again.
        agreed = isChecked;
    }

    /**
     * 验证输入的资料的合法性
     */
    private boolean validateInput() {
        // Stops at the first failing check and toasts only that one, so each tap shows at most one
        // message.
        boolean valid = false;
        if (TextUtils.isEmpty(this.name)) {
            Toast.makeText(mContext, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.phone)) {
            Toast.makeText(mContext, "请输入您的手机号码！", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(phone) || phone.length() != 11) {
            Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.qq)) {
            Toast.makeText(mContext, "请输入您的QQ号码！", Toast.LENGTH_SHORT).show();
        } else if (qq.length() < 5 || qq.length() > 12) {
            Toast.makeText(mContext, "请输入正确的QQ号码！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.idNumber)) {
            Toast.makeText(mContext, "请输入您的身份证号！", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isIDNum(idNumber)) {
            Toast.makeText(mContext, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.contactAddress)) {
            Toast.makeText(mContext, "请输入您的真实地址！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.applyReason)) {
            Toast.makeText(mContext, "请填写您的专长和简介！", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * A non-static inner class, so afterTextChanged can write the activity's fields directly.
     */
    private class TextChangeWatcher implements TextWatcher {
        /**
         * The constants run from 1 (NAME_FIELD) to 6 (QQ_FIELD); the switch only needs them to be
         * distinct.
         */
        public static final int NAME_FIELD = 1;
        public static final int PHONE_FIELD = NAME_FIELD + 1;
        public static final int ID_NUMBER_FIELD = PHONE_FIELD + 1;
        public static final int ADDRESS_FIELD = ID_NUMBER_FIELD + 1;
        public static final int REASON_FIELD = ADDRESS_FIELD + 1;
        public static final int QQ_FIELD = REASON_FIELD + 1;

        /**
         * 当前文本框的标识
         */
        private int fieldId;

        public TextChangeWatcher(int fid) {
            this.fieldId = fid;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change replaces the whole field with the trimmed full text, so deleting
            // everything leaves an empty string that validateInput treats as missing. An id
            // matching no case changes nothing.
            switch (fieldId) {
                case NAME_FIELD:
                    name = s.toString().trim();
                    break;
                case PHONE_FIELD:
                    phone = s.toString().trim();
                    break;
                case QQ_FIELD:
                    qq = s.toString().trim();
                    break;
                case ID_NUMBER_FIELD:
                    idNumber = s.toString().trim();
                    break;
                case ADDRESS_FIELD:
                    contactAddress = s.toString().trim();
                    break;
                case REASON_FIELD:
                    applyReason = s.toString().trim();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the toolbar back button: it reports "0" and finishes.
        // A repeat count of 0 ignores the auto-repeat events of a held key. The event is passed on
        // to super in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent in = new Intent();
            in.putExtra("is_master", "0");
            setResult(RESULT_OK, in);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

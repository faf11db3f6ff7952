/*
 * Collects a name, sex, birth date, birthplace and payment method, sends a custom fortune request,
 * and, if the server accepts it, starts a payment for the given price. Field values come from
 * input listeners and from the dismiss listeners of two child dialogs, a PlaceDialog and a
 * DateTimeDialog, which onClick opens. The throttled pay button validates with checkInput and then
 * calls customFortune. That method parses the birth date, shows a loading dialog and posts the
 * request; a server code of 1 leads to startToPay, whose success callback updates the stored user
 * session and notifies the caller. The loading dialog stays up across the request and the payment
 * and is dismissed on each failure path or when payment ends.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.CouponJson;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.util.ConstellationUtil;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.simplelistener.SimpleTextWatcher;

import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CustomFortuneDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * 输入的信息
     */
    private String name,birthday,address;
    /**
     * Parsed in customFortune and read again in startToPay's success callback. startToPay is only
     * reached after a successful parse, so it is always set there.
     */
    private Date birthdayDate;
    /**
     * Computed before the request, but written to the user session only after payment succeeds.
     */
    private int constellationIndex;
    /**
     * 1 when the male radio button is checked, 0 for any other selection and before any selection
     * is made.
     */
    private int sex;
    /**
     * Comes from DateTimeDialog.getDate. customFortune reads its first five entries, the first
     * three as year, month and day.
     */
    private  int[] birthdayInt;
    private BaseActivity activity;
    private PlaceDialog placeDialog;
    private DateTimeDialog dateTimeDialog;

    /**
     * 支付方式
     */
    private int payType;
    /**
     * 提示信息
     */
    private String tips;
    /**
     * Created per request in customFortune; every outcome checks for null and isShowing before
     * dismissing it.
     */
    private Dialog loadingDialog;
    private OnCustomSuccessCallback successCallback;
    /**
     * startToPay refuses to start a payment when this is zero or negative.
     */
    private int price;

    public interface OnCustomSuccessCallback{
        public void onSuccess();
    }
    /**
     *
     * @param activity 父activity
     * @param tips 提示信息，最多50个字
     */
    public CustomFortuneDialog(@NonNull BaseActivity activity,String tips, int price) {
        super(activity, R.style.custom_dialog_style);
        this.activity =activity;
        this.tips = tips;
        this.price =price;
        // Builds the whole view in the constructor, so the dialog is complete before any setter or
        // show call.
        init();
    }


    private void init() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_custom_yunshi, null,false);
        ImageButton cancelBtn = (ImageButton) rootView.findViewById(R.id.dialog_custom_dingzhi_cancel_btn);
        cancelBtn.setOnClickListener(this);

        TextView tv_tips = (TextView) rootView.findViewById(R.id.dialog_custom_dingzhi_tips);
        // Tips longer than 50 characters are replaced with the label's current text from the
        // layout, so the label keeps its default; for example, a 60-character tip leaves the label
        // unchanged. Null or empty tips also leave it untouched.
        if(!TextUtils.isEmpty(this.tips)){
            if(this.tips.length()>50){
                this.tips=tv_tips.getText().toString();
            }
            tv_tips.setText(this.tips);
        }
        Button payBtn = (Button) rootView.findViewById(R.id.dialog_custom_dingzhi_ok_btn);
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // cannot start two requests.
        RxView.clicks(payBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        // Nothing is sent unless name, birthday and address are all present.
                        if(checkInput()){//检查参数是否都有输入
                            customFortune();
                        }

                    }
                })

        ;
        final TextView birthdayTv = (TextView) rootView.findViewById(R.id.dialog_custom_dingzhi_layout2_birthday);
        birthdayTv.setOnClickListener(this);
        ((RelativeLayout) rootView.findViewById(R.id.dialog_custom_dingzhi_layout2)).setOnClickListener(this);

        final TextView addressTv = (TextView) rootView.findViewById(R.id.dialog_custom_dingzhi_layout3_adress);
        addressTv.setOnClickListener(this);
        ((RelativeLayout) rootView.findViewById(R.id.dialog_custom_dingzhi_layout3)).setOnClickListener(this);


        /**
         * 名字输入的监听
         */
        EditText et_name = (EditText) rootView.findViewById(R.id.dialog_custom_dingzhi_name);
        // The name is refreshed on every edit. Clearing the field stores "", which checkInput
        // rejects.
        et_name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();
            }
        });

        /**
         * 性别选择的监听
         */
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.dialog_custom_dingzhi_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
                sex = (checkId==R.id.dialog_custom_dingzhi_male_rb)? 1:0;
            }
        });


        /**
         * 支付方式选择的监听
         */
        RadioGroup rg_payWay = (RadioGroup) rootView.findViewById(R.id.dialog_custom_dingzhi_layout4);
        rg_payWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the three radio buttons to payType 0, 1 and 2, which startToPay turns into
                // three different PaymentHelper calls. An unmatched id leaves the previous value,
                // and the initial value is 0.
                if(checkedId ==R.id.dialog_custom_dingzhi_cz_wechat){
                    payType =0;
                }else if(checkedId==R.id.dialog_custom_dingzhi_cz_alipay){
                    payType =1;
                }else if(checkedId==R.id.dialog_custom_dingzhi_cz_huafei){
                    payType =2;
                }
            }
        });

        placeDialog = new PlaceDialog(activity);
        placeDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The field takes whatever getPlace returns on every dismiss, but the label is
                // changed only when that value is non-empty.
                CustomFortuneDialog.this.address = placeDialog.getPlace();
                if(!TextUtils.isEmpty(address)){
                    addressTv.setText("出生地:"+CustomFortuneDialog.this.address);
                }
            }
        });

        // Built once and reused; onClick only shows it, and its result is read when it is
        // dismissed.
        dateTimeDialog = new DateTimeDialog.Builder(activity)
                .selecetFutureTime(false)
                .create();
        dateTimeDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            // Updates both the display string and the numeric array. checkInput tests the string,
            // while customFortune reads the array.
            CustomFortuneDialog.this.birthday = dateTimeDialog.getDateTime();
                CustomFortuneDialog.this.birthdayInt = dateTimeDialog.getDate();
                if(!TextUtils.isEmpty(birthday)){
                    birthdayTv.setText(CustomFortuneDialog.this.birthday);
                }


            }
        });
        setContentView(rootView);
    }



    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The text view and its enclosing RelativeLayout are both routed here, so tapping either
        // opens the same child dialog.
        if(viewId ==R.id.dialog_custom_dingzhi_cancel_btn){
            this.dismiss();
        }else if(viewId==R.id.dialog_custom_dingzhi_layout3_adress||viewId ==R.id.dialog_custom_dingzhi_layout3){
            // The isShowing check stops a second tap from showing an already visible child dialog.
            if(!placeDialog.isShowing()){
                placeDialog.show();
            }
        }else if(viewId==R.id.dialog_custom_dingzhi_layout2_birthday||viewId==R.id.dialog_custom_dingzhi_layout2){
            if(!dateTimeDialog.isShowing()){
                dateTimeDialog.show();
            }
        }
    }

    /**
     * 开始算命
     */
    private void customFortune() {
        // With no logged-in user, the login screen opens and no request or loading dialog is
        // started.
        UserSystem userSystem = UserSessionManager.getInstance().getUserSystem();
        if(userSystem ==null){
            BaseConfig.goToLoginActivity(activity);
            return;
        }
        int userId = userSystem.getUserId();
        // Entries 1990, 5 and 3 give "1990-5-3", which the yyyy-MM-dd pattern parses as 3 May
        // 1990, because single-digit fields between separators are accepted.
        String time =birthdayInt[0]+"-"+birthdayInt[1]+"-"+birthdayInt[2];
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
        sdf.applyPattern("yyyy-MM-dd");
        try {
            birthdayDate = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(activity,"时间转换失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request and deliberately kept up on success, so it covers the payment
        // step as well.
        loadingDialog = new SmProgressDialog.Builder(activity).show();
        this.constellationIndex = ConstellationUtil.getConstellationIndex(birthdayDate);
        // Sends the first five birthdayInt entries along with the name, address and sex. The
        // result arrives through onNext or onError.
        ManagerRegistry.getPostModelImpl().madefortune(userId, name, birthdayInt[0], birthdayInt[1],
                birthdayInt[2], birthdayInt[3], birthdayInt[4], address, sex, new ResultListUICallback<ReturnJson>() {
                    @Override
                    public void onNext(ReturnJson returnJson) {
                        // Only code 1 moves on to payment. Any other code ends the flow with a
                        // toast and dismisses the loading dialog.
                        if(returnJson.getCode()==1){
                            startToPay();
                        }else {
                            if(CustomFortuneDialog.this.loadingDialog !=null&&CustomFortuneDialog.this.loadingDialog.isShowing()){
                                CustomFortuneDialog.this.loadingDialog.dismiss();
                            }
                            Toast.makeText(activity,"请求失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(CustomFortuneDialog.this.loadingDialog !=null&&CustomFortuneDialog.this.loadingDialog.isShowing()){
                            CustomFortuneDialog.this.loadingDialog.dismiss();
                        }
                        Toast.makeText(activity,"请求失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void startToPay() {
        
        // Shared by all three payment paths, so success and failure are handled the same whatever
        // the payment method.
        PaymentHelper.PayCallback payCallback = new PaymentHelper.PayCallback() {
            @Override
            public void onSuccess(String s, CouponJson couponJson) {
                // On success this dialog closes, then the constellation data is saved to the
                // session, BaseConfig.sendForTuneDingzhiSuccess is called, and the caller's
                // callback runs.
                CustomFortuneDialog.this.dismiss();
                UserSystem userSystem = UserSessionManager.getInstance().getUserSystem();
                userSystem.setConstellationType(constellationIndex);
                userSystem.setConstellation(ConstellationUtil.getConstellation(CustomFortuneDialog.this.birthdayDate));
                UserSessionManager.getInstance().setUserSystem(userSystem);
                BaseConfig.sendForTuneDingzhiSuccess(activity);
                if(CustomFortuneDialog.this.successCallback !=null){
                    CustomFortuneDialog.this.successCallback.onSuccess();
                }
                if(CustomFortuneDialog.this.loadingDialog !=null&&CustomFortuneDialog.this.loadingDialog.isShowing()){
                    CustomFortuneDialog.this.loadingDialog.dismiss();
                }
                
            }

            @Override
            public void onFailed(String s) {
                // Shows the message supplied by PaymentHelper and leaves this dialog open so the
                // user can try again.
                Toast.makeText(CustomFortuneDialog.this.activity,s,Toast.LENGTH_SHORT).show();
                if(CustomFortuneDialog.this.loadingDialog !=null&&CustomFortuneDialog.this.loadingDialog.isShowing()){
                    CustomFortuneDialog.this.loadingDialog.dismiss();
                }

            }
        };
        // Stops before any payment call and closes the loading dialog, even though the server
        // request has already succeeded.
        if(price <=0){
            Toast.makeText(activity,"价格获取失败，请稍后重试",Toast.LENGTH_SHORT).show();
            if(loadingDialog !=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            return;
        }
        //调起支付
        if(payType ==0){
            // payType 0 uses startPayment, passing price as both amount arguments.
            PaymentHelper.startPayment(activity, UserSessionManager.getInstance().getUserSystem().getUserId(),
                    price, price,0,null,-1,payCallback);

        }else {
            if(payType ==1){
                // payType 1 uses startRecharge with the same arguments as startPayment.
                PaymentHelper.startRecharge(activity, UserSessionManager.getInstance().getUserSystem().getUserId(),
                        price, price,0,null,-1,payCallback);
            }else {
                if(payType ==2){
                    // payType 2 uses startAppPay, which takes an extra leading argument of 1
                    // before the same price arguments.
                    PaymentHelper.startAppPay(activity, UserSessionManager.getInstance().getUserSystem().getUserId(),
                            1,price, price,0,null,-1,payCallback);
                }
            }
        }
    }

    /**
     * 检查输入参数是否全
     * @return 参数要么都存在 要么toast 返回false
     */
    private boolean checkInput() {
        // Checks name, birthday and address in that order and toasts only the first missing one.
        // Sex and payType always hold a value, so they are not checked.
        Toast toast =null;
        boolean hasChecked =false;
        if(TextUtils.isEmpty(name)){
            toast = Toast.makeText(this.activity,"请输入您的姓名",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(birthday)){
            toast = Toast.makeText(this.activity,"请选择您的出生日期",Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(address)){
            toast = Toast.makeText(this.activity,"请选择您的出生地",Toast.LENGTH_SHORT);
        }else {
            hasChecked =true;
        }

        // The toast is non-null whenever hasChecked is false, because each failing branch creates
        // one.
        if(!hasChecked){
            toast.show();
        }
        return hasChecked;

    }

    /**
     * Optional; it is called only after a successful payment.
     */
    public void setSuccessCallback(OnCustomSuccessCallback successCallback){
        this.successCallback =successCallback;
    }

}

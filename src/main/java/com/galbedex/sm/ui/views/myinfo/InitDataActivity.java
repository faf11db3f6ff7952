/*
 * Shows and edits the logged-in user's profile. The UserSystem from getLoginUser fills the form,
 * and Save sends the changed fields to the server through ManagerRegistry after a confirm dialog
 * and validation. The same UserSystem object is edited in place and, once the server replies,
 * stored in UserSessionManager. The save callback and the logout step report back through
 * messageHandler with codes 1 to 4: dismiss the progress dialog, close the screen with result 88,
 * show a coin award dialog, or return to login. A new avatar is uploaded first as a file, then
 * saved through the same save path with ignoreSaveResult set so the reply stays silent.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.ActivityManagerUtil;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.views.base.BaseTakePhotoActivity;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.baseproject.views.widget.dialog.GoldAwardDialog;
import com.galbedex.baseproject.views.widget.dialog.PlaceDialog;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.login.LoginActivity;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.Response;

public class InitDataActivity extends BaseTakePhotoActivity<com.galbedex.baseproject.presenter.BasePresenter> {

    /**
     * Fallback for the isPerfectInfo extra, and the value perfectInfo is reset to when the phone
     * field holds a non-digit.
     */
    public static final int defaultValue = 0;

    Context appContext;
    /**
     * Local path of the last photo picked or taken; it is shown in headImage and uploaded right
     * away in onGetPhoto.
     */
    String selectedPhotoPath;

    /**
     * Shared by the save, logout and avatar-failure paths. Each flow replaces it with its own
     * dialog, and messages 2 and 3 dismiss whichever one was shown last.
     */
    private Dialog progressDialog;
    private ImageButton backButton;
    private Button saveButton;
    private ImageView headImage;// 头像
    private TextView birthdayText = null;
    private Button logoutButton = null;
    private EditText usernameEdit;
    private TextView cityText;
    private EditText moodEdit;
    private EditText emailEdit;
    private TextView userIdText;
    private TextView phoneText;
    private RadioButton boyRadio = null;
    private RadioButton girlRadio = null;
    private RelativeLayout phoneLayout;

    private UserSystem user;
    /**
     * Sent to the server as the user's perfectInfo on a form save; avatar saves pass 0 instead.
     */
    private int perfectInfo = 0; // 完善信息标志
    /**
     * Set only by the avatar upload just before its save. While true, saveUserInfo shows no
     * progress dialog, and message 1 clears the flag instead of toasting and finishing.
     */
    private boolean ignoreSaveResult;

    /**
     * Keeps a one-line mood right-aligned and switches to left alignment once the text wraps onto
     * more lines.
     */
    TextWatcher moodWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (moodEdit.getLineCount() > 1) {
                moodEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                moodEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.initdata_layout;
    }

    @Override
    protected void initViewsAndEvents() {

        appContext = getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("isPerfectInfo")) {
                perfectInfo = intent.getIntExtra("isPerfectInfo", defaultValue);// 是否需要同步资料
            }
        }
        // Without a logged-in user only a toast is shown; the views keep their layout defaults and
        // no listeners are attached.
        user = getLoginUser();

        if (user == null) {
            Toast.makeText(appContext, "用户数据获取失败", Toast.LENGTH_SHORT).show();
        } else {
            // 资料初化
            bindViews();
            fillUserData();
            // Listeners are attached after the fields are filled, so the setText calls in
            // fillUserData do not reach moodWatcher.
            bindListeners();
        }
    }

    /**
     * Must run before fillUserData and bindListeners, which use these fields. It also shows the
     * save button and hides the topbar search.
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("个人资料");
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setVisibility(View.VISIBLE);
        headImage = (ImageView) findViewById(R.id.user_head_img);

        birthdayText = (TextView) findViewById(R.id.setuser_birthday);
        cityText = (TextView) findViewById(R.id.setuser_city);
        moodEdit = (EditText) findViewById(R.id.user_mood);
        usernameEdit = (EditText) findViewById(R.id.username);
        logoutButton = (Button) findViewById(R.id.commit_btn);

        boyRadio = (RadioButton) findViewById(R.id.setuser_boy);
        girlRadio = (RadioButton) findViewById(R.id.setuser_girl);

        phoneLayout = (RelativeLayout) findViewById(R.id.user_phone_layout);
        
        emailEdit=(EditText) findViewById(R.id.user_email);
        phoneText = (TextView) findViewById(R.id.user_phone);
        userIdText = (TextView) findViewById(R.id.setuser_userid_tv);
    }

    private void fillUserData() {
        if (user != null) {
            // 头像
            ImageLoader.getInstance().loadCircle(InitDataActivity.this, HttpStringUtil.getImageRealUrl(user.getUserHeadUrl()), headImage, R.drawable.icon_head_circle_default);
            // 昵称
            if (user.getUserName() != null && user.getUserName().trim().length() > 0) {
                usernameEdit.setText(user.getUserName());
            } else {
                usernameEdit.setText("");
            }
            // The shown ID is offset from the stored one. For example, user ID 5 is shown as
            // sm11116.
            int id = user.getUserId() + 11111;
            userIdText.setText("sm" + id);
            // 性别
            if (user.getSex() == 1) {
                boyRadio.setChecked(true);
            } else if (user.getSex() == 2) {
                girlRadio.setChecked(true);
            }
            if (user.getBirthday() != null && user.getBirthday().length() > 0) {
                birthdayText.setText(user.getBirthday());
            }
            // 城市
            if (!TextUtils.isEmpty(user.getCity())) {
                cityText.setText(user.getCity());
            }
            if (user.getFrameOfMind() != null && user.getFrameOfMind().length() > 0) {
                moodEdit.setText(user.getFrameOfMind());
                // A stored mood longer than 12 characters after trimming starts end-aligned; later
                // typing is aligned by moodWatcher through its line count.
                if (user.getFrameOfMind().trim().length() > 12) {
                    moodEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                }
            } else {
                moodEdit.setText("");
            }
            // phone
            final String phone = user.getTelephone();
            if (!TextUtils.isEmpty(phone)) {
                phoneText.setText(phone);
            }
            //email
            String email=user.getEmail();
            if (!TextUtils.isEmpty(email)) {
            	emailEdit.setText(email);
			}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is BindPhoneActivity, started from phoneLayout. A non-empty returned phone
        // updates only the label, not user, so the next save sees the phone as changed.
        if (requestCode == 101) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                if(!TextUtils.isEmpty(phone)){
                	phoneText.setText(phone);
                }
            }
        }
    }

    private void bindListeners() {
        moodEdit.addTextChangedListener(moodWatcher);
        // Each touch moves the cursor to the end of the trimmed mood while it fits on one line.
        // Returning false lets the EditText handle the touch as usual.
        moodEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String mood = moodEdit.getText().toString();
                if (moodEdit.getLineCount() <= 1 && mood.trim().length() > 0) { // 只有一行时才计算
                    moodEdit.setSelection(mood.trim().length());
                }
                return false;
            }
        });
        // 修改头像
        findViewById(R.id.setuser_header_tv_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showAvatarOptions();
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAvatarOptions();
            }
        });
        // Same cursor placement for the nickname, without the single-line check.
        usernameEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String uname = usernameEdit.getText().toString();
                if (uname.trim().length() > 0) {
                    usernameEdit.setSelection(uname.trim().length());
                }
                return false;
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showBirthdayPicker();
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PlaceDialog placeDialog = new PlaceDialog(InitDataActivity.this);
                // The chosen place is read when the dialog closes; an empty choice keeps the
                // current city text.
                placeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String city = placeDialog.getPlace();
                        if (!TextUtils.isEmpty(city)) {
                            cityText.setText(city);
                        }
                    }
                });
                placeDialog.show();
            }
        });
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitDataActivity.this, BindPhoneActivity.class);
                // The title depends on whether a phone is already bound. The whole user goes as
                // the data extra, and the reply comes back in onActivityResult under 101.
                if(TextUtils.isEmpty(user.getTelephone())) {
                    intent.putExtra("title", "验证手机");
                } else {
                    intent.putExtra("title", "修改绑定手机");
                }
                intent.putExtra("data", user);
                startActivityForResult(intent, 101);
            }
        });
        // 保存
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final String name = usernameEdit.getText().toString().trim();
                final String mood = moodEdit.getText().toString().trim();

                // 0 means neither radio is checked; it still counts as a change when the stored
                // sex differs.
                int sex = 0;
                {
                    if (boyRadio.isChecked()) {
                        sex = 1;
                    } else if (girlRadio.isChecked()) {
                        sex = 2;
                    }
                }

                final String birthday = birthdayText.getText().toString().trim();
                final String city = cityText.getText().toString().trim();
                final String phone = phoneText.getText().toString().trim();
                final String email = emailEdit.getText().toString().trim();

                // Each field is compared as trimmed text with the stored value. Because equals
                // against a null stored value is false, any field whose stored value is null
                // counts as changed.
                boolean needUpload = user != null && //
                        (!name.equals(user.getUserName()) || //
                                !mood.equals(user.getFrameOfMind()) || //
                                sex != user.getSex() || //
                                !birthday.equals(user.getBirthday()) || //
                                !city.equals(user.getCity()) || //
                                !email.equals(user.getEmail()) || //
                                !phone.equals(user.getTelephone()));
                //需要上传
                if (needUpload) {
                    // Validation runs only after the user confirms in confirmSave, not before the
                    // dialog appears.
                    confirmSave(name, mood, sex, birthday, city, email, phone);
                } else {
                    Toast.makeText(appContext, "您未修改任何资料值,无需保存!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new SmDefaultDialog.Builder(InitDataActivity.this).setMessage("您确定要注销当前知命帐号吗？").setPositiveButton("确定", new SmDefaultDialog.OnClickListener() {

                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // The logout work is posted to messageHandler, so it runs on the handler's
                        // thread after this click returns. Message 3 then closes the screens and
                        // opens login.
                        InitDataActivity.this.progressDialog = new SmProgressDialog.Builder(InitDataActivity.this).setMessage("正在注销,请稍候...").create();
                        progressDialog.show();
                        InitDataActivity.this.messageHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                BaseConfig.startLogoutService(InitDataActivity.this);
                                InitDataActivity.this.messageHandler.sendEmptyMessage(3);
                            }
                        });

                    }
                }).show();
            }
        });
    }

    /**
     * 数据验证
     */
    private boolean validateInput(String name, String birthday, String mood, String email, String phone, String city) {
        // Checks stop at the first failure, each with its own toast. In order they require a
        // nickname, free of the two reserved words, a city other than the placeholder, and a
        // non-empty email that SMTextUtils accepts.
        if (name == null || name.length() == 0) {
            Toast.makeText(appContext, "请输入昵称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (name.contains("用户") || name.contains("知命")) {
            Toast.makeText(appContext, "昵称请不要包含[用户]或[知命]字样", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(city) || city.equals("请选择出生地点")) {
            Toast.makeText(appContext, "请选择出生地点", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(appContext, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!SMTextUtils.isEmail(email)) {
            Toast.makeText(appContext, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        // This is not a rejection: a phone field with any non-digit character only resets
        // perfectInfo to 0 before the save.
        if (!TextUtils.isDigitsOnly(phone)) {
            perfectInfo = defaultValue;
        }
        return true;
    }

    private void showBirthdayPicker() {
        final DateTimeDialog dateTimeDialog = new DateTimeDialog.Builder(InitDataActivity.this).create();
        dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                String dateTime = dateTimeDialog.getDateTime();
                // Only a result containing 时 updates the field. The character just before the
                // first 时, together with 时, is replaced by 日 wherever that pair occurs, so ab3时
                // becomes ab日; any other result leaves the birthday unchanged.
                if (!TextUtils.isEmpty(dateTime) && dateTime.contains("时")) {
                    int index = dateTime.indexOf("时");
                    String tmp = dateTime.substring(index - 1, index + 1);
                    String newDateTime = dateTime.replace(tmp, "日");
                    birthdayText.setText(newDateTime);
                }
            }
        });
        dateTimeDialog.show();
    }

    private void saveUserInfo(int perfectInfo, final String nickname, final String frameOfMind, final String birthDate, final int sex, final String city, final String email, final String phone) {
        // The values are written into this.user in place before the upload starts, whatever the
        // server answers later.
        UserSystem user = this.user;
        user.setUserName(nickname);
        user.setFrameOfMind(frameOfMind);
        user.setSex(sex);
        user.setBirthday(birthDate);
        user.setCity(city);
        user.setEmail(email);
        user.setTelephone(phone);

        // The avatar flow sets ignoreSaveResult first, so its save shows no progress dialog.
        if (!ignoreSaveResult) {
            progressDialog = new SmProgressDialog.Builder(InitDataActivity.this).setMessage("正在保存...").create();
            progressDialog.show();
        }
        uploadUserInfo(perfectInfo, user);
    }

    private void uploadUserInfo(final int perfectInfo, final UserSystem user) {
        // Password and telephone are cleared on the object handed to the post call. The telephone
        // is set back from the phone label after postUserSaveToServer returns.
        user.setPerfectInfo(perfectInfo);
        user.setPassword(null);
        user.setTelephone(null);
        ManagerRegistry.getPostModelImpl().postUserSaveToServer(user, new ResultUICallback(InitDataActivity.this) {
            @Override
            public void onNext(Object object) {
                ReturnJson result = (ReturnJson) object;
                handleResult(result);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Message 2 only dismisses the progress dialog. It is sent when the call
                // completes, next to message 1 or 4 from onNext.
                messageHandler.sendEmptyMessage(2);
            }

            
            public void handleResult(ReturnJson result) {       
                UserSessionManager.getInstance().setUserSystem(user);      
                String resultStr = result.getContent();
                // Content mentioning 完善 is treated as a coin award and shown via message 4; any
                // other content goes out as the normal success message 1.
                if (resultStr.contains("完善")) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = resultStr;
                    messageHandler.sendMessage(msg);
                } else {
                    UserSessionManager.getInstance().setUserSystem(user);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = resultStr;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        user.setTelephone(phoneText.getText().toString());
    }

    /**
     * Shows a yes/no dialog. Yes validates and then saves with the current perfectInfo; the other
     * button only closes the dialog.
     */
    private void confirmSave(final String nikename, final String mood, final int sex, final String date, final String city, final String email, final String phone) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("确定保存?");
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (validateInput(nikename, date, mood, email, phone, city)) {
                    saveUserInfo(perfectInfo, nikename, mood, date, sex, city, email, phone);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理手机上回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes without setResult, unlike a successful save, which returns 88.
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void showAvatarOptions() {
        new AlertDialog.Builder(InitDataActivity.this).setItems(new String[]{"查看大图", "选择本地照片", "拍照"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the current head URL in the image viewer, or prompts for an avatar
                // if there is none. Items 1 and 2 start picking or taking a photo with crop
                // through getTakePhoto.
                switch (which) {
                    case 0: // 查看大图
                        if (TextUtils.isEmpty(user.getUserHeadUrl())) {
                            Toast.makeText(appContext, "快来添加您的头像吧", Toast.LENGTH_SHORT).show();
                        } else {
                            GetPhotoUtil.openImagesShower(InitDataActivity.this, new View[]{headImage}, new String[]{user.getUserHeadUrl()}, 0);
                        }
                        break;
                    case 1: // 选择本地照片
                        GetPhotoUtil.pickImageAndCrop(InitDataActivity.this, getTakePhoto());                     
                        break;
                    case 2: // 拍照
                        GetPhotoUtil.takePhotoAndCrop(InitDataActivity.this, getTakePhoto());
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }


    @Override
    protected void onGetPhoto(List<String> photos) {
        // Only the first photo is used. It is shown at once, then uploaded under a name built from
        // the short time format plus a random number below 1000 and a .jpg suffix.
        if (!photos.isEmpty()) {
            selectedPhotoPath = photos.get(0);
            ImageLoader.getInstance().loadCircle(InitDataActivity.this, selectedPhotoPath, headImage, R.drawable.icon_head_circle_default);
            if (!TextUtils.isEmpty(selectedPhotoPath)) {
                String fileName = "cli_a_" + Formater.formatAsTimeShort(new Date()) + new Random().nextInt(1000) + ".jpg";
                ManagerRegistry.getFileHttpService().uploadFile(this, selectedPhotoPath, fileName, user, new okhttp3.Callback() {

                    @Override
                    public void onFailure(okhttp3.Call arg0, IOException arg1) {
                        // runOnUiThread keeps the toast and the dialog dismissal on the main
                        // thread, whichever thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appContext, "修改头像失败", Toast.LENGTH_SHORT).show();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call arg0, Response arg1) throws IOException {
                        if (arg1.isSuccessful()) {
                            final String imgUrl;
                            try {
                                // The response body is taken as the uploaded image's path. A
                                // failure to read it is handled like a network failure.
                                imgUrl = arg1.body().string();
                            } catch (IOException e) {
                                onFailure(arg0, e);
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                            user.setUserHeadUrl(HttpStringUtil.getImageRealUrl(imgUrl));
                            // The flag makes the save show no progress dialog and keeps the reply
                            // from toasting or closing the screen. perfectInfo 0 is sent, and the
                            // other fields are the stored values, not the form's edits.
                            ignoreSaveResult = true;
                            saveUserInfo(0, user.getUserName(), user.getFrameOfMind(), user.getBirthday(), user.getSex(), user.getCity(), user.getEmail(), user.getTelephone());
                            // 通知用户信息已更改
                            BaseConfig.sendUserInfoChangeBroadcast(InitDataActivity.this);
                                }
                            });
                        } else {
                            // The failed response is closed because its body is never read.
                            arg1.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(appContext, "修改头像失败", Toast.LENGTH_SHORT).show();
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A silent avatar save only clears the flag. A form save toasts the server text,
                // broadcasts the change, and after 1000 ms finishes with result 88.
                if (ignoreSaveResult) {
                    ignoreSaveResult = false;
                } else {
                    Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    BaseConfig.sendUserInfoChangeBroadcast(appContext);
                    messageHandler.postDelayed(new Runnable() {
                       @Override
                        public void run() {
                            setResult(88);
                            finish();
                        } 
                    }, 1000);
                }
            } else if (msg.what == 2) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == 3) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Logout: pops the activities held by ActivityManagerUtil, then starts
                // LoginActivity with i set to 0 and IsToMain set to true.
                ActivityManagerUtil.getScreenManager().popAllActivity();
                Intent intent = new Intent(InitDataActivity.this, LoginActivity.class);
                intent.putExtra("i", 0);
                intent.putExtra("IsToMain", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (msg.what == 4) {
                // Coin award: the server text is shown, and its button finishes with result 88, as
                // a normal save does.
                final GoldAwardDialog dialog = new GoldAwardDialog(InitDataActivity.this);
                dialog.setTitle("完善个人信息领取金币");
                dialog.setMessage((String) msg.obj);
                dialog.setButtonListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(88);
                        finish();
                    }
                });
                dialog.show();
            }
        }
    };
}

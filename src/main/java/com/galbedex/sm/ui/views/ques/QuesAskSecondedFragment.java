/*
 * Second step of asking a paid question: the user writes a description, attaches up to five
 * photos, picks a coin amount in PayAmountDialog and sets the privacy choice, then presses OK. The
 * press runs a chain of steps. For a zero-money amount the server first checks that the user's
 * profile is filled. The user's points are then refreshed and compared with the amount, photos go
 * up through ImageUploadTask, and submitAsk posts everything with addAsk, whose reply goes to
 * AskResultCallback. The SmAskQuestionJson draft comes from QuesAskActivity and is edited in
 * place, while hiddenMode, selectedAmount, uploadedImages and photoPaths carry state between the
 * steps; a broadcast receiver lets other screens replace the photo list.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.upload.ImageUploadTask;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseTakePhotoFragment;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.qince.adapter.PhotoGridAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.myinfo.InitDataActivity;
import com.galbedex.sm.ui.views.widget.PayAmountDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 提问二级页面，花钱提问逻辑
 */

public class QuesAskSecondedFragment extends BaseTakePhotoFragment implements View.OnClickListener {
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.image_rv)
    RecyclerView imageRv;
    @BindView(R.id.ask_pay_money)
    TextView askPayMoney;
    @BindView(R.id.ask_pay_tip)
    TextView askPayTip;
    @BindView(R.id.btn_privacy_tip)
    ImageButton btnPrivacyTip;
    @BindView(R.id.ask_radio_btn1)
    RadioButton askRadioBtn1;
    @BindView(R.id.ask_radio_btn2)
    RadioButton askRadioBtn2;
    @BindView(R.id.ask_radio_group)
    RadioGroup askRadioGroup;
    @BindView(R.id.ask_ok_btn)
    Button askOkBtn;
    @BindView(R.id.money_select_layout)
    RelativeLayout moneySelectLayout;
    @BindView(R.id.privacy_select_layout)
    RelativeLayout privacySelectLayout;
    @BindView(R.id.ques_ask_type_tv)
    TextView askTypeTv;
    /**
     * Local paths of photos to upload; onGetPhoto appends to this list, while ImageRefreshReceiver
     * replaces it with a new list and hands that list to the adapter.
     */
    private List<String> photoPaths = new ArrayList<>();
    PhotoGridAdapter imageAdapter;
    private PayAmountDialog moneyDialog;
    /**
     * Set only by the amount listener; the OK chain uses it for the balance check and the pay
     * points, next to moneyDialog's own selection.
     */
    private AmountDescription selectedAmount;
    /**
     * Draft shared with QuesAskActivity, fetched in onFirstUserVisible; the description, pay
     * points and type ids are written into it before submitAsk, and a successful post deletes it
     * from the local DAO.
     */
    private SmAskQuestionJson askQuestion;
    private MainAskTypeJson askType;
    private Dialog progressDialog;

    /**
     * Sent unchanged to addAsk; written by setHiddenMode, by the amount listener and by the radio
     * group listener.
     */
    private int hiddenMode; //0:非隐身，1隐身
    private AlertDialog privacyDialog;
    /**
     * '#'-joined result from ImageUploadTask; submitAsk takes its first segment as the cover
     * picture, and it stays null when no photos were uploaded.
     */
    private String uploadedImages;
    ImageRefreshReceiver receiver;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_que_ask_seconed;
    }

    /**
     * Wires every control once the views are bound; the receiver registered here is unregistered
     * in onDestroy.
     */
    @Override
    protected void initViewsAndEvents(View view) {
        receiver = new ImageRefreshReceiver();
        // Only broadcasts with this action, from senders holding
        // BaseConfig.PERMISSION_APP_BROADCAST, reach the receiver.
        IntentFilter filter = new IntentFilter("com.galbedex.sm_sm");
        getActivity().registerReceiver(receiver, filter, BaseConfig.PERMISSION_APP_BROADCAST, null);
        
        // Five columns, matching the limit of five photos set on the adapter below.
        imageRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Turning nested scrolling off lets the grid move with the enclosing page instead of
        // scrolling on its own.
        imageRv.setNestedScrollingEnabled(false);
        imageRv.addItemDecoration(new RecyclerViewItemDecoration(getActivity(), 2, 0, 20));
        imageAdapter = new PhotoGridAdapter(this, getTakePhoto());
        imageAdapter.setMaxCount(5);
        imageAdapter.setPhotoList(photoPaths);
        imageRv.setAdapter(imageAdapter);
        imageRv.setHasFixedSize(true);

        moneySelectLayout.setOnClickListener(this);
        btnPrivacyTip.setOnClickListener(this);

        // The type and hint are read only when the host is a QuesAskActivity; otherwise askType
        // stays null.
        if (getActivity() instanceof QuesAskActivity) {
            askType = ((QuesAskActivity) getActivity()).getAskType();
            if (askType != null) {
                askTypeTv.setText(askType.getSmaskquestiontypename());
                // The hint opens with a '#'-delimited segment, which the OK chain uses as the
                // default description when the field is left empty.
                etDesc.setHint("#请大师分析各方面命运#(非必填)\n" + askType.getDescription());
            } else {
                askTypeTv.setText("null");
            }
        }

        // Falls back to 0 when askType is null, the same fallback submitAsk sends.
        int typeId = askType == null ? 0 : askType.getSmaskquestiontypeid();
        moneyDialog = new PayAmountDialog(getContext(), getLoginUser(), typeId);
        // Each pick updates the price, the VIP or normal tag and the privacy controls: hidden == 1
        // locks privacy on, and any other value turns it off.
        moneyDialog.setOnAmountSelectedListener(new PayAmountDialog.OnAmountSelectedListener() {
            @Override
            public void onAmountSelected(AmountDescription description, int index) {
                selectedAmount = description;
                askPayMoney.setText(description.getMoney() + "金币");
                if (description.getIsvip() == 1) {
                    askPayTip.setBackgroundResource(R.drawable.button_round2_yellow);
                    askPayTip.setText("贵宾贴");
                } else {
                    askPayTip.setBackgroundResource(R.drawable.button_round2_blue);
                    askPayTip.setText("普通贴");
                }
                if (description.getHidden() == 1) {
                    setHiddenMode(true);
                } else {
                    setHiddenMode(false);
                    hiddenMode = 0;
                }
            }
        });
        moneyDialog.loadAmounts();

        // Checking ask_radio_btn1 gives 1; checking ask_radio_btn2, or clearing the group (id -1),
        // gives 0.
        askRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                hiddenMode = checkedId == R.id.ask_radio_btn1 ? 1 : 0;
            }
        });

        // Copies every edit into askQuestion. Edits made before onFirstUserVisible sets
        // askQuestion are skipped, and the setText done there also passes through here.
        RxTextView.textChangeEvents(etDesc)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleTextChange((TextViewTextChangeEvent) o);
                    }

                    public void handleTextChange(@NonNull TextViewTextChangeEvent textChangeEvent) throws Exception {
                        String content = textChangeEvent.view().getText().toString();
                        if (null != askQuestion)
                            askQuestion.setQueDes(content);
                    }
                });

        // throttleFirst drops clicks within one second of a handled click, so a double tap starts
        // the chain once.
        RxView.clicks(askOkBtn)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // Uses the dialog's own selection; null stops the chain with a toast.
                        final AmountDescription description = moneyDialog.getSelectedAmount();
                        if (description == null) {
                            Toast.makeText(getContext(), "提问金币数据有误", Toast.LENGTH_SHORT).show();
                        } else {
                            // Holds the part that runs after any profile check: default
                            // description, point check, then upload and submit.
                            Runnable onInfoFilled = new Runnable() {
                                @Override
                                public void run() {
                                    // The hint '#X#rest' splits on '#' into '', 'X' and 'rest', so
                                    // split[1], X, becomes the description.
                                    if (TextUtils.isEmpty(askQuestion.getQueDes())) {
                                        String temp = etDesc.getHint().toString();
                                        String[] split = temp.split("#");
                                        askQuestion.setQueDes(split[1]);
                                    }

                                    // Both must be set; an index of -1 means no amount was picked
                                    // in the dialog.
                                    if (moneyDialog.getSelectedIndex() != -1 && selectedAmount != null) {
                                        final SmProgressDialog progress = new SmProgressDialog.Builder(getContext())
                                                .show();
                                        // Points are refreshed before the comparison so it uses
                                        // the current balance; remained == -1 marks a failed
                                        // refresh.
                                        UserSessionManager.getInstance().refreshUserPoints(QuesAskSecondedFragment.this, new UserSessionManager.RemainedListener() {
                                            @Override
                                            public void onRemained(long remained, long activeRemained) {
                                                progress.dismiss();
                                                if (remained == -1) {
                                                    Toast.makeText(getContext(), "请求服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                    askOkBtn.setEnabled(true);
                                                } else {
                                                    loginUser = getLoginUser();
                                                    // Example: 50 points against an amount of 100 opens
                                                    // the deposit flow with the amount's money and
                                                    // content; a balance of 100 or more continues.
                                                    if (loginUser.getUserPoints() < selectedAmount.getAmount()) {
                                                        Toast.makeText(getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                                                        UserSessionManager.getInstance().startDeposit(QuesAskSecondedFragment.this, selectedAmount.getMoney(),
                                                                selectedAmount.getMoney(), selectedAmount.getContent(), 0);
                                                        askOkBtn.setEnabled(true);
                                                    } else {
                                                        askQuestion.setPayPoint(selectedAmount.getAmount());
                                                        // Disabled during upload and submit; the upload
                                                        // error path and AskResultCallback's onComplete and
                                                        // onError enable it again.
                                                        askOkBtn.setEnabled(false);
                                                        uploadImages();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtils.show(getActivity(), "请先选择悬赏金额");
                                        askOkBtn.setEnabled(true);
                                    }
                                }
                            };

                            // Zero-money asks need a filled profile first; paid asks go straight
                            // to the point check.
                            if (description.getMoney() == 0) {
                                ensureInfoThen(onInfoFilled);
                            } else {
                                onInfoFilled.run();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server whether the user's profile is filled. onNext runs the callback whatever the
     * ReturnJson holds. A ReturnJsonCodeException in onError instead opens InitDataActivity, and
     * the callback does not run. A null UserSystem stops with a toast.
     */
    private void ensureInfoThen(final Runnable onInfoFilled) {
        UserSystem userSystem = UserSessionManager.getInstance().getUserSystem();
        if (userSystem == null) {
            Toast.makeText(getContext(), "当前登录用户信息异常，请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            ManagerRegistry.getModeImpl().checkInfoIsFilled(userSystem.getUserId(), new ResultUICallback() {
                @Override
                public void onNext(Object o) {
                    handleInfoChecked((ReturnJson) o);
                }

                public void handleInfoChecked(ReturnJson object) {
                    if (onInfoFilled != null) {
                        onInfoFilled.run();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (t instanceof ReturnJsonCodeException) {
                        Toast.makeText(QuesAskSecondedFragment.this.getContext(), "请完善个人信息，方可发布0金币提问", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(QuesAskSecondedFragment.this.getContext(), InitDataActivity.class);
                        QuesAskSecondedFragment.this.getContext().startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * True checks ask_radio_btn2, removes the click listeners and darkens the text. False clears
     * the choice, greys the radios and puts one listener on the group and both radios that
     * redirects any attempt to the amount dialog.
     */
    private void setHiddenMode(boolean isHidden) {
        if (isHidden) {
            hiddenMode = 1;
            askRadioGroup.check(R.id.ask_radio_btn2);
            askRadioGroup.setOnClickListener(null);
            askRadioBtn2.setOnClickListener(null);
            askRadioBtn1.setOnClickListener(null);
            askRadioBtn1.setTextColor(Color.parseColor("#212121"));
            askRadioBtn2.setTextColor(Color.parseColor("#212121"));
        } else {
            hiddenMode = 0;
            askRadioGroup.clearCheck();
            askRadioBtn1.setTextColor(Color.parseColor("#898989"));
            askRadioBtn2.setTextColor(Color.parseColor("#898989"));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already checked the radio, so clearing here leaves no privacy
                    // choice set while a non-VIP amount is selected.
                    askRadioGroup.clearCheck();
                    new SmDefaultDialog.Builder(getContext()).setMessage("只有贵宾贴可以开启隐私功能，请选择带有[贵宾贴]标签的悬赏金额")
                            .showPositiveButton(false)
                            .setNegativeButton("这就去选择", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    moneyDialog.show();
                                }
                            }).show();
                }
            };
            askRadioGroup.setOnClickListener(onClickListener);
            askRadioBtn2.setOnClickListener(onClickListener);
            askRadioBtn1.setOnClickListener(onClickListener);
        }
    }

    /**
     * Loads the shared draft on first visibility and puts a saved description back into the field.
     */
    @Override
    protected void onFirstUserVisible() {
        askQuestion = ((QuesAskActivity) getActivity()).getAskQuestion();
        if (askQuestion != null && !TextUtils.isEmpty(askQuestion.getQueDes())) {
            etDesc.setText(askQuestion.getQueDes());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_select_layout: //选择金币
                moneyDialog.show();
                break;
            case R.id.btn_privacy_tip://点击问号
                // The explanation uses a custom view whose button dismisses privacyDialog, which
                // is assigned below before the button can be tapped.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_tip, null, false);
                view.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                    }
                });
                privacyDialog = new AlertDialog.Builder(getContext(), R.style.dialog)
                        .setView(view)
                        .setCancelable(true)
                        .show();
                break;
        }
    }

    /**
     * With no photos, submits at once with uploadedImages unchanged. Otherwise submits only after
     * all paths upload; a failure reports the image index and enables OK again.
     */
    private void uploadImages() {
        if (photoPaths.size() == 0) {
            submitAsk();
        } else {
            ImageUploadTask uploadTask = new ImageUploadTask(getContext());
            uploadTask.setImagePaths(photoPaths);
            uploadTask.setUploadCallback(new ImageUploadTask.UploadCallback() {
                @Override
                public void onTaskComplete(String results) {
                    uploadedImages = results;
                    submitAsk();
                }

                @Override
                public void onError(Throwable e, int illegalImgIndex) {
                    Toast.makeText(getContext(),
                            String.format(Locale.CHINESE, "第%1d张图片上传失败", illegalImgIndex),
                            Toast.LENGTH_SHORT).show();

                    askOkBtn.setEnabled(true);
                }
            });
            uploadTask.start();
        }
    }

    /**
     * Shows the progress dialog that AskResultCallback dismisses, picks a cover and posts. Without
     * a testuserid, the draft's asker name, AskUserRq, sex and city are sent. With one, those are
     * null and the test user id is sent as a string.
     */
    private void submitAsk() {
        progressDialog = new SmProgressDialog.Builder(getContext())
                .setMessage("正在提交，请稍等...")
                .show();

        // Example: 'a.jpg#b.jpg' gives 'a.jpg'; null, or an empty first segment, falls back to the
        // default picture.
        String coverPic = uploadedImages != null ? uploadedImages.split("#")[0] : "";
        if (TextUtils.isEmpty(coverPic)) {
            coverPic = "default/questionDefault.jpg";
        }

        // Fixed values written into the draft, which addAsk then reads back through the getters.
        askQuestion.setAskTypeId(13);
        askQuestion.setIsFree(2);
        Log.d("TAG", "test---->" + askQuestion.getTestuserid());
        if (askQuestion.getTestuserid() == null) {
            ManagerRegistry.getPostModelImpl().addAsk(askQuestion.getQueDes(), loginUser.getUserId(),
                    askQuestion.getAskUserName(), askQuestion.getAskUserRq(), askQuestion.getAskUserSex(),
                    coverPic, askQuestion.getPayPoint(), askQuestion.getTypeName(), uploadedImages,
                    askQuestion.getJoinUsers(), askType == null ? 0 : askType.getSmaskquestiontypeid(), askQuestion.getCity(),
                    askQuestion.getIsFree(), askQuestion.getAskTypeId(), null, hiddenMode, new AskResultCallback());
        } else {
            ManagerRegistry.getPostModelImpl().addAsk(askQuestion.getQueDes(), loginUser.getUserId(),
                    null, null, null, coverPic,
                    askQuestion.getPayPoint(), askQuestion.getTypeName(), uploadedImages,
                    askQuestion.getJoinUsers(), askType == null ? 0 : askType.getSmaskquestiontypeid(), null,
                    askQuestion.getIsFree(), askQuestion.getAskTypeId(), String.valueOf(askQuestion.getTestuserid()),
                    hiddenMode, new AskResultCallback());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViewsAndEvents.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected void onGetPhoto(List images) {
        // Adds the new picks to photoPaths and redraws the grid.
        photoPaths.addAll(images);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the addAsk reply: onNext handles the result string, and onComplete and onError
     * restore the button and dismiss the dialog.
     */
    private class AskResultCallback extends ResultUICallback {

        AskResultCallback() {
            super(QuesAskSecondedFragment.this);
        }

        /**
         * Empty result does nothing more. 'n=30' shows a toast with 30 as the coin count. '0' or
         * '-1' opens a failure dialog and returns. Any other value counts as success: the draft is
         * deleted, a gold-change broadcast goes out and the activity moves to page 2.
         */
        public void handleAskResult(String results) {
            if (progressDialog != null)
                progressDialog.dismiss();

            if (!TextUtils.isEmpty(results)) {
                if (results.startsWith("n=")) {
                    ToastUtils.show(QuesAskSecondedFragment.this.getActivity(), "您的金币不够，请您购买金币。金币：" + results.replace("n=", ""));
                } else {
                    if ("0".equals(results) || "-1".equals(results)) {// 说明发布失败了，提示用户重试
                        new SmDefaultDialog.Builder(QuesAskSecondedFragment.this.getContext())
                                .setTitle("提问发布失败")
                                .setMessage("请修改或补充问题描述后再尝试发布。")
                                .showPositiveButton(false)
                                .setNegativeButton("知道了", null)
                                .show();
                        return;
                    }
                    // A failure deleting the draft or broadcasting is only printed, so the page
                    // switch still happens.
                    try {
                        DaoManager.getAskQuestionSession(QuesAskSecondedFragment.this.getContext())
                                .delete(QuesAskSecondedFragment.this.getHelper().getSmAskQuestionJsonDao(), askQuestion);
                        BaseConfig.sendUserGoldChangeBroadcast(QuesAskSecondedFragment.this.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    QuesAskActivity activity = (QuesAskActivity) QuesAskSecondedFragment.this.getActivity();
                    activity.switchPage(2);
                }

            }
        }

        @Override
        public void onNext(Object o) {
            handleAskResult((String) o);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            askOkBtn.setEnabled(true);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            if (progressDialog != null)
                progressDialog.dismiss();
            askOkBtn.setEnabled(true);
        }
    }

    /**
     * Acts only on intents with the is_refresh extra and a bundle2 Bundle. Its 'list' array
     * replaces photoPaths and goes to the adapter, so later onGetPhoto calls append to that new
     * list.
     */
    private class ImageRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //用于在其他页面刷新该页面的UI
            if (intent.hasExtra("is_refresh")) {
                Bundle bundle = intent.getBundleExtra("bundle2");
                if (bundle != null) {
                    photoPaths = bundle.getStringArrayList("list");
                    imageAdapter.setPhotoList(photoPaths);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}

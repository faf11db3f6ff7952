/*
 * Drives the second step of a reward-question flow, where the user edits the question text,
 * attaches up to five images, picks a reward amount from a server-loaded grid and can mark the
 * post private. Text edits are parsed back into the shared question object. Image picks arrive
 * through onGetPhoto or onActivityResult and refresh imagePaths, the thumbnail grid and the count
 * badge. Submitting checks the chosen amount against the user's points, then opens a deposit
 * screen or starts the image upload tasks. A later "commit_ask_last" broadcast sends the question,
 * and AskCallback type 2 handles the reply. The receiver is registered in initViewsAndEvents and
 * unregistered in onDestroy.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.RemainTimeManager;
import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.baseproject.dao.entity.PrepaidJsonB;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserBase;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.api.HttpApi;
import com.galbedex.baseproject.net.api.impl.DefaultHttpApi;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.rx.observer.ApiObserver;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseTakePhotoActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.AppNavigator;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.AmountGridAdapter;
import com.galbedex.sm.adapter.ShowImgAdapter;
import com.galbedex.sm.ui.util.ChipsMultiAutoCompleteTextview;
import com.galbedex.sm.ui.util.ImageUploadTask;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.dialog.UploadProgressDialog;
import com.galbedex.sm.ui.util.jgilfelt.BadgeView;
import com.galbedex.sm.ui.views.myinfo.CheckDepositActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for refresh, text changes, clicks, global layout and grid
 * item clicks. onClick and onItemClick tell their sources apart by view id.
 */
public class OfferRewardSecondActivity extends BaseTakePhotoActivity<com.galbedex.baseproject.presenter.BasePresenter> implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
    private ViewGroup rootView;
    private ChipsMultiAutoCompleteTextview descEditText;
    private Intent intent;
    /**
     * Question carried over from the first step in the "SmAskQuestionJson" extra. The description,
     * join users and pay points are written into it, it is returned on back press, and it is sent
     * on submit.
     */
    private SmAskQuestionJson question;
    /**
     * Local image paths, kept at five or fewer by the add button check and the picker's
     * remaining-count limit. The image page result replaces the list wholesale, while onGetPhoto
     * appends to it.
     */
    private ArrayList<String> imagePaths;

    // 图片相关
    private ImageView addImgButton;
    /**
     * Shows the number of attached images and is hidden when the count is zero.
     */
    private BadgeView imgBadge;
    private ShowImgAdapter imgAdapter;
    private GridView imgGrid;

    // 显示输入框还是附图按钮
    private LinearLayout container1;
    /**
     * Height of the input area, measured once after the first layout and subtracted when sizing
     * the keyboard placeholder.
     */
    private int container1Height;
    private LinearLayout container2;
    private Button priceButton;
    private CheckBox privacyCheckBox;
    private ImageButton privacyTipButton;
    private TextView loadTipText;
    private SwipeRefreshLayout refreshLayout;
    private TextView balanceText;
    private MyGridView amountGrid;
    private Button submitButton;
    private AmountGridAdapter amountAdapter;
    private UserSystem loginUser;
    /**
     * 1 while the privacy checkbox is checked, 0 otherwise. It restricts which amounts can be
     * picked and is sent along with the question.
     */
    private int anonymousMode;
    /**
     * Null until the first successful amount load. Its indexes match the positions in the amount
     * grid.
     */
    private List<AmountDescription> amounts;

    /**
     * Request code for the @-user picker, matched in onActivityResult.
     */
    private static final int REQUEST_ADD_AT = 14;
    /**
     * Users returned by the @ picker. onTextChanged trims this list as chips are deleted and turns
     * it into the question's '#'-terminated id string.
     */
    private ArrayList<UserBase> joinUsers;

    /**
     * Non-null while the image source popup is in use. Each popup action dismisses it and clears
     * the field, so showImagePicker can build a fresh one.
     */
    private PopupWindow imagePopup;
    private CommitReceiver commitReceiver;
    /**
     * '#'-separated image names set through setImageNames. The first entry becomes the cover image
     * on commit, and the field is cleared when the user aborts an upload.
     */
    private String imageNames;
    private Dialog progressDialog;
    /**
     * Tasks started by the latest submit, kept so running ones can be cancelled from the upload
     * dialog.
     */
    private List<ImageUploadTask> uploadTasks;
    private UploadProgressDialog uploadDialog;
    private AlertDialog privacyDialog;
    /**
     * Created lazily by getApiClient.
     */
    protected HttpApi apiClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_offer_reward_second;
    }

    @Override
    protected void initViewsAndEvents() {
        rootView = (ViewGroup) getContentView();
        intent = getIntent();
        question = (SmAskQuestionJson) intent.getSerializableExtra("SmAskQuestionJson");

        // The usual back button is hidden; the "last step" text takes its place and goes back
        // through onBackPressed.
        findViewById(R.id.ib_back).setVisibility(View.GONE);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        TextView lastStepButton = (TextView) findViewById(R.id.tv_last_step);
        lastStepButton.setVisibility(View.VISIBLE);
        lastStepButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("我要提问");

        // The span covers characters 0 to 2, the "02" step number, so only that part gets the
        // current-step style.
        SpannableString stepIndexText = new SpannableString("02.输入问题详情");
        stepIndexText.setSpan(new TextAppearanceSpan(this, R.style.OfferRewardCurrentStepIndexTextStyle), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_current_step)).setText(stepIndexText, TextView.BufferType.SPANNABLE);
        ((TextView) findViewById(R.id.tv_next_step)).setText("03.发布成功");

        descEditText = (ChipsMultiAutoCompleteTextview) findViewById(R.id.et_desc);
        descEditText.addTextChangedListener(this);
        // The text watcher is attached before this call, so pre-filling runs onTextChanged and
        // writes the text back into question.
        if (question != null && !TextUtils.isEmpty(question.getQueDes())) {
            descEditText.setText(question.getQueDes());
        }

        findViewById(R.id.btn_to_at).setVisibility(View.GONE);

        addImgButton = (ImageView) findViewById(R.id.ib_add_img);
        addImgButton.setOnClickListener(this);
        imgBadge = (BadgeView) findViewById(R.id.bv_img_num);
        // Badge margin and padding are zeroed so the count fits tightly over the add-image button.
        imgBadge.setBadgeMargin(0);
        imgBadge.setPadding(0, 0, 0, 0);
        imgBadge.setVisibility(View.GONE);

        priceButton = (Button) findViewById(R.id.btn_price);
        priceButton.setOnClickListener(this);

        privacyTipButton = (ImageButton) findViewById(R.id.btn_privacy_tip);
        privacyTipButton.setOnClickListener(this);
        privacyCheckBox = (CheckBox) findViewById(R.id.btn_privacy);
        // Toggling privacy re-sends the amounts to the adapter with the new mode, so items it must
        // block are redrawn, and refreshes the price label for the current selection.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    anonymousMode = 1;
                } else {
                    anonymousMode = 0;
                }

                amountAdapter.setPrivacyMode(anonymousMode);
                amountAdapter.setData(amounts);
                priceButton.setBackgroundResource(R.drawable.selector_offer_reward_price_selected_btn_bg);
                // Guarded because amounts stays null until the first load succeeds.
                if (amounts != null) {
                    priceButton.setText(String.format(getString(R.string.selected_price), amounts.get(amountAdapter.getSelectedPosition()).getAmount()));
                }
                amountAdapter.notifyDataSetChanged();
            }
        });

        container1 = (LinearLayout) findViewById(R.id.ll_container1);
        // One-shot listener: it removes itself on the first layout, so container1Height is
        // measured once, at the input area's initial size.
        container1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                container1Height = container1.getMeasuredHeight();
            }
        });
        imgGrid = (GridView) findViewById(R.id.gv_imgs);
        imgAdapter = new ShowImgAdapter(this);
        imgGrid.setAdapter(imgAdapter);
        imgGrid.setOnItemClickListener(this);

        // Registered with the app broadcast permission, so only senders holding that permission
        // reach CommitReceiver. onDestroy unregisters it.
        commitReceiver = new CommitReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galbedex.sm_sm");
        this.registerReceiver(commitReceiver, intentFilter, BaseConfig.PERMISSION_APP_BROADCAST, null);

        imagePaths = new ArrayList<>();

        container2 = (LinearLayout) findViewById(R.id.ll_container2);
        loadTipText = (TextView) findViewById(R.id.tv_data_load_tip);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_amounts);
        refreshLayout.setColorSchemeResources(R.color.app_main_color);
        refreshLayout.setOnRefreshListener(this);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        amountGrid = (MyGridView) findViewById(R.id.gv_amounts);
        // Three amount columns share the width with four 9dp gaps, and the container fits two rows
        // plus one gap. At 1080 px wide and 3x density: padding 27, width (1080 - 108) / 3 = 324,
        // height 648 + 27 = 675.
        int padding = ScreenUtils.dp2px(this, 9);
        int width = (ScreenUtils.getWidth(this) - padding * 4) / 3;
        int allHeight = width * 2 + padding;
        View amountContainer = findViewById(R.id.ll_amounts);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, allHeight);
        amountContainer.setLayoutParams(layoutParams);
        amountAdapter = new AmountGridAdapter(this, width);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(this);

        submitButton = (Button) findViewById(R.id.btn_second);
        submitButton.setOnClickListener(this);
        descEditText.setOnClickListener(this);

        // Posted so the spinner is switched on after the view is attached and laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // The delayed load runs after the spinner is already showing; the refresh callback turns
        // the spinner off again.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAmounts();
            }
        }, 500);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int diff = ScreenUtils.getHeight(this) - (r.bottom - r.top);
        // 阀值设置为屏幕高度的1/3
        boolean keyboardShow = diff > (ScreenUtils.getHeight(this) / 3);
        if (keyboardShow) {    // 键盘显示
            // The placeholder takes up the keyboard height minus the 50dp allowance and the input
            // area, so the content above it is pushed clear of the keyboard.
            diff = diff - ScreenUtils.dip2px(this, 50) - container1Height;
            View keyboardView = findViewById(R.id.view_soft_keyboard);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, diff);
            keyboardView.setLayoutParams(layoutParams);
            keyboardView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_soft_keyboard).setVisibility(View.GONE);
        }
        descEditText.setFocusable(true);
        descEditText.setFocusableInTouchMode(true);
        descEditText.requestFocus();
        descEditText.requestFocusFromTouch();
        descEditText.findFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_step:
                onBackPressed();
                break;

            case R.id.btn_second:
                // An empty description falls back to the hint text after its first '#'. The hint
                // must contain a '#' for index 1 to exist.
                if (TextUtils.isEmpty(question.getQueDes())) {
                    String[] des = descEditText.getHint().toString().split("#");
                    question.setQueDes(des[1]);
                }
                // -1 means no amount is selected. Clicking the price button programmatically opens
                // the amount panel for the user.
                int indexById = amountAdapter.getSelectedPosition();
                if (indexById == -1) {
                    ToastUtils.show(this, "请先选择悬赏金额");
                    priceButton.performClick();
                    return;
                }
                AmountDescription selectedAmount = amounts.get(indexById);

                loginUser = getLoginUser();
                // When points fall short, the selected amount is wrapped in a PrepaidJsonB and
                // sent to the deposit screen. Its result comes back in onActivityResult under
                // resultCode 1314.
                if (loginUser.getUserPoints() < selectedAmount.getAmount()) {
                    PrepaidJsonB b = new PrepaidJsonB();
                    b.setJinbi(selectedAmount.getMoney());
                    b.setJine(selectedAmount.getMoney());
                    b.setContent(selectedAmount.getContent());
                    b.setPayway("1,2,5");
                    b.setId(1);
                    Intent intent = new Intent(this, CheckDepositActivity.class);
                    intent.putExtra("data", b);
                    intent.putExtra("deposit_type", 2);
                    startActivityForResult(intent, 0);
                    return;
                }

                question.setPayPoint(selectedAmount.getAmount());
                // The button stays disabled until the upload dialog is dismissed, which blocks a
                // second submit while uploads run.
                submitButton.setEnabled(false);
                submitQuestion();
                break;

            // Tapping the text shows the input area and hides both the image grid and the amount
            // panel.
            case R.id.et_desc:
                imgGrid.setVisibility(View.GONE);
                container1.setVisibility(View.VISIBLE);
                container2.setVisibility(View.GONE);
                break;

            case R.id.btn_to_at:
                Intent addAtIntent = new Intent(this, NewAskAtActivity.class);
                startActivityForResult(addAtIntent, REQUEST_ADD_AT);
                break;

            // With five images a toast blocks adding more; with none the picker opens at once.
            // Otherwise only the grid is shown, and its extra trailing cell opens the picker
            // through onItemClick.
            case R.id.ib_add_img:
                container2.setVisibility(View.GONE);
                if (imagePaths.size() >= 5) {
                    ToastUtils.show(this, "已经选够5张图片了,请先点选删除一张图片");
                } else if (imagePaths.size() <= 0) {
                    showImagePicker();
                }
                imgGrid.setVisibility(View.VISIBLE);
                container1.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_privacy_tip:
                // The dialog is kept in privacyDialog so the inflated button's listener can
                // dismiss it.
                View privacyView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_tip, null, false);
                privacyView.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                    }
                });
                privacyDialog = new AlertDialog.Builder(this, R.style.dialog)
                        .setView(privacyView)
                        .setCancelable(true)
                        .show();
                break;

            case R.id.btn_price:
                imgGrid.setVisibility(View.GONE);
                container1.setVisibility(View.GONE);
                container2.setVisibility(View.VISIBLE);
                break;

            // ll_parent is the popup's root, so tapping the dimmed area outside the options also
            // closes it.
            case R.id.ll_parent:
            case R.id.select_cancal_txt:
                if (imagePopup != null) {
                    imagePopup.dismiss();
                    imagePopup = null;
                }
                break;

            case R.id.selectfromalbum_txt:
                if (imagePopup != null) {
                    imagePopup.dismiss();
                    imagePopup = null;
                }
                // The album pick is limited to the remaining slots; for example, with two images
                // chosen it allows three more.
                GetPhotoUtil.pickImage(this, getTakePhoto(), 5 - imagePaths.size());//打开相册
                break;

            case R.id.selectfromtakephoto_txt:
                if (imagePopup != null) {
                    imagePopup.dismiss();
                    imagePopup = null;
                }
                GetPhotoUtil.takePhoto(this, getTakePhoto());//打开相机
                break;
        }
    }

    /**
     * Shows the upload dialog and starts one task per image, passing its index and the total so
     * the tasks can report progress to the dialog. One more task, built with only the activity,
     * follows. Every task goes into uploadTasks so an abort can reach it.
     */
    private void submitQuestion() {
        uploadDialog = new UploadProgressDialog(this);
        uploadDialog.setOnSubmitListener(new UploadProgressDialog.OnSubmitListener() {
            @Override
            public void onCancelClick() {
                // Confirming the abort closes both dialogs, cancels the tasks that are still
                // running and clears imageNames so no partial names remain.
                new AlertDialog.Builder(OfferRewardSecondActivity.this).setTitle("提示").setMessage("是否中止求测问题提交?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadDialog.dismiss();
                        for (int i = 0; i < uploadTasks.size(); i++) {
                            if (uploadTasks.get(i).getStatus().equals(AsyncTask.Status.RUNNING)) {
                                uploadTasks.get(i).cancel(true);
                            }
                        }
                        imageNames = "";
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        // Re-enables submit however the dialog closes: finished, aborted, or dismissed by
        // AskCallback.
        uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitButton.setEnabled(true);
            }
        });

        uploadDialog.show();
        uploadTasks = new ArrayList<ImageUploadTask>();
        int imageCount = imagePaths.size();
        for (int i = 0; i < imageCount; i++) {
            ImageUploadTask task = new ImageUploadTask(this, 1, i, imageCount, imagePaths.get(i), uploadDialog);
            task.execute();
            uploadTasks.add(task);
        }
        ImageUploadTask task = new ImageUploadTask(this);
        task.execute();
        uploadTasks.add(task);
    }

    @Override
    public void onBackPressed() {
        if (this.question != null) {
            if (!TextUtils.isEmpty(question.getQueDes()) || -1 == question.getKind()) {
                intent.putExtra("SmAskQuestionJson", question);
                setResult(RESULT_CANCELED, intent);
            }
        }
        finish();
    }

    @Override
    protected void onGetPhoto(List<String> result) {
        imagePaths.addAll(result);
        imgAdapter.setPaths(imagePaths);
        imgAdapter.notifyDataSetChanged();
        imgGrid.setVisibility(View.VISIBLE);
        updateImageCount(imagePaths.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image page result replaces the whole list, so deletions made while previewing are
        // kept.
        super.onActivityResult(requestCode, resultCode, data);
        GetPhotoUtil.onImagePageActivityResult(requestCode, resultCode, data, new GetPhotoUtil.OnImageResultCallBack() {
            @Override
            public void onResult(ArrayList<String> images) {
                imagePaths = images;
                imgAdapter.setPaths(imagePaths);
                imgAdapter.notifyDataSetChanged();
                imgGrid.setVisibility(View.VISIBLE);
                updateImageCount(imagePaths.size());
            }
        });

        // 提问@
        if (REQUEST_ADD_AT == requestCode && data != null) {
            // Each selected user becomes an "@name, " chip: users A and B give "@A, @B, ". The
            // chips are placed in front of the current description.
            joinUsers = (ArrayList<UserBase>) data.getSerializableExtra("list");
            if (joinUsers != null && joinUsers.size() > 0) {
                String content = "";
                for (UserBase user : joinUsers) {
                    content += "@" + user.getUserName() + ", ";
                }
                String desc = question.getQueDes();
                if (desc == null) {
                    desc = "";
                }
                descEditText.setChipsText(desc, content);
            }
        }

        // 1314 is the deposit screen's result. After a successful recharge the balance and amounts
        // are reloaded.
        if (resultCode == 1314 && data != null) {
            // 处理充值回调
            boolean isSucRecharge = data.getBooleanExtra("isSucRecharge", false);
            com.orhanobut.logger.Logger.t("GoldCoinsDepositActivity").d(isSucRecharge + "");
            if (isSucRecharge) {
                loadAmounts();
            }
        }
    }

    private void updateImageCount(int size) {
        imgBadge.setText(String.valueOf(size));
        if (size > 0) {
            imgBadge.setVisibility(View.VISIBLE);
        } else {
            imgBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int start1 = 0;
        Spanned spanned = descEditText.getText();
        ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        if (imageSpans.length > 0) {
            if (imageSpans.length == 1) {
                start1 = imageSpans[0].getSource().length() + 1;
            } else {
                for (int i = 0; i < imageSpans.length; i++) {
                    start1 += imageSpans[i].getSource().length() + 1;
                }
            }
            if (joinUsers != null) {
                // A mismatch is treated as one chip deleted from the end, so one user is dropped
                // per text change.
                if (imageSpans.length != joinUsers.size()) {
                    joinUsers.remove(joinUsers.size() - 1);
                }
            }
        } else {
            if (joinUsers != null) {
                joinUsers.clear();
            }
        }
        // User ids are written with a trailing '#' each; ids 7 and 9 give "7#9#".
        if (joinUsers != null) {
            String attachUsers = "";
            for (int i = 0; i < joinUsers.size(); i++) {
                attachUsers += joinUsers.get(i).getUserId() + "#";
            }
            question.setJoinUsers(attachUsers);
        }

        // Skipped when the text is shorter than the computed chip prefix, since substring would
        // throw.
        if (s.toString().length() >= start1) {
            String startContent = s.toString().substring(0, start1);
            question.setJoinInUsers(startContent);
            String content = s.toString().substring(start1, s.length());
            question.setQueDes(content);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        if (R.id.gv_imgs == parentId) {
            if (position == imagePaths.size()) {
                showImagePicker();
            } else {
                GetPhotoUtil.OpenImagePage(this, imgAdapter.getItemViews(), imagePaths, position);
            }
        } else if (R.id.gv_amounts == parentId) {
            // In private mode, amounts whose hidden flag is 0 are rejected and the previous
            // selection stays.
            if (anonymousMode == 1 && amountAdapter.getAmountItem(position).getHidden() == 0) {
                Toast.makeText(this, "隐私贴不能选择这个悬赏金额哦~", Toast.LENGTH_SHORT).show();
            } else {
                amountAdapter.setSelectedPosition(position);
                amountAdapter.notifyDataSetChanged();
                priceButton.setBackgroundResource(R.drawable.selector_offer_reward_price_selected_btn_bg);
                priceButton.setText(String.format(getString(R.string.selected_price), amounts.get(position).getAmount()));
            }
        }
    }

    /**
     * Returns early if the popup is already showing, so it is never opened twice. It is shown at
     * the bottom of the root view and dims the window to half alpha; its dismiss listener restores
     * full alpha.
     */
    private void showImagePicker() {
        if (imagePopup != null && imagePopup.isShowing()) {
            return;
        }

        imagePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = this.getLayoutInflater().inflate(R.layout.select_img, null, false);
        root.findViewById(R.id.ll_parent).setOnClickListener(this);
        root.findViewById(R.id.selectfromalbum_txt).setOnClickListener(this);
        root.findViewById(R.id.selectfromtakephoto_txt).setOnClickListener(this);
        root.findViewById(R.id.select_cancal_txt).setOnClickListener(this);

        imagePopup.setContentView(root);// 设置popwindow里的系布局
        imagePopup.setTouchable(true);// 设置popwindow可点击
        imagePopup.setFocusable(true);// 设置popwindow可获取得焦点，不然点不到popwindow里的控件
        // A background drawable lets outside touches dismiss the popup.
        imagePopup.setBackgroundDrawable(new ColorDrawable());
        imagePopup.setOutsideTouchable(true);
        // 设置popwindow显示和消失动画
        imagePopup.setAnimationStyle(R.style.dialogWindowAnim);
        imagePopup.setBackgroundDrawable(new ColorDrawable());
        imagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        // 在窗口底部显示
        imagePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // 设置背景变暗
        lightOff();
    }

    private void lightOn() {
        setWindowAlpha(1f);
    }

    private void lightOff() {
        setWindowAlpha(0.5f);
    }

    /**
     * Changes the whole activity window's alpha: 1 is opaque, 0.5 gives the dimmed look behind the
     * popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    public void onRefresh() {
        loadAmounts();
    }

    /**
     * Refreshes the balance now and again once RemainTimeManager answers, then requests the amount
     * list for the user. A non-empty parsed list replaces amounts, and the price button shows the
     * adapter's current selection. A parse failure shows the retry tip.
     */
    private void loadAmounts() {
        refreshBalance();

        RemainTimeManager.getInstance().requestRemainTime(this, new RemainTimeManager.RemainTimeListener() {
            @Override
            public void onRemained(long remained, long timestamp) {
                refreshBalance();
            }
        });

        // loginUser was just reloaded by refreshBalance above.
        ApiClient.getAskApi().getRewardAmounts(loginUser.getUserId(), new ApiObserver(this) {
            @Override
            public void onNext(Object o) {
                onSuccess((String) o);
            }

            public void onSuccess(String result) {
                refreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        List<AmountDescription> amountDescriptions = GsonSingleton.getGsonInstance().fromJson(result, new TypeToken<List<AmountDescription>>() {
                        }.getType());
                        if (amountDescriptions != null && amountDescriptions.size() > 0) {
                            loadTipText.setVisibility(View.GONE);
                            amounts = amountDescriptions;
                            amountAdapter.setData(amounts);
                            amountAdapter.notifyDataSetChanged();

                            priceButton.setBackgroundResource(R.drawable.selector_offer_reward_price_selected_btn_bg);
                            priceButton.setText(String.format(getString(R.string.selected_price), amounts.get(amountAdapter.getSelectedPosition()).getAmount()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadTipText.setVisibility(View.VISIBLE);
                        loadTipText.setText("~_~悬赏金额选项数据加载失败\n下拉尝试再次加载");
                    }
                } else {
                    // On an empty reply only the tip text changes; its visibility is left as it
                    // was.
                    loadTipText.setText("~_~悬赏金额选项数据加载失败\n下拉尝试再次加载");
                }
            }
        });
    }

    private void refreshBalance() {
        // The tip switches to loading text only while it is already visible, which is after a
        // failed load.
        if (loadTipText.getVisibility() == View.VISIBLE) {
            loadTipText.setText(R.string.str_data_loading);
        }
        loginUser = getLoginUser();
        if (loginUser != null) {
            balanceText.setText(String.format(getResources().getString(R.string.my_balance), loginUser.getUserPoints()));
        }
    }

    /**
     * Creates the API client on first use and reuses it afterwards.
     */
    public HttpApi getApiClient() {
        if (apiClient == null) {
            apiClient = new DefaultHttpApi();
        }
        return apiClient;
    }

    /**
     * Holds the raw reply from onResult and acts on it in onFinish according to requestType: 0 is
     * the user balance, 1 is the amount list, 2 is the question commit reply.
     */
    private class AskCallback extends ActivityCallback {
        private int requestType;
        private String response;

        public AskCallback(RxAppCompatActivity activity, int requestType) {
            super(activity);
            this.requestType = requestType;
        }

        @Override
        public void onResult(okhttp3.Call call, String result) throws IOException {
            response = result;
        }

        @Override
        public void onFinish() {
            // The balance reply is split on '#' and stored through the user DAO. The shown balance
            // is then refreshed and a gold-change broadcast sent.
            switch (requestType) {
                case 0:
                    // 获取用户余额
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            String[] money = response.split("#");
                            ApiClient.getUserApi().saveUserGold(OfferRewardSecondActivity.this, money, getHelper().getUserSystemDao());
                            refreshBalance();
                            BaseConfig.sendUserGoldChangeBroadcast(OfferRewardSecondActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    refreshLayout.setRefreshing(false);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            List<AmountDescription> amountDescriptions = GsonSingleton.getGsonInstance().fromJson(response, new TypeToken<List<AmountDescription>>() {
                            }.getType());
                            if (amountDescriptions != null && amountDescriptions.size() > 0) {
                                loadTipText.setVisibility(View.GONE);
                                amounts = amountDescriptions;
                                amountAdapter.setData(amounts);
                                amountAdapter.notifyDataSetChanged();

                                priceButton.setBackgroundResource(R.drawable.selector_offer_reward_price_selected_btn_bg);
                                priceButton.setText(String.format(getString(R.string.selected_price), amounts.get(amountAdapter.getSelectedPosition()).getAmount()));
                            }
                            // The break inside try means the failure text below is set only when
                            // the reply is empty or parsing throws.
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    loadTipText.setText("~_~悬赏金额选项数据加载失败\n下拉尝试再次加载");
                    break;
                case 2:
                    // Both the commit progress dialog and the upload dialog are closed before the
                    // reply is read.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    Log.d("TAG", response + "-------------->response");
                    if (!TextUtils.isEmpty(response)) {
                        // A reply starting with "n=" means the coins are insufficient; the text
                        // after the prefix is shown in the toast. A reply of "0" ends the flow
                        // with no message.
                        if (response.startsWith("n=")) {
                            ToastUtils.show(OfferRewardSecondActivity.this, "您的金币不够，请您购买金币。金币：" + response.replace("n=", ""));
                        } else if (!"0".equals(response)) {
                            // 存储问测问题
                            try {
                                int isCommit = getApiClient().saveAskQuestion(
                                        OfferRewardSecondActivity.this,
                                        getHelper().getSmAskQuestionJsonDao(),
                                        question);
                                // onQuestionSaved runs only when the local save returns 1.
                                // onQuestionSubmitted and the move to the third step run even if
                                // saving throws.
                                if (isCommit == 1) {
                                    AppNavigator.onQuestionSaved(OfferRewardSecondActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppNavigator.onQuestionSubmitted(OfferRewardSecondActivity.this);
                            Intent intent = new Intent(OfferRewardSecondActivity.this, OfferRewardThirdActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Image names are shared through these accessors; CommitReceiver reads them when building the
     * commit.
     */
    public void setImageNames(String names) {
        this.imageNames = names;
    }

    public String getImageNames() {
        return this.imageNames;
    }

    /**
     * Exposes the tasks of the latest submit.
     */
    public List<ImageUploadTask> getUploadTasks() {
        return this.uploadTasks;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commitReceiver != null) {
            this.unregisterReceiver(commitReceiver);
        }
    }

    /**
     * Acts only on intents carrying "commit_ask_last". It shows a progress dialog, picks a cover
     * image, sets ask type 13 and isFree 2, then sends the question with an AskCallback of type 2.
     */
    private class CommitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("commit_ask_last")) {
                // 提问
                progressDialog = new SmProgressDialog.Builder(OfferRewardSecondActivity.this).setMessage("正在提交，请稍等...").show();
                String images = "";
                if (getImageNames() != null) {
                    // The first name is the cover: "a.jpg#b.jpg" gives "a.jpg". With no names, the
                    // default question image is used.
                    images = getImageNames().split("#")[0];
                }
                if (TextUtils.isEmpty(images)) {
                    images = "default/questionDefault.jpg";
                }
                question.setAskTypeId(13);
                question.setIsFree(2);
                Log.d("TAG", "test---->" + question.getTestuserid());
                // Without a test user id, the asker's name, Rq and sex fields and the city are
                // sent. With one, those are null and the id is sent as a string instead.
                if (question.getTestuserid() == null) {
                    getApiClient().askQuestion(OfferRewardSecondActivity.this, null,
                            question.getQueDes(),
                            Integer.valueOf(loginUser.getUserId()), "", null,
                            null, null, question.getAskUserName(), question.getAskUserRq(), question.getAskUserSex(), images,
                            question.getPayPoint(), question.getTypeName(), getImageNames(), question.getJoinUsers(),
                            Integer.valueOf(question.getAskTypeId()),
                            question.getCity(), question.getIsFree(),
                            question.getAskTypeId(), null, anonymousMode, new AskCallback(OfferRewardSecondActivity.this, 2));
                } else {
                    getApiClient().askQuestion(OfferRewardSecondActivity.this, null,
                            question.getQueDes(),
                            Integer.valueOf(loginUser.getUserId()), "", null,
                            null, null, null, null, null, images,
                            question.getPayPoint(), question.getTypeName(), getImageNames(), question.getJoinUsers(),
                            Integer.valueOf(question.getAskTypeId()),
                            null, question.getIsFree(),
                            question.getAskTypeId(), String.valueOf(question.getTestuserid()), anonymousMode, new AskCallback(OfferRewardSecondActivity.this, 2));
                }
            }
        }
    }
}

/*
 * Lets the user write a social post of text plus up to nine images and publish it.
 * initViewsAndEvents sets up the toolbar, the emoji panel and the image grid, and ties the publish
 * button's enabled state to the text length; onClick routes taps from the toolbar and the input
 * row. Images obtained by the base activity arrive through onGetPhoto or onModifyPhoto into
 * imagePaths, which the grid adapter also displays. publish runs a BackgroundTask that turns every
 * image into Base64 text, then sends the text and images in one request and shows the server's
 * message, closing the screen when the returned code is 1.
 */
package com.galbedex.sm.ui.views.information;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.BitmapUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.views.base.BaseTakePhotoActivity;
import com.galbedex.baseproject.views.widget.dialog.FaceExpressionView;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.qince.adapter.PhotoGridAdapter;
import com.galbedex.sm.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 发布动态
 */

public class SocialAddActivity extends BaseTakePhotoActivity {

    /**
     * Upper limit on attached images, used as the adapter's maximum, in the picker's
     * remaining-count argument and in the "grid full" message.
     */
    private static final int maxImageCount = 9;

    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.add_social_face)
    ImageView addSocialFace;
    @BindView(R.id.add_social_huati)
    ImageView addSocialHuati;
    @BindView(R.id.add_social_image)
    ImageView addSocialImage;
    @BindView(R.id.add_social_video)
    ImageView addSocialVideo;
    @BindView(R.id.add_social_image_rv)
    RecyclerView addSocialImageRv;
    @BindView(R.id.add_social_et)
    EditText addSocialEt;
    @BindView(R.id.toolbar_left_ib)
    ImageButton toolbarLeftIb;
    @BindView(R.id.tv_last_step)
    TextView tvLastStep;
    @BindView(R.id.add_social_face_view)
    FaceExpressionView addSocialFaceView;


    /**
     * Created once in initImageList; it displays the paths held in imagePaths.
     */
    private PhotoGridAdapter imageAdapter;
    /**
     * Local file paths of the attached images, in display order; publish reads them to build the
     * image payload.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Dialog of the latest publish; a new publish dismisses it before showing its own.
     */
    private Dialog progressDialog;

    /**
     * Text colors for the publish button when enabled (white) and disabled (gray), resolved once
     * in initViewsAndEvents and reused by the text watcher.
     */
    private int whiteColor;
    private int grayColor;

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_social;
    }


    @Override
    public boolean getStatusBarTranslucent() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.white;
    }


    @Override
    protected void initViewsAndEvents() {
        tvTopbarTitle.setText("发动态");
        // getColor with a theme argument exists only from API 23 (M); older versions fall back to
        // the single-argument form.
        int textColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.text_32, null) : getResources().getColor(R.color.text_32);
        tvTopbarTitle.setTextColor(textColor);
        toolbarLeftIb.setVisibility(View.GONE);
        tvLastStep.setCompoundDrawables(null, null, null, null);
        tvLastStep.setText("取消");
        tvLastStep.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            whiteColor = getResources().getColor(android.R.color.white, null);
            grayColor = getColor(R.color.text_66);
        } else {
            whiteColor = getResources().getColor(android.R.color.white);
            grayColor = getResources().getColor(R.color.text_66);
        }
        tvLastStep.setTextColor(grayColor);
        ibSearch.setVisibility(View.GONE);

        btnReply.setText("发布");
        btnReply.setVisibility(View.VISIBLE);
        // Publish starts disabled and gray; the text watcher below is the only code here that
        // enables it.
        btnReply.setEnabled(false);
        btnReply.setTextColor(grayColor);
        btnReply.setBackgroundResource(R.drawable.btn_add_social);

        addSocialFaceView.setVisibility(View.GONE);
        // Gives the emoji panel the text field it works on.
        addSocialFaceView.setEditText(addSocialEt);

        // initImageList leaves the grid visible; it is hidden again at the end of this method and
        // shown once images are attached.
        initImageList();

        // Publishing is enabled only once the text is longer than five characters
        RxTextView.afterTextChangeEvents(addSocialEt)
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TextViewAfterTextChangeEvent textViewTextChangeEvent) throws Exception {
                        // The null checks leave the button unchanged when an event carries no
                        // text.
                        if (textViewTextChangeEvent != null) {
                            if (textViewTextChangeEvent.editable() != null) {
                                // Example: 5 characters keep the button disabled, a sixth enables
                                // it, and deleting back to 5 disables it again; attached images
                                // alone never enable it.
                                if (textViewTextChangeEvent.editable().length() > 5) {
                                    btnReply.setEnabled(true);
                                    btnReply.setTextColor(whiteColor);
                                } else {
                                    btnReply.setEnabled(false);
                                    btnReply.setTextColor(grayColor);
                                }
                            }
                        }
                    }
                });
        addSocialImageRv.setVisibility(View.GONE);
    }

    @OnClick({R.id.btn_reply, R.id.tv_last_step, R.id.add_social_face, R.id.add_social_huati, R.id.add_social_image, R.id.add_social_video, R.id.add_social_et})
    void onClick(View view) {
        // Ids with no case below fall through with no effect.
        switch (view.getId()) {
            case R.id.btn_reply:
                publish();
                break;
            case R.id.tv_last_step:
                //取消
                finish();
                break;
            case R.id.add_social_face:
                // Toggles between the emoji panel and the soft keyboard: hiding the panel brings
                // the keyboard back, while showing it closes the keyboard first and makes the
                // panel visible 200 ms later.
                if (addSocialFaceView.getVisibility() == View.VISIBLE) {
                    addSocialFaceView.setVisibility(View.GONE);
                    AppUtil.showSoftInputWindow(addSocialEt);
                } else {
                    AppUtil.closeInputWindow(addSocialEt);
                    addSocialFaceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addSocialFaceView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            case R.id.add_social_image:
                    // Item index 0 takes a photo, 1 picks from the gallery, 2 cancels.
                    new AlertDialog.Builder(this)
                            .setItems(new String[]{"拍照", "相册", "取消"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    if (which == 2) {
                                        return;
                                    }
                                    // The limit is checked when the runnable runs: with fewer than
                                    // 9 images, the gallery is asked for at most 9 minus the
                                    // current count (3 attached gives 6); at 9, a dialog says the
                                    // grid is full and nothing is opened.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (imagePaths.size() < maxImageCount) {
                                                if (which == 0) {
                                                    GetPhotoUtil.takePhoto(SocialAddActivity.this, getTakePhoto());
                                                } else if (which == 1) {
                                                    GetPhotoUtil.pickImage(SocialAddActivity.this, getTakePhoto(), maxImageCount - imagePaths.size());
                                                }
                                            } else {
                                                new SmDefaultDialog.Builder(SocialAddActivity.this)
                                                        .setMessage(String.format(Locale.CHINESE, "您已经添加满%1d张图片，请点击图片预览，" +
                                                                "选择删除其他图片后再选择图片。", maxImageCount))
                                                        .showPositiveButton(false)
                                                        .setNegativeButton("知道了", null)
                                                        .show();
                                            }
                                        }
                                    };
                                    // The emoji panel and keyboard are closed before the camera or
                                    // gallery is opened.
                                    addSocialFaceView.setVisibility(View.GONE);
                                    AppUtil.closeInputWindow(addSocialEt);
                                    // With images already attached, the grid is shown and the
                                    // picker starts 500 ms later; with none, it starts at once.
                                    if (!imagePaths.isEmpty()) {
                                        addSocialImageRv.setVisibility(View.VISIBLE);
                                        addSocialImage.postDelayed(runnable, 500);
                                    } else {
                                        runnable.run();
                                    }

                                }
                            })
                            .show();
                break;
            case R.id.add_social_et:
                addSocialFaceView.setVisibility(View.GONE);
                break;
        }
    }


    private void publish() {
        // Clears a dialog left by an earlier publish before a new one is created below.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // doSomethingBackground builds the image payload and onNext passes it to sendPost, so the
        // request is made only after every image has been encoded.
        BackgroundTask<String> task = new BackgroundTask() {
            @Override
            public Object doSomethingBackground() {
                return buildImageData();
            }

            @Override
            public void onNext(Object o) {
                sendPost((String) o);
            }

            // Images are sent as Base64 strings separated by '#'
            String buildImageData() {
                // Each path is scaled with 1024x1024 bounds and encoded; a '#' follows every image
                // except the last, so three images give "A#B#C", one gives "A" and none gives an
                // empty string.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < imagePaths.size(); i++) {
                    String url = imagePaths.get(i);
                    stringBuilder.append(BitmapUtil.doFile2Base64(BitmapUtil.bitmapScaled(url, 1024, 1024)));
                    int currentIndex = i;
                    if (currentIndex == -1 || currentIndex == imagePaths.size() - 1) {
                        continue;
                    }
                    stringBuilder.append("#");
                }

                return stringBuilder.toString();
            }

            void sendPost(String base64String) {
                // The text is read here, after encoding, so edits made while images were being
                // encoded are included.
                String content = addSocialEt.getText().toString();
                // Only the user id, text and image string carry data; the remaining arguments are
                // sent as empty strings and 0.
                ManagerRegistry.getPostModelImpl().addSocialAsk(getLoginUser().getUserId(), content, base64String, "", 0L, "",
                        new ResultUICallback(SocialAddActivity.this) {
                            @Override
                            public void onNext(Object o) {
                                ReturnJson result = (ReturnJson) o;
                                showResult(result);
                            }

                            // The server's message is shown whatever the result; the screen closes
                            // only when the user dismisses it and the code is 1, so on failure the
                            // draft stays editable.
                            void showResult(final ReturnJson result) {
                                new SmDefaultDialog.Builder(SocialAddActivity.this)
                                        .setMessage(result.getContent())
                                        .showPositiveButton(false)
                                        .setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int which) {
                                                dialog.dismiss();
                                                // 发送成功
                                                if (result.getCode() == 1) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .show();
                            }
                        });
            }
        };
        // The progress dialog is handed the task's disposable before execute is called, so it is
        // tied to this run from the start.
        progressDialog = new SmProgressDialog.Builder(this)
                .setSubscription(task.getDisposable())
                .show();
        task.execute();
    }

    @Override
    protected void onGetPhoto(List list) {
        // Appends to the existing list and refreshes the grid without calling setData again.
        imagePaths.addAll(list);
        imageAdapter.notifyDataSetChanged();
        addSocialImageRv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onModifyPhoto(List photos) {
        // Unlike onGetPhoto, this replaces the list itself, so the new list is passed to the
        // adapter again to keep the grid and publish in step.
        this.imagePaths = photos;
        imageAdapter.setData(imagePaths);
        imageAdapter.notifyDataSetChanged();
        addSocialImageRv.setVisibility(View.VISIBLE);
    }

    private void initImageList() {
        // The adapter is created only once and capped at the same limit of 9.
        if (imageAdapter == null) {
            imageAdapter = new PhotoGridAdapter(this, getTakePhoto());
            imageAdapter.setMaxCount(maxImageCount);
        }
        // Five images per grid row; nested scrolling is turned off so the grid does not scroll on
        // its own inside its parent.
        addSocialImageRv.setLayoutManager(new GridLayoutManager(this, 5));
        addSocialImageRv.setAdapter(imageAdapter);
        imageAdapter.setData(imagePaths);
        addSocialImageRv.setHasFixedSize(true);
        addSocialImageRv.setNestedScrollingEnabled(false);
        addSocialImageRv.setVisibility(View.VISIBLE);
    }


}

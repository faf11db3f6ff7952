/*
 * Lets the user write a reply with text, emoticons and up to three images, then posts it. The
 * reply's target ids come from the launching intent, or from saved instance state after the
 * activity is recreated, and they seed a draft record. Submitting uploads any attached images
 * first and passes the upload result as the photo id of the reply call. On success the draft row
 * is deleted, result code 22 is set and the screen closes. Leaving with text in the editor asks
 * whether to keep a draft, and onPause saves one unless the reply was discarded or sent.
 */
package com.galbedex.sm.ui.views.information;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.net.upload.ImageUploadTask;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseTakePhotoActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.EmoticonPickerHelper;

import java.io.File;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuesAndInformationReplyActivity extends BaseTakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "QuesAndInformationReplyActivity";
    /**
     * Extra keys for the launching intent; the same keys also name the saved-instance-state
     * entries written in onSaveInstanceState.
     */
    public static final String KEY_INTENT_TYPE = "intentType";
    public static final String KEY_PARENTS_ID = "parentsId";
    public static final String KEY_APP_USER_ID = "appUserId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_ST_ID = "stId";
    public static final String KEY_TO_APP_USER = "toappuser";
    public static final String KEY_CONTENT = "content";
    private int parentId;
    private int appUserId;
    private int storyId;
    private int toAppUserId;
    private String content;
    private EditText contentEdit;
    private List<String> imagePaths;
    /**
     * Created only when there are images to send, so it stays null for text-only replies and
     * onDestroy checks for that.
     */
    ImageUploadTask imageUploader;
    private int imageSize;
    private ReplyImageAdapter imageAdapter;
    /**
     * Row handed to the reply DAO; saveDraft replaces it with the object createOrUpdate returns,
     * and a successful reply deletes it.
     */
    private ReplyTempBean draftBean;
    /**
     * Stops onPause from saving a draft; set when the user picks the discard item or when the
     * server accepts the reply.
     */
    private boolean draftSaved;

    GenericDao<ReplyTempBean> replyDao;
    /**
     * Cleared whenever the server answers a submitted reply.
     */
    public static String lastReplyText = null;
    private Bundle savedState;
    /**
     * Shown by submitReply and dismissed both on a successful reply and in onComplete.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initViewsAndEvents reads savedState, so it must be set before anything calls it;
        // assigning it before super.onCreate covers a call made from the base class there.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_detail_reply;
    }

    private AskQuestionRequester apiClient;

    @Override
    protected void initViewsAndEvents() {
        try {
            // If the DAO cannot be built, replyDao stays null and both saveDraft and the
            // post-success delete skip their database work.
            replyDao = new GenericDao<ReplyTempBean>(getHelper().getReplyTempBeanDao());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Intent jumpIntent = getIntent();
        // Defaults to -1 when absent; only the value 1 changes the layout below.
        int intentType = jumpIntent.getIntExtra(KEY_INTENT_TYPE, -1);
        parentId = jumpIntent.getIntExtra(KEY_PARENTS_ID, 0);
        appUserId = jumpIntent.getIntExtra(KEY_APP_USER_ID, 0);
        String replyUserName = jumpIntent.getStringExtra(KEY_USER_NAME);
        content = jumpIntent.getStringExtra(KEY_CONTENT);
        // A missing or empty user name falls back to a fixed label for the title and the draft.
        if (TextUtils.isEmpty(replyUserName)) {
            replyUserName = "楼主";
        }
        storyId = jumpIntent.getIntExtra(KEY_ST_ID, 0);
        toAppUserId = jumpIntent.getIntExtra(KEY_TO_APP_USER, 0);
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("回复 \"" + replyUserName + "\"");
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        findViewById(R.id.btn_reply).setOnClickListener(this);
        findViewById(R.id.btn_reply).setVisibility(View.VISIBLE);
        contentEdit = (EditText) findViewById(R.id.et_reply);

        // Type 1 hides the image picker and never wires its click listener, so that reply is
        // text-only; every other type leaves the picker usable.
        if (1 == intentType) {
            findViewById(R.id.ib_img_picker).setVisibility(View.GONE);
            findViewById(R.id.tv_reply_tag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ib_img_picker).setOnClickListener(this);
            findViewById(R.id.tv_reply_tag).setVisibility(View.GONE);
        }
        findViewById(R.id.ib_emoticon_picker).setOnClickListener(this);

        imagePaths = new ArrayList<>();
        // Three square cells fit across the screen after a 32dp margin: on a 1080px screen where
        // 32dp is 96px, each side is (1080 - 96) / 3 = 328px.
        imageSize = (ScreenUtils.getWidth(this)
                - ScreenUtils.dip2px(this, 32.0F)) / 3;
        imageAdapter = new ReplyImageAdapter();
        GridView gridView = (GridView) findViewById(R.id.gv_img_picker);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);

        apiClient = ManagerRegistry.getStarsignTarotService();
        // Values restored after recreation override the intent extras, so the text shown is what
        // the editor held at save time, not the original extra.
        if (savedState != null) {
            appUserId = savedState.getInt(KEY_APP_USER_ID, 0);
            parentId = savedState.getInt(KEY_PARENTS_ID, 0);
            storyId = savedState.getInt(KEY_ST_ID, 0);
            toAppUserId = savedState.getInt(KEY_TO_APP_USER, 0);
            content = savedState.getString(KEY_CONTENT, "");
        }
        // Only non-empty text is rendered; emoticon codes in it are turned into image spans before
        // it goes into the editor.
        if (!TextUtils.isEmpty(content)) {
            // 将表情代码转换为表情图片
            SpannableString ss = ExpressionUtil.getExpressionString(this, content,
                    ExpressionUtil.FACE_PATTERN);
            contentEdit.setText(ss);
        }

        // The draft starts from the intent or restored values. Its text is filled in at save time. A
        // draft reopened from the draft box is used itself, so its row is updated or deleted.
        draftBean = jumpIntent.hasExtra("draft") ? (ReplyTempBean) jumpIntent.getSerializableExtra("draft") : new ReplyTempBean();
        draftBean.setParentsId(parentId);
        draftBean.setAppUserId(appUserId);
        draftBean.setUserName(replyUserName);
        draftBean.setStId(storyId);
        draftBean.setToappuser(toAppUserId);
        draftBean.setContent(content);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ib_back:
                // An empty editor closes at once; any text routes through the exit dialog so it
                // can be kept as a draft.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;

            case R.id.ib_img_picker:
                showImagePickerDialog(this, imagePaths);
                break;
            case R.id.ib_emoticon_picker:
                EmoticonPickerHelper.getInstance().showEmoticonPicker(this, contentEdit);
                break;
            case R.id.btn_reply:
                // An empty reply is refused with a toast, even when images are attached.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImagesAndReply();
                }
                break;

        }

    }


    /**
     * The red item is the discard choice; its span covers the whole label.
     */
    private void showExitDialog() {
        SpannableString ss = new SpannableString("不保存");
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        new AlertDialog.Builder(this).setItems(new CharSequence[]{"保存草稿", ss, "取消"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 saves and closes; index 1 sets draftSaved first so the onPause
                        // triggered by finish does not save; index 2 only dismisses.
                        if (which == 0) {
                            saveDraft();
                            finish();
                        } else if (which == 1) {
                            draftSaved = true;
                            finish();
                        }
                    }
                }).create().show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because imagePaths is either the ArrayList built in initViewsAndEvents or
        // the ArrayList handed back in onActivityResult.
        GetPhotoUtil.OpenImagePage(this, ((ArrayList<String>) imagePaths), position);
    }

    /**
     * Both the gallery and camera items refuse when three images are already attached, so the grid
     * never holds more than three through this dialog.
     */
    protected void showImagePickerDialog(final Context context, final List<String> images) {
        new AlertDialog.Builder(context).setTitle("上传回复图片").setItems(new String[]{"从图库选择", "拍照", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (images != null && images.size() >= 3) {
                                    Toast.makeText(QuesAndInformationReplyActivity.this, "最多选择3张图片!",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (images == null) {
                                    GetPhotoUtil.pickImage(QuesAndInformationReplyActivity.this,getTakePhoto(), 3);
                                } else {
                                    // The gallery gets only the free slots: with one image
                                    // attached, 3 - 1 = 2 more may be picked.
                                    GetPhotoUtil.pickImage(QuesAndInformationReplyActivity.this,getTakePhoto(), 3 - images.size());
                                }
                                break;
                            case 1:

                                if (images != null && images.size() >= 3) {
                                    Toast.makeText(QuesAndInformationReplyActivity.this, "最多选择3张图片!",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                GetPhotoUtil.takePhoto(QuesAndInformationReplyActivity.this,getTakePhoto());
                                break;
                            case 2:
                                dialog.dismiss();
                                dialog.cancel();
                                break;
                        }

                    }
                }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GetPhotoUtil.onImagePageActivityResult(requestCode, resultCode, data, new GetPhotoUtil.OnImageResultCallBack() {
            @Override
            public void onResult(ArrayList<String> mImages) {
                // The whole list is replaced, not merged, so the grid and a later upload use
                // exactly the paths this callback returns.
                imagePaths = mImages;
                imageAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onGetPhoto(List photoPaths) {
        // New photos are appended to the current list, which the adapter reads directly.
        imagePaths.addAll(photoPaths);
        imageAdapter.notifyDataSetChanged();

    }

    private void uploadImagesAndReply() {
        // A text-only reply skips the upload and sends an empty photo id.
        if (imagePaths.size() == 0) {
            submitReply("");
            return;
        }

        // A new uploader is built per submit, so a retry after a failed upload sends every image
        // again.
        imageUploader = new ImageUploadTask(this);
        imageUploader.setImagePaths(imagePaths);
        imageUploader.setCallback(new ImageUploadTask.UploadCallback() {
            @Override
            public void onTaskComplete(String result) {
                submitReply(result);
            }

            @Override
            public void onError(Throwable err, int index) {
                // A failed image shows a toast with its index and submitReply is not called, so
                // the reply is not posted.
                Toast.makeText(QuesAndInformationReplyActivity.this,
                        String.format(Locale.CHINESE, "第%1d张图片上传失败", index),
                        Toast.LENGTH_SHORT).show();
            }
        });
        imageUploader.start();
    }

    /**
     * photoId is either empty or the string the upload task returned; the text is read from the
     * editor at call time, not from the content field.
     */
    private void submitReply(String photoId) {
        String content = contentEdit.getText().toString();
        progressDialog = new SmProgressDialog.Builder(this)
                .setMessage("正在提交评论...").show();
        // The ids sent are the ones from the intent or restored state, unchanged by anything typed
        // on this screen.
        ManagerRegistry.getPostModelImpl().addStarsignTarotReply(content, appUserId, parentId, photoId, storyId, toAppUserId, new ResultUICallback(this) {
            @Override
            public void onNext(Object o) {
                handleReplyResult((ReturnJson) o);
            }

            public void handleReplyResult(ReturnJson returnJson) {
                lastReplyText = null;
                // Code 1 is the only success value; any other code passes the server's message on
                // as an error through onError.
                if (returnJson.getCode() == 1) {
                    if (replyDao != null) {
                        try {
                            replyDao.delete(draftBean);
                            draftSaved = true;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    progressDialog.dismiss();
                    Toast.makeText(QuesAndInformationReplyActivity.this, returnJson.getContent(), Toast.LENGTH_SHORT).show();
                    // Clears every entry in that preferences file once a reply is accepted.
                    SharedPreferences preferences = getSharedPreferences("com.galbedex.sm.answertext", Context.MODE_APPEND);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.clear();
                    edit.apply();
                    // Result code 22 tells the caller that a reply was posted.
                    setResult(22);
                    finish();
                } else {
                    onError(new Throwable(returnJson.getContent()));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after the request finishes, so the dialog also closes when the reply failed
                // and the screen stays open.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_APP_USER_ID, appUserId);
        outState.putInt(KEY_PARENTS_ID, parentId);
        outState.putInt(KEY_ST_ID, storyId);
        outState.putInt(KEY_TO_APP_USER, toAppUserId);
        // The current editor text is copied into content so that the restore path in
        // initViewsAndEvents puts it back in the editor.
        content = contentEdit.getText().toString();
        outState.putString(KEY_CONTENT, content);

    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in the top bar: empty text leaves directly, otherwise the exit
        // dialog decides.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * Fills the text and a timestamp into the draft and writes it; it does nothing when the DAO is
     * missing or the editor is empty, and database errors are only printed.
     */
    private void saveDraft() {
        try {
            if (replyDao != null) {
                content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) return;
                draftBean.setContent(content);

                // The shared instance gets a fixed pattern, so createtime always has the form
                // year-month-day hour:minute:second, 19 characters long.
                SimpleDateFormat dataFormat = (SimpleDateFormat) DateFormat.getInstance();
                String pattern = "yyyy-MM-dd HH:mm:ss";
                dataFormat.applyPattern(pattern);
                String createtime = dataFormat.format(new Date(System.currentTimeMillis()));
                draftBean.setCreattime(createtime);
                // The returned object replaces draftBean, so later saves and the post-success
                // delete act on that object.
                draftBean = replyDao.createOrUpdate(draftBean);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an upload still running when the screen is destroyed; nothing needs cancelling for
        // text-only replies.
        if (imageUploader != null) {
            imageUploader.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 未提交且未放弃时自动保存草稿
        if (!draftSaved) {
            saveDraft();
        }

    }

    /**
     * Grid adapter that reads imagePaths live, so callers change the list and then call
     * notifyDataSetChanged.
     */
    private class ReplyImageAdapter extends BaseAdapter {

        private View[] cachedViews;

        @Override
        public Object getItem(int position) {
            return getImagePath(position);
        }

        public ReplyImageAdapter() {
            // Holds five slots, and getView fills a slot only when it builds a new view.
            cachedViews = new View[5];
        }

        @Override
        public int getCount() {
            // Returns 0 when imagePaths is null; getImagePath gives null in that case.
            return imagePaths != null ? imagePaths.size() : 0;
        }

        public String getImagePath(int position) {
            return imagePaths != null ? imagePaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view;


            // New cells are square at imageSize and center-cropped; a recycled cell is reused
            // as-is and only its image is reloaded.
            if (convertView == null) {
                view = new ImageView(QuesAndInformationReplyActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(imageSize,
                        imageSize));
                // 给imageView设置属性
                view.setAdjustViewBounds(false);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cachedViews[position] = view;
            } else {
                view = (ImageView) convertView;
            }
            String imageUrl = getImagePath(position);
            // Paths are local files, loaded through a file Uri, and the default icon is shown
            // while loading and when loading fails.
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(imageUrl);

                Uri uri = Uri.fromFile(file);
                Glide.with(QuesAndInformationReplyActivity.this)
                        .load(uri)
                        .placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default)
                        .into(view);

            }
            return view;
        }

        /**
         * Exposes the array filled by getView, holding only cells created fresh, indexed by the
         * position they were built for.
         */
        public View[] getViews() {
            return cachedViews;
        }
    }

}

/*
 * Collects a text reply plus up to three images and submits it either as a consultation to an
 * expert or as a comment, chosen by a launch extra. The reply button checks for text, then
 * submitReply uploads any selected images through ImageUploadTask and passes the joined URL string
 * to postReply, which shows a progress dialog and calls CommentApi. ReplyCallback handles the
 * server answer: on success it clears a stored preferences file and finishes with result 22.
 * Picked images reach the shared imagePaths list through onGetPhoto and onActivityResult, and
 * ImageGridAdapter renders that list. A broadcast receiver registered in initViewsAndEvents is a
 * second path to posting, and onDestroy unregisters it and cancels any upload.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.api.CommentApi;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.upload.ImageUploadTask;
import com.galbedex.baseproject.util.BaseSDCardUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseTakePhotoActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.EmoticonHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Acts as its own click, grid-item and Handler callback listener; the Handler callback does no
 * work.
 */
public class TarotReplyActivity extends BaseTakePhotoActivity implements Handler.Callback,View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "TarotReplyActivity";
    /**
     * Caps how many images can be attached; the gallery picker is asked only for the slots still
     * free.
     */
    private static final int MAX_IMAGE_COUNT = 3;

    public static final String EXTRA_INTENT_TYPE="intentType";//进入界面类型
    public static final String EXTRA_PARENTS_ID="parentsId";//父id (回复某人)
    public static final String EXTRA_APP_USER_ID="appUserId";
    public static final String EXTRA_USER_NAME="userName";
    public static final String EXTRA_ST_ID="stId";
    public static final String EXTRA_EXPERT_ID="expertId";//回复专家 - 专家id

        //成员变量
    private Intent intent;//传递数据的intent


    private int intentType;//进入界面类型(2 为向专家咨询,其余为评论)
    private int parentsId;//父id (回复某人)
    private int appUserId;
    private String userName;
    private int stId;
    private int expertId;



    //成员变量
    private EditText replyInput;

    private Dialog progressDialog;
    private CommentApi replyApi;

    private ReplyReceiver replyReceiver;


    /**
     * Shared by the adapter, the uploader and the image preview. It is replaced in
     * initViewsAndEvents and on result 34, and the adapter reads the field on each call, so it
     * sees the new list.
     */
    private List<String> imagePaths = new ArrayList<String>();
    private ImageGridAdapter imageAdapter;
    /**
     * Side length in pixels of each square grid cell, computed once from the screen width.
     */
    private int imageSize;

    /**
     * Recreated on each submission and kept in a field so onDestroy can cancel an upload still
     * running.
     */
    private ImageUploadTask uploader;


    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_starsign_tarot_detail_reply;
    }


    @Override
    protected void initViewsAndEvents() {
        intent=getIntent();
        // If the extra is missing, intentType is -1, so the comment path is taken; missing ids
        // default to 0, and a missing userName is formatted into the title as "null".
        intentType=intent.getIntExtra(EXTRA_INTENT_TYPE,-1);
        parentsId=intent.getIntExtra(EXTRA_PARENTS_ID,0);
        appUserId=intent.getIntExtra(EXTRA_APP_USER_ID,0);
        userName=intent.getStringExtra(EXTRA_USER_NAME);
        stId=intent.getIntExtra(EXTRA_ST_ID,0);
        expertId=intent.getIntExtra(EXTRA_EXPERT_ID,0);

        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText( String.format(getResources().getString(R.string.str_starsign_tarot_detail_reply_title),userName));
        findViewById(R.id.btn_reply).setOnClickListener(this);
        replyInput = (EditText) findViewById(R.id.et_reply);
        findViewById(R.id.ib_img_picker).setOnClickListener(this);
        findViewById(R.id.ib_emoticon_picker).setOnClickListener(this);
        imagePaths = new ArrayList<>();
        //图片宽度
        int imageWidth = ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this, 16 + 8 + 8);
        imageSize = imageWidth / 3;

        imageAdapter = new ImageGridAdapter();
        GridView gridView = (GridView) findViewById(R.id.gv_img_picker);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);

        replyReceiver=new ReplyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.galbedex.sm_sm");
        // Registered with the app's broadcast permission, so only senders holding that permission
        // reach this receiver.
        registerReceiver(replyReceiver,filter,BaseConfig.PERMISSION_APP_BROADCAST,null);

        replyApi= ApiClient.getCommentApi();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_reply:
                String content=replyInput.getText().toString();
                // Only a zero-length input is rejected; text made only of spaces still goes
                // through.
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
                    break;
                }
                submitReply();

                break;
            case R.id.ib_img_picker:
                // Names the output file from the current time in milliseconds; the camera result
                // branch for request code 1 looks for this same file.
                String fileName = "sm" + System.currentTimeMillis() + ".jpg";
                photoFile = new File(BaseSDCardUtil.getInstance().getAppPath(), fileName);
                showImageSourceDialog(this);
                break;
            case R.id.ib_emoticon_picker:
                EmoticonHelper.getInstance().showPicker(this, replyInput);
                break;
        }
    }
    /**
     * When a broadcast carries the "commit_reply" extra, posts right away with the broadcast's
     * imgUrl and the current input text. It uses the same mode split as postReply but skips the
     * upload step.
     */
    private class ReplyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("commit_reply")){
                String imgUrl=intent.getStringExtra("imgUrl");
                String content=replyInput.getText().toString();
                if(intentType==2){//向专家咨询
                    progressDialog = new SmProgressDialog.Builder(TarotReplyActivity.this).setMessage("正在提交咨询...").show();
                    String cover=null;
                    if(!TextUtils.isEmpty(imgUrl)){
                        // The cover is the first URL of a '#'-joined list; e.g. "a.jpg#b.jpg"
                        // gives "a.jpg", a single URL is used as is, and an empty value leaves
                        // cover null.
                        if(imgUrl.contains("#")){
                            String[] arr=imgUrl.split("#");
                            cover=arr[0];
                        }else{
                            cover=imgUrl;
                        }
                    }
                    replyApi.postConsult(TarotReplyActivity.this,appUserId,9,expertId,cover,imgUrl,content,1,new ReplyCallback(TarotReplyActivity.this));

                }else{
                    progressDialog = new SmProgressDialog.Builder(TarotReplyActivity.this).setMessage("正在提交评论...").show();

                    replyApi.postComment(TarotReplyActivity.this,content,appUserId,parentsId,imgUrl,stId,0,1,new ReplyCallback(TarotReplyActivity.this));

                }
            }
        }
    }

    /**
     * Turns the raw response string into a ReturnJson with the shared Gson instance, then branches
     * on its code.
     */
    private class ReplyCallback extends ActivityCallback{

        public ReplyCallback(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void _onResponse(Call call, Object o) throws IOException {
            handleResponse(call, com.galbedex.baseproject.util.GsonSingleton.getInstance().fromJson((String) o, ReturnJson.class));
        }

        public void handleResponse(Call call, ReturnJson json) throws IOException{
            try {
                // Code 1 means success: it shows the server's message, clears every key in the
                // "answertext" preferences (including the saved image list), and sets result 22
                // before finishing so the caller can tell a post was made.
                if(json.getCode()==1){
                    Toast.makeText(TarotReplyActivity.this,json.getContent(),Toast.LENGTH_SHORT).show();

                    progressDialog.dismiss();
                    //清除回复信息
                    System.out.println("清除回复信息");
                    SharedPreferences.Editor editor = getSharedPreferences("com.galbedex.sm.answertext", Context.MODE_APPEND).edit();
                    editor.clear();
                    editor.apply();

                    setResult(22);
                    finish();
                }else{
                    // Any other code goes to the inherited failure handling, with the server's
                    // content as the error message.
                    _onFailure(null,new Throwable(json.getContent()));
                }

            } catch (Exception e) {
                // Any exception raised while handling the response ends in a generic "submit
                // failed" toast.
                e.printStackTrace();
                Toast.makeText(TarotReplyActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void _onFinished() {
            super._onFinished();
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
        }
    }



    /**
     * Shows one square, centre-cropped ImageView per entry in imagePaths, and reports no items
     * while the list is null.
     */
    private class ImageGridAdapter extends BaseAdapter {
        /**
         * Keeps the views this adapter creates, indexed by grid position, so they can be passed to
         * the image preview together with the paths.
         */
        private View[] imageViews;

        public ImageGridAdapter() {
            this.imageViews = new View[5];
        }

        @Override
        public int getCount() {
            return imagePaths != null ? imagePaths.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getImagePath(position);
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
            ImageView imageView;
            // Only newly created views get their size set and are stored in imageViews; recycled
            // views are reused as they are.
            if (convertView == null) {
                imageView = new ImageView(TarotReplyActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews[position] = imageView;
            } else {
                imageView = (ImageView) convertView;
            }
            String path = getImagePath(position);
            // An empty path loads nothing, so a reused view keeps whatever image it showed before.
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.getInstance().load(TarotReplyActivity.this, path, imageView);
            }
            return imageView;
        }

        public View[] getImageViews() {
            return imageViews;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview page at the tapped position; its result comes back through
        // onActivityResult.
        GetPhotoUtil.OpenImagePage(this, imageAdapter.getImageViews(), (ArrayList) imagePaths, position);
    }


    protected void showImageSourceDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("上传回复图片").setItems(new String[]{"从图库选择", "拍照", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Gallery and camera both refuse once the list is full. The gallery is
                        // asked for only the remaining slots; e.g. with one image picked, up to
                        // two more.
                        if (imagePaths != null && imagePaths.size() >= MAX_IMAGE_COUNT) {
                            Toast.makeText(TarotReplyActivity.this, "最多选择" + MAX_IMAGE_COUNT + "张图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        GetPhotoUtil.pickImage(TarotReplyActivity.this, getTakePhoto(), MAX_IMAGE_COUNT - imagePaths.size());
                        break;
                    case 1:
                        if (imagePaths != null && imagePaths.size() >= MAX_IMAGE_COUNT) {
                            Toast.makeText(TarotReplyActivity.this, "最多选择" + MAX_IMAGE_COUNT + "张图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        GetPhotoUtil.takePhoto(TarotReplyActivity.this, getTakePhoto());
                        break;

                    case 2:
                        dialog.dismiss();
                        dialog.cancel();
                        break;
                }
            }
        });
        builder.show();
    }


    private File photoFile;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        GetPhotoUtil.onImagePageActivityResult(requestCode, resultCode, data, new GetPhotoUtil.OnImageResultCallBack() {
            @Override
            public void onResult(ArrayList<String> list) {
                imagePaths.clear();
                imagePaths.addAll(list);
                imageAdapter.notifyDataSetChanged();
            }
        });


        // Request code 0 handles two preview results. Code 33 clears the images, and code 34
        // replaces them with the "list" extra. Either way the change is mirrored into the
        // "imageStrs" preference.
        if (requestCode == 0) {

            SharedPreferences.Editor editor = getSharedPreferences("com.galbedex.sm.answertext", Context.MODE_APPEND).edit();
            if (resultCode == 33) {
                imagePaths.clear();
                imageAdapter.notifyDataSetChanged();

                /**
                 * 清除所选图片
                 */
                editor.remove("imageStrs");
                editor.apply();

            } else if (resultCode == 34) {
                imagePaths = data.getStringArrayListExtra("list");
                imageAdapter.notifyDataSetChanged();

                /**
                 * 保存所选图片
                 */
                String str="";
                // Writes each path followed by '#'; e.g. ["a","b"] becomes "a#b#".
                for(String s:imagePaths){
                    str += s+ "#";
                }
                editor.putString("imageStrs", str.substring(0, str.length()));
                editor.commit();

            }

        } else if (requestCode == 1) {
            // Request code 1 is the camera return; the photo is added only if the file was
            // actually written.
            if (photoFile.exists()) {
                imagePaths.add(photoFile.toString());
                imageAdapter.notifyDataSetChanged();
            }
        }
    }




    @Override
    protected void onGetPhoto(List list) {
        imagePaths.addAll(list);
        imageAdapter.notifyDataSetChanged();
    }

    private void submitReply() {
        // A new uploader is made on each call. With no images the reply is posted directly with an
        // empty string, which postReply treats as no cover.
        uploader=new ImageUploadTask(this);
        if (imagePaths.size() == 0) {
            postReply("");
        } else {

            uploader.setImagePaths(imagePaths);
            uploader.setCallback(new ImageUploadTask.UploadCallback() {
                @Override
                public void onTaskComplete(String data) {
                    // The uploader's result string is passed on as imgUrl; postReply splits it on
                    // '#' to get the cover.
                    postReply(data);
                }

                @Override
                public void onError(Throwable e, int index) {
                    // An upload error only shows a toast naming the failed image's index; no post
                    // is made and no progress dialog is shown.
                    Toast.makeText(TarotReplyActivity.this, String.format(Locale.CHINESE, "第%1d张图片上传失败", index), Toast.LENGTH_SHORT).show();
                }
            });

            uploader.start();
        }


    }

    private void postReply(String imgUrl) {
        String content = replyInput.getText().toString();
        // Mode 2 sends a consultation to expertId and returns early; every other mode posts a
        // comment on stId under parentsId.
        if(intentType==2){//向专家咨询
            progressDialog = new SmProgressDialog.Builder(TarotReplyActivity.this).setMessage("正在提交咨询...").show();
            String cover=null;
            if(!TextUtils.isEmpty(imgUrl)){
                cover=imgUrl.contains("#")?imgUrl.split("#")[0]:imgUrl;
            }
            replyApi.postConsult(TarotReplyActivity.this,appUserId,9,expertId,cover,imgUrl,content,1,new ReplyCallback(TarotReplyActivity.this));
            return;
        }
        progressDialog = new SmProgressDialog.Builder(TarotReplyActivity.this).setMessage("正在提交评论...").show();

            replyApi.postComment(TarotReplyActivity.this, content, appUserId, parentsId, imgUrl, stId, 0, 1, new ReplyCallback(TarotReplyActivity.this));

    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in initViewsAndEvents, empties the image list and cancels
        // an upload still running.
        super.onDestroy();
        if(replyReceiver!=null)
            unregisterReceiver(replyReceiver);
        if(imagePaths!=null)
            imagePaths.clear();
        if(uploader!=null)
            uploader.cancel();
    }
}

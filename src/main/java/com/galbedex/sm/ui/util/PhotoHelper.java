/*
 * Extends the text-and-expression reply bar with a photo button and a count label. Picked paths
 * are gathered in photos, at most five and without repeats, and both the count label and the
 * picker limit read that list. On send, submit uploads the photos through ImageUploadTask and
 * passes its result string to postReply as the photo id, or posts with an empty id when no photo
 * is held. After a posted reply, onReplyPosted empties the list. The entry line inside parentView
 * opens the bar.
 */
package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.net.upload.ImageUploadTask;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.sm.R;
import com.jph.takephoto.app.TakePhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reply bar of the question detail with expressions and up to five photos. The photos are
 * uploaded first and their paths go with the reply. The entry line at the foot of the screen opens it.
 */
public class PhotoHelper extends ReplyWithJustFaceManager {
    private static final int MAX_PHOTOS = 5;
    private final View parentView;
    private final TakePhoto takePhoto;
    /**
     * Local paths of the photos chosen for the pending reply, in the order picked; they survive
     * dismiss and show and are cleared only after a posted reply.
     */
    private final List<String> photos = new ArrayList<>();
    private final TextView photoCountText;
    /**
     * Upload of the latest send; a new send cancels it before replacing it.
     */
    private ImageUploadTask uploadTask;

    public interface OnRefreshListener extends ReplyManagerCallback {
    }

    public PhotoHelper(Activity activity, View parentView, TakePhoto takePhoto) {
        super(activity, R.layout.layout_reply_input_bar_photo);
        this.parentView = parentView;
        this.takePhoto = takePhoto;
        photoCountText = (TextView) contentView.findViewById(R.id.tv_reply_photo_count);
        contentView.findViewById(R.id.ib_reply_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photos.size() >= MAX_PHOTOS) {
                    Toast.makeText(PhotoHelper.this.activity, "最多选择" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    // Asks the picker only for the free slots, e.g. with 2 photos held it may
                    // return up to 3.
                    GetPhotoUtil.pickImage(PhotoHelper.this.activity, PhotoHelper.this.takePhoto, MAX_PHOTOS - photos.size());
                }
            }
        });
        // Hides the count label at start, since the list is still empty.
        updatePhotoCount();
        parentView.findViewById(R.id.tv_reply_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void setReplyTemp(com.galbedex.baseproject.dao.entity.ReplyTempBean replyTemp) {
        setReplyTempBean(replyTemp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        setReplyManagerCallback(listener);
    }

    public void hideInputPanel() {
        dismiss();
    }

    /**
     * Picked photos join the reply and the bar opens again.
     */
    public void addPhotos(List<String> paths) {
        for (String path : paths) {
            // Paths beyond the fifth or already held are dropped without notice, e.g. with 4 held
            // and 3 new paths only the first new unseen one is kept.
            if (photos.size() < MAX_PHOTOS && !photos.contains(path)) {
                photos.add(path);
            }
        }
        updatePhotoCount();
        // Reopens the bar only while parentView is attached to a window, so results arriving after
        // the screen has left do not pop it up.
        if (parentView.getWindowToken() != null) {
            show();
        }
    }

    public void onPause() {
        dismiss();
    }

    private void updatePhotoCount() {
        photoCountText.setText(photos.isEmpty() ? "" : String.valueOf(photos.size()));
        photoCountText.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void submit() {
        if (photos.isEmpty()) {
            postReply("");
            return;
        }
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        uploadTask = new ImageUploadTask(activity);
        // Hands over a copy, so photos added while the upload runs do not change it.
        uploadTask.setImagePaths(new ArrayList<>(photos));
        uploadTask.setCallback(new ImageUploadTask.UploadCallback() {
            @Override
            public void onTaskComplete(String result) {
                // The upload's result string becomes the photo id of the reply.
                postReply(result);
            }

            @Override
            public void onError(Throwable err, int index) {
                // On failure only a toast is shown here; the photos and text are kept.
                Toast.makeText(activity, String.format(Locale.CHINESE, "第%1d张图片上传失败", index), Toast.LENGTH_SHORT).show();
            }
        });
        uploadTask.start();
    }

    @Override
    protected void onReplyPosted() {
        // The base clears the text; the photos and their count go only once the server has
        // accepted the reply.
        super.onReplyPosted();
        photos.clear();
        updatePhotoCount();
    }
}

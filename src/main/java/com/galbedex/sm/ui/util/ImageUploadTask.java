/*
 * Two kinds of task share this class and the activity's task list. An upload task posts one file
 * as multipart form data on a background thread. On the main thread it then stores the trimmed
 * server reply as its result and moves the progress dialog. The commit task polls the list until
 * no other task is running. It then checks, on the main thread, that each uncancelled upload has a
 * result, and only then joins the results and hands them to the activity. It waits only for tasks
 * that are in activity.getUploadTasks() when it checks.
 */
package com.galbedex.sm.ui.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.sm.ui.OfferRewardSecondActivity;
import com.galbedex.sm.ui.util.dialog.UploadProgressDialog;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one image of a question, or, made with the activity alone, waits for the other tasks of
 * the activity and then joins their stored paths with '#' in image order and broadcasts
 * "commit_ask_last", which makes the activity submit the question.
 */
public class ImageUploadTask extends AsyncTask<Void, Void, String> {
    private static final String UPLOAD_URL = "http://test.app-server.example/sm/and_clt_upload.html?doAction=androidUploadFile";
    private final OfferRewardSecondActivity activity;
    /**
     * Fixed by the constructor used. The commit task leaves type, index, count, path and dialog
     * unset.
     */
    private final boolean isCommitTask;
    private int type;
    /**
     * Position of this image in the final '#' list, matched against 0, 1, 2 … in onPostExecute.
     */
    private int index;
    private int count;
    private String path;
    private UploadProgressDialog dialog;
    /**
     * Set on the main thread in onPostExecute, which AsyncTask runs before it marks the task
     * FINISHED. So the commit task finds every finished upload's result already in place.
     */
    private String result;

    public ImageUploadTask(OfferRewardSecondActivity activity, int type, int index, int count, String path, UploadProgressDialog dialog) {
        this.activity = activity;
        this.isCommitTask = false;
        this.type = type;
        this.index = index;
        this.count = count;
        this.path = path;
        this.dialog = dialog;
    }

    public ImageUploadTask(OfferRewardSecondActivity activity) {
        this.activity = activity;
        this.isCommitTask = true;
    }

    /**
     * Stored path of the uploaded image; null until it is done or when it failed.
     */
    public String getResult() {
        return result;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (isCommitTask) {
            // "" means every other upload has ended; null means the wait was cancelled or
            // interrupted, and onPostExecute then commits nothing.
            return waitForUploads() ? "" : null;
        }
        UserSystem user = activity.getLoginUser();
        File file = new File(path);
        String name = file.getName();
        // The extension keeps its dot, so "a.png" gives ".png". A name with no dot is sent with
        // .jpg.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        // Type 1 goes to the question category and any other type to artwork. A missing user is
        // sent as 0. The file name is Formater.formatAsNumbShort() followed by the index and the
        // extension.
        String url = UPLOAD_URL + "&uploadCategory=" + (type == 1 ? "question" : "artwork")
                + "&auid=" + (user == null ? 0 : user.getUserId()) + "&fileName=" + Formater.formatAsNumbShort() + index + ext;
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/*"), file)).build();
        try {
            Response response = DownloadClient.getClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
            String text = response.body() == null ? null : response.body().string();
            // An exception, a non-2xx status, or an empty or blank body all give null, which the
            // commit step treats as a failed upload.
            return response.isSuccessful() && text != null && text.trim().length() > 0 ? text.trim() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True once every upload task of the activity has ended, false when this task is cancelled.
     */
    private boolean waitForUploads() {
        while (!isCancelled()) {
            boolean running = false;
            for (ImageUploadTask task : activity.getUploadTasks()) {
                // Cancelled tasks are not waited for, and the commit task never waits on itself.
                if (task != this && task.getStatus() != Status.FINISHED && !task.isCancelled()) {
                    running = true;
                }
            }
            if (!running) {
                return true;
            }
            try {
                // Polls every 200 ms. An interrupt, such as the one cancel(true) sends, ends the
                // wait as not done.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(String s) {
        if (!isCommitTask) {
            result = s;
            int done = 0;
            for (ImageUploadTask task : activity.getUploadTasks()) {
                // This task counts itself because its status becomes FINISHED only after
                // onPostExecute returns. The commit task is never counted. For example, with three
                // uploads, one already finished and this one ending, the dialog shows 2 of 3.
                if (!task.isCommitTask && (task == this || task.getStatus() == Status.FINISHED)) {
                    done++;
                }
            }
            dialog.setProgress(done, count);
            return;
        }
        // A cancelled or interrupted wait leaves the question unsubmitted.
        if (s == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        List<ImageUploadTask> tasks = activity.getUploadTasks();
        for (ImageUploadTask task : tasks) {
            // An uncancelled upload without a result stops the commit. That task's dialog is
            // closed, a failure toast is shown, and no broadcast is sent.
            if (!task.isCommitTask && task.result == null && !task.isCancelled()) {
                task.dialog.dismiss();
                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Results are joined by index rather than list order, scanning the list once for each
        // index from 0 to size-1. For example, tasks with index 1 then 0 and results b, a give
        // "a#b". Cancelled uploads without a result are skipped.
        for (int i = 0; i < tasks.size(); i++) {
            for (ImageUploadTask task : tasks) {
                if (!task.isCommitTask && task.index == i && task.result != null) {
                    names.append(names.length() > 0 ? "#" : "").append(task.result);
                }
            }
        }
        activity.setImageNames(names.toString());
        Intent intent = new Intent("com.galbedex.sm_sm");
        intent.putExtra("commit_ask_last", true);
        // Only receivers holding BaseConfig.PERMISSION_APP_BROADCAST get the broadcast.
        activity.sendBroadcast(intent, BaseConfig.PERMISSION_APP_BROADCAST);
    }
}

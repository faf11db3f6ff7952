/*
 * Uploads a list of image files one at a time over blocking OkHttp calls and reports either all
 * server replies or the first failure. start copies the current paths and builds the upload URL
 * with the session user's id. A single Observable then loops over the images, posting each file
 * and collecting each reply body. Threading comes from RetrofitManager.rxTransformer bound to
 * context, and cancel disposes the subscription. The counter index is shared between the loop and
 * the error consumer, so onError can report which image failed.
 */
package com.galbedex.baseproject.net.upload;

import android.content.Context;
import android.text.TextUtils;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.http.HttpClientHelper;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;

import java.io.IOException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.Response;

/**
 * description：多张图片依次上传，全部成功后把服务器返回的路径用#连接交给 onTaskComplete，
 * 某一张失败时 onError 给出出错的序号（从1开始）。
 * 图片都附在提问、回复或评论上，按提问图片的类别（question）上传；artwork是头像的类别。
 */
public class ImageUploadTask {

    private static final String UPLOAD_URL = "http://test.app-server.example/sm/and_clt_upload.html"
            + "?doAction=androidUploadFile&uploadCategory=question&auid=";

    public interface UploadCallback {
        void onTaskComplete(String result);

        void onError(Throwable err, int index);
    }

    private final Context context;
    private List<String> imagePaths = new ArrayList<>();
    private UploadCallback callback;
    private Disposable disposable;
    /**
     * The 1-based position of the image being uploaded; after a full success it is left at size +
     * 1.
     */
    private int index;

    public ImageUploadTask(Context context) {
        this.context = context;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the same field as setCallback.
     */
    public void setUploadCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // A copy, so a later setImagePaths does not change an upload already in progress.
        final List<String> paths = new ArrayList<>(imagePaths);
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        // With no session user the id is 0; the file name is appended for each image below.
        final String url = UPLOAD_URL + (user == null ? 0 : user.getUserId()) + "&fileName=";
        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<String> results = new ArrayList<>();
                for (index = 1; index <= paths.size(); index++) {
                    String path = paths.get(index - 1);
                    // Each file name is prefixed with the current millis and an underscore, so a
                    // path ending in a.jpg is sent as <millis>_a.jpg.
                    Response response = DownloadClient.getClient().newCall(new okhttp3.Request.Builder()
                            .url(url + System.currentTimeMillis() + "_" + new File(path).getName())
                            .post(HttpClientHelper.createBody(path)).build()).execute();
                    String body = response.body().string();
                    // A non-2xx status, an empty body or a body of exactly "0" counts as a
                    // failure; the thrown IOException stops the loop, so later images are not
                    // sent.
                    if (!response.isSuccessful() || TextUtils.isEmpty(body) || "0".equals(body)) {
                        throw new IOException("上传失败: " + path);
                    }
                    results.add(body);
                }
                // Two images answered with p1 and p2 give "p1#p2"; an empty path list emits an
                // empty string.
                e.onNext(TextUtils.join("#", results));
                e.onComplete();
            }
        }).compose(RetrofitManager.<String>rxTransformer(context))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        if (callback != null) callback.onTaskComplete(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // index still holds the failing image's position, whether the failure came
                        // from the check above or from the network call itself.
                        if (callback != null) callback.onError(throwable, index);
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}

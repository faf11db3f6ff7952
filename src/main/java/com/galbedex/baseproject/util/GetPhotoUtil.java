/*
 * Wraps TakePhoto for picking, capturing and cropping, and opens ImageShowActivity to view or edit
 * image lists with a shared-element transition. The static sharedViews links an open call with the
 * later reenter callback. An open call stores the views; onImagePageActivityReenter reads the
 * index the viewer reports, maps the exit transition to that view, then clears the field. Callers
 * must forward onActivityReenter and onActivityResult to the matching methods here. Only one
 * viewer's views are kept at a time.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.galbedex.baseproject.views.ImageShowActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选图、拍照、看图与编辑已选图片
 */
public class GetPhotoUtil {

    /**
     * Request code used by OpenImagePage and checked by onImagePageActivityResult.
     */
    public static final int REQUEST_IMAGE_PAGE = 0x7B01;
    /**
     * 编辑页返回的结果码，结果在"bundle2"的"list"中(BaseTakePhotoActivity按此读取)
     */
    public static final int RESULT_IMAGE_MODIFIED = 101;

    private static View[] sharedViews;

    public interface OnImageResultCallBack {
        void onResult(ArrayList<String> images);
    }

    /**
     * TakePhoto结果转为图片路径
     */
    public static List<String> dealWithTResult(TResult result) {
        List<String> paths = new ArrayList<>();
        // Keeps each image's original path, in the order TakePhoto returns them.
        for (TImage image : result.getImages()) {
            paths.add(image.getOriginalPath());
        }
        return paths;
    }

    public static void pickImage(Activity activity, TakePhoto takePhoto, int limit) {
        // limit caps how many images can be chosen.
        takePhoto.onPickMultiple(limit);
    }

    public static void takePhoto(Activity activity, TakePhoto takePhoto) {
        // Each capture writes to a new temp file named by the current time.
        takePhoto.onPickFromCapture(tempUri(activity));
    }

    public static void pickImageAndCrop(Activity activity, TakePhoto takePhoto) {
        pickImageAndCrop(activity, takePhoto, squareCrop());
    }

    public static void pickImageAndCrop(Activity activity, TakePhoto takePhoto, CropOptions cropOptions) {
        takePhoto.onPickFromGalleryWithCrop(tempUri(activity), cropOptions);
    }

    public static void takePhotoAndCrop(Activity activity, TakePhoto takePhoto) {
        takePhotoAndCrop(activity, takePhoto, squareCrop());
    }

    public static void takePhotoAndCrop(Activity activity, TakePhoto takePhoto, CropOptions cropOptions) {
        takePhoto.onPickFromCaptureWithCrop(tempUri(activity), cropOptions);
    }

    private static CropOptions squareCrop() {
        // 1:1 aspect ratio; setWithOwnCrop(false) selects the system crop rather than TakePhoto's
        // own.
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
    }

    private static Uri tempUri(Activity activity) {
        // Falls back to the internal cache directory when the external cache is unavailable.
        File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    /**
     * 只看图：从position开始浏览urls，views为列表中对应的图，用作共享元素
     */
    public static void openImagesShower(Activity activity, View[] views, String[] urls, int position) {
        sharedViews = views;
        // The last argument is false here and true in OpenImagePage, the editable variant.
        Intent intent = ImageShowActivity.newIntent(activity, new ArrayList<>(Arrays.asList(urls)), position, false);
        activity.startActivity(intent, options(activity, views, position));
    }

    public static void openImagesShower(Fragment fragment, View[] views, String[] urls, int position) {
        openImagesShower(fragment.getActivity(), views, urls, position);
    }

    public static void openImagesShower(Activity activity, int position, View view, String[] urls,
                                        ShareElementViewCompat.OnBindShareElementViewCallback callback) {
        // Clearing sharedViews makes onImagePageActivityReenter return early, so the exit view is
        // not mapped there for this call.
        sharedViews = null;
        ShareElementViewCompat.setBindCallback(callback);
        Intent intent = ImageShowActivity.newIntent(activity, new ArrayList<>(Arrays.asList(urls)), position, false);
        // Only one view is passed, so position 0 selects it for the transition.
        activity.startActivity(intent, options(activity, new View[]{view}, 0));
    }

    /**
     * 可删除的看图页，结果由onImagePageActivityResult取回
     */
    public static void OpenImagePage(Activity activity, View[] views, ArrayList<String> paths, int position) {
        sharedViews = views;
        Intent intent = ImageShowActivity.newIntent(activity, paths, position, true);
        activity.startActivityForResult(intent, REQUEST_IMAGE_PAGE, options(activity, views, position));
    }

    public static void OpenImagePage(Activity activity, ArrayList<String> paths, int position) {
        // Without views, options returns null and the page opens with no transition.
        OpenImagePage(activity, null, paths, position);
    }

    public static void onImagePageActivityResult(int requestCode, int resultCode, Intent data, OnImageResultCallBack callBack) {
        // Ignores other request codes, any other result code, and missing data.
        if (requestCode != REQUEST_IMAGE_PAGE || resultCode != RESULT_IMAGE_MODIFIED || data == null) return;
        Bundle b = data.getBundleExtra("bundle2");
        if (b != null && callBack != null) {
            callBack.onResult(b.getStringArrayList("list"));
        }
    }

    public static void onImageShowActivityReenter(Activity activity, int resultCode, Intent data) {
        onImagePageActivityReenter(activity, resultCode, data);
    }

    /**
     * 返回动画落到看图页最后停留的那张图上
     */
    public static void onImagePageActivityReenter(Activity activity, int resultCode, Intent data) {
        if (sharedViews == null || data == null || !data.hasExtra(ShareElementViewCompat.EXTRA_INDEX)) return;
        int index = data.getIntExtra(ShareElementViewCompat.EXTRA_INDEX, 0);
        // An index outside the stored views passes null to mapExitView.
        ShareElementViewCompat.mapExitView(activity, index >= 0 && index < sharedViews.length ? sharedViews[index] : null);
        // Cleared so that a later reenter without a new open call does nothing.
        sharedViews = null;
    }

    private static Bundle options(Activity activity, View[] views, int position) {
        // No usable view gives null options, and the activity then starts without a scene
        // transition.
        if (views == null || position < 0 || position >= views.length || views[position] == null) return null;
        // Both sides must use the same transition name, so ShareElementViewCompat.TRANSITION_NAME
        // is set on the source view here.
        ViewCompat.setTransitionName(views[position], ShareElementViewCompat.TRANSITION_NAME);
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, views[position], ShareElementViewCompat.TRANSITION_NAME).toBundle();
    }
}

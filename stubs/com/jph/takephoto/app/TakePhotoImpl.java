// Stand-in for TakePhoto (com.jph.takephoto.app.TakePhotoImpl): a small working version. It starts
// the system gallery or camera, copies a picked content uri into the cache, crops in process to the
// asked aspect ratio, and answers the listener with the file paths.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    static final int PICK_SINGLE = 1001, PICK_MULTIPLE = 1002, CAPTURE = 1003;
    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.listener = listener;
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onPickMultiple(int limit) {
        cropOptions = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The count is not capped at limit here: limit only switches multiple selection on, while
        // the library's own album stops at limit.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_SINGLE);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_SINGLE && requestCode != PICK_MULTIPLE && requestCode != CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            if (requestCode == PICK_MULTIPLE) {
                ArrayList<TImage> images = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        images.add(TImage.of(toFile(clip.getItemAt(i).getUri()), TImage.FromType.OTHER));
                    }
                } else if (data.getData() != null) {
                    images.add(TImage.of(toFile(data.getData()), TImage.FromType.OTHER));
                }
                listener.takeSuccess(TResult.of(images));
                return;
            }
            TImage.FromType from = requestCode == CAPTURE ? TImage.FromType.CAMERA : TImage.FromType.OTHER;
            String path = requestCode == CAPTURE ? outPutUri.getPath() : toFile(data.getData());
            // The crop ignores isWithOwnCrop and runs in process without asking the user, whereas
            // the library opens a crop screen (its own or the system's, as withOwnCrop chooses)
            // where the user picks the area.
            if (cropOptions != null) {
                path = crop(path);
            }
            listener.takeSuccess(TResult.of(TImage.of(path, from)));
        } catch (Exception e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    /** A file uri is used as it is; any other uri is copied into the cache dir. */
    private String toFile(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context().getCacheDir(), "takephoto_" + System.nanoTime() + ".jpg");
        try (InputStream in = context().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file.getPath();
    }

    /** Cuts the centre of the image to the aspect ratio asked for and writes it to the output uri. */
    private String crop(String path) throws Exception {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            throw new IllegalStateException("无法读取图片");
        }
        int w = src.getWidth(), h = src.getHeight();
        int ax = cropOptions.getAspectX(), ay = cropOptions.getAspectY();
        if (ax > 0 && ay > 0) {
            if (w * ay > h * ax) {
                w = h * ax / ay;
            } else {
                h = w * ay / ax;
            }
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        File file = outPutUri != null && "file".equals(outPutUri.getScheme()) ? new File(outPutUri.getPath())
                : new File(context().getCacheDir(), "crop_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file.getPath();
    }
}

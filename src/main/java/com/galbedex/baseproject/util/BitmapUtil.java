/*
 * Bitmap helpers that work independently of each other: download to cache, a blurred snapshot of a
 * TextView, sampled re-encoding, and Base64 of a file. The blur path runs from
 * converViewToBlurBitmap to blur to boxBlur, which works on packed ARGB int arrays one direction
 * at a time. Files written here go to the application's cache directory.
 */
package com.galbedex.baseproject.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片保存、缩放、模糊与Base64
 */
public class BitmapUtil {

    /**
     * 在io线程下载url并存入缓存目录，本地路径发给subscriber
     */
    public static void saveBitmapLocal(final String url, SimpleSubscriber subscriber) {
        // Download and copy run on the io scheduler, and the local path arrives on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The name comes from MD5Util.hashKeyForDisk of the url, so the same url always
                // maps to the same file and a new download overwrites it.
                File file = new File(SmApplication.getInstance().getCacheDir(), MD5Util.hashKeyForDisk(url) + ".jpg");
                // Any exception here, from the request or from the copy, reaches the subscriber's
                // onError through Observable.create.
                InputStream in = DownloadClient.get(url).body().byteStream();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                e.onNext(file.getAbsolutePath());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 把textView当前的画面(文字为text)模糊后显示在imageView上，用于隐私内容
     */
    public static void converViewToBlurBitmap(TextView textView, ImageView imageView, String text) {
        int w = textView.getWidth(), h = textView.getHeight();
        // A view that is not yet laid out has size 0, so nothing is drawn.
        if (w <= 0 || h <= 0) return;
        // The text is set before drawing so the snapshot shows it, and textView keeps this text
        // afterwards.
        textView.setText(text);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        textView.draw(new Canvas(bitmap));
        // Radius 8 applies to the quarter-size copy, which is about 32 pixels of the original.
        imageView.setImageBitmap(blur(bitmap, 8));
    }

    /**
     * 缩小到1/4后做三次盒式模糊，radius为缩小后的像素半径
     */
    public static Bitmap blur(Bitmap source, int radius) {
        // Quarter size cuts the work and widens the blur; Math.max keeps at least 1 pixel, so a
        // 400×100 source becomes 100×25 and a 3×3 one becomes 1×1.
        int w = Math.max(1, source.getWidth() / 4), h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        // Three horizontal-plus-vertical box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            // boxBlur returns a new array, so each pass reads the previous result untouched.
            pix = boxBlur(pix, w, h, radius, true);
            pix = boxBlur(pix, w, h, radius, false);
        }
        // The returned bitmap has the reduced size, not the size of the source.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        // lines counts rows or columns and len is the length of each, so one loop serves both
        // directions.
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so count varies: with r of 8 the first pixel
                // averages 9 values and an interior pixel averages 17.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // >>> keeps alpha unsigned; the other channels are masked to 0..255.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Each channel is an integer average, packed back into ARGB.
                out[horizontal ? line * w + i : i * w + line] =
                        ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
        return out;
    }

    /**
     * 按不超过maxWidth×maxHeight采样读入图片，存为缓存目录下的JPEG，返回其路径
     */
    public static String bitmapScaled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more would still reach a limit on either side.
        // With 4000×3000 and limits of 1000×1000, sample goes 1, 2, 4 and stops, because 500 and
        // 375 are both below 1000.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // The first decode only read the bounds; this one decodes the pixels at the chosen sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IllegalArgumentException("无法读取图片:" + path);
        // The name is derived from the source file name, so a later call for the same source
        // overwrites this file.
        File file = new File(SmApplication.getInstance().getCacheDir(), "scaled_" + new File(path).getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    public static String doFile2Base64(String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            FileInputStream in = new FileInputStream(new File(path));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // NO_WRAP gives one line with no line breaks; the whole file is held in memory first.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Bitmap helpers for picked images. getimageIo decodes a file downsampled to roughly 720x1280 and
 * hands it to compressImage. compressImage re-encodes it as JPEG until it is at most about 100 KB,
 * then rotates it by the EXIF orientation from readPictureDegree. calculateInSampleSize is a
 * separate sample-size formula for callers that decode images themselves. Static lists and fields
 * hold image paths shared with other screens, and each instance has its own soft-reference bitmap
 * cache.
 */
package com.galbedex.baseproject.views.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.util.ArrayMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

public class ImageUtil {
    public static ArrayList<String> imageList = new ArrayList<String>();//图片添加功能
    public static ArrayList<String> shareImgeList = new ArrayList<String>();//图片添加功能
    public static String imgurl;//网络路径
    public static Long pic_name_cut;//图片名称 剪切图片时间用
    /**
     * Soft references let the system reclaim cached bitmaps under memory pressure, so an entry can
     * be present while its get() returns null.
     */
    private Map<String, SoftReference<Bitmap>> cache = new ArrayMap<>();

    public Map<String, SoftReference<Bitmap>> getCache() {
        return cache;
    }

    /**
     * 获取图片的oritation , 来旋转图片
     */
    public static int readPictureDegree(String filePath) {
        // Returns 0 for normal, unknown or mirrored orientations, and also when the file cannot be
        // read, since the IOException is only printed.
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 通过inJustDecodeBounds方法尺寸来进行压缩
     */

    public static Bitmap getimageIo(String imgpath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgpath, options);
        options.inJustDecodeBounds = false;  //这里一定要将其设置回false，因为之前我们将其设置成了true
        int wRatio = 1;
        int hRatio = 1;
        int w = options.outWidth;
        int h = options.outHeight;
        // A landscape image wider than 720 gets width/720 truncated, and a portrait one taller
        // than 1280 gets height/1280. For example, 4000x3000 gives 5 and 3000x4000 gives 3. Square
        // images and smaller ones keep 1.
        if (w > h && w > 720) { wRatio = (int) (options.outWidth / 720.0F); } else if (w < h && h > 1280) { wRatio = (int) (options.outHeight / 1280.0F); }
        int Ratio = Math.max(wRatio, hRatio);
        Ratio = Ratio > 0 ? Ratio : 1;
        options.inSampleSize = Ratio;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(imgpath, options);

        //压缩并旋转
        bitmap = compressImage(bitmap, imgpath);

        return bitmap;
    }

    private static Bitmap compressImage(Bitmap image, String path) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts from a quality-100 encode. While the output exceeds 100 KB (integer KB, so up to
        // 102399 bytes passes), it re-encodes the original bitmap at the current quality and then
        // lowers the quality by 10. The first retry is therefore again at 100, then 90, 80 and so
        // on.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10; //每次都减少10
        }


        // The compressed bytes are decoded back into a bitmap, so the result carries the JPEG
        // quality loss. Rotation comes after and reads its angle from the original file path.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        int degree = readPictureDegree(path);
        if (degree != 0)
            bitmap = RotateBmp(degree, bitmap);
        return bitmap;


    }

    public static Bitmap RotateBmp(int degrees, Bitmap bitmap) {
        // createBitmap applies the rotation matrix and moves the result into view, with filtering
        // on to smooth it. Width and height swap for 90 and 270 degrees.
        Matrix m = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        m.setRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        return bitmap;
    }

    /**
     * Intent extra keys for passing an image list and the selected position.
     */
    public static class Extra {
        public static final String IMAGES = "com.galbedex.sm.IMAGES";
        public static final String IMAGE_POSITION = "com.galbedex.sm.IMAGE_POSITION";
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight)
    {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 unless the image exceeds the request in either dimension. The first estimate
        // divides the shorter side by its matching requested side and rounds, then grows until the
        // decoded pixels are at most twice the requested pixels. Example: 4000x3000 for 1080x1920
        // gives round(3000/1920)=2, and 12,000,000/4 = 3,000,000 is under the cap of 4,147,200, so
        // 2 is returned.
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height;
            final int halfWidth = width;

            if (width > height)
            {
                inSampleSize = (int) Math.round((float) halfHeight
                        / (float) reqHeight);
            } else
            {
                inSampleSize = (int) Math.round((float) halfWidth
                        / (float) reqWidth);
            }

            final float totalPixels = halfWidth * halfHeight;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // 增大inSampleSize直到像素数不超过所需像素的两倍
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            {
                ++inSampleSize;
            }
        }
        return inSampleSize;

    }


}

/*
 * Glide transformation that returns the source blurred by BitmapUtil.blur with a fixed argument of
 * 6.
 */
package com.galbedex.baseproject.views.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galbedex.baseproject.util.BitmapUtil;

/**
 * 高斯式模糊(见BitmapUtil.blur)
 */
public class GlideImageBlurTransform extends BitmapTransformation {

    public GlideImageBlurTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return BitmapUtil.blur(source, 6);
    }

    @Override
    public String getId() {
        // The key is just the class name, which is enough because the blur argument never changes.
        return getClass().getName();
    }
}

/*
 * Glide transformation that crops the centre square of the source and draws it as a circle,
 * through a shader, onto a pooled or new ARGB_8888 bitmap. It can also stroke a border ring around
 * that circle.
 */
package com.galbedex.baseproject.views.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 裁成居中的圆形，可加描边(borderWidth为像素)
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final int borderColor;
    private final int borderWidth;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0);
    }

    public GlideCircleTransform(Context context, int borderColor, int borderWidth) {
        super(context);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Centre-crop offsets: a 200×100 source gives size 100, x 50 and y 0, so the middle
        // 100×100 square is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so the radius is pulled in by half the width. For
            // size 100 and borderWidth 4, r is 50, the path radius is 48 and the ring covers 46 to
            // 50, staying inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // The cache key includes both colour and width, so circles with different borders are
        // cached separately.
        return getClass().getName() + borderColor + "_" + borderWidth;
    }
}

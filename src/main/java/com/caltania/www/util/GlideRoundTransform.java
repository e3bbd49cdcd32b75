/*
 * The constructor turns a radius in dp into pixels once. transform paints the whole source image
 * through a bitmap shader as a rounded rectangle of the same size onto an ARGB_8888 bitmap, pooled
 * when available. getId adds the radius, so each radius gets its own cache entries.
 */
package com.caltania.www.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片：draws the image with rounded corners of the given radius in dp (4 dp by default).
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * In pixels: dp × density, so 4 dp at density 3 is 12 px.
     */
    private float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The result keeps the source size, not the requested outWidth and outHeight.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The same radius on both axes gives circular corners.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // For example, a 12 px radius appends 12, so sheets with different radii don't share
        // cached bitmaps.
        return getClass().getName() + Math.round(radius);
    }
}

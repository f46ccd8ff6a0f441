/*
 * Draws a bitmap clipped to a circle by painting a filled circle with a bitmap shader, so no mask
 * or copy of the bitmap is made. The constructor fixes the shader scale once, and every draw
 * reuses that paint, so alpha and colour filter changes apply to later draws.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A portrait drawn as a circle of the given diameter in pixels, the bitmap scaled to fill it.
 */
public class CircleAvatarDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap bitmap;
    private final int size;

    public CircleAvatarDrawable(Bitmap bitmap, int size) {
        this.bitmap = bitmap;
        this.size = size;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales so the shorter side spans the diameter: a 200x100 bitmap at size 50 gives scale
        // 0.5, a 100x50 image. The longer side is cropped, and max(1, …) keeps a zero-sized bitmap
        // from dividing by zero.
        float scale = (float) size / Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /** The portrait as given. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle sits in a size-by-size square at the bounds' top-left corner, whatever the
        // bounds' own size.
        float r = size / 2f;
        canvas.drawCircle(getBounds().left + r, getBounds().top + r, r, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Corners outside the circle stay transparent, so the drawable always reports translucent.
        return PixelFormat.TRANSLUCENT;
    }
}

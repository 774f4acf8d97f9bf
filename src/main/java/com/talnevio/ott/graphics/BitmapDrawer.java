/*
 * Wraps one bitmap as a Drawable, stretching it into the bounds when they are set and drawing it
 * at natural size from the origin when they are empty. Intrinsic and minimum sizes both report the
 * bitmap's size captured at construction, or 0 for a null bitmap. Alpha and color filter go to a
 * shared Paint with dithering and bitmap filtering on for smoother scaling.
 */
package com.talnevio.ott.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapDrawer extends Drawable {
    protected Bitmap bitmap;
    protected int height, width;
    protected Paint paint;

    public BitmapDrawer(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        } else {
            this.width = this.height = 0;
        }
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap draws nothing, since drawing a recycled bitmap throws.
        if (bitmap != null && bitmap.isRecycled() == false) {
            Rect rect = getBounds();
            if (!rect.isEmpty()) {
                // A null source rect scales the whole bitmap into the bounds.
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever pixels the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }
}

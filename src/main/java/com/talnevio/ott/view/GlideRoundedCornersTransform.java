/*
 * Glide transformation that rounds the corners of a loaded bitmap with a fixed pixel radius.
 * equals, hashCode and updateDiskCacheKey all derive from the radius and the corner type, so Glide
 * matches cached results only for the same settings.
 */
package com.talnevio.ott.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.talnevio.ott.view.GlideRoundedCornersTransform";

    /**
     * Cast to int when drawing, so 8.7 rounds by 8 pixels yet still forms a different key from
     * 8.0.
     */
    private final float radius;
    private final CornerType cornerType;

    public enum CornerType {
        /**
         * The only value; transform ignores cornerType, which affects only equality and cache
         * keys.
         */
        ALL
    }

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the bitmap keeps its size.
        return TransformationUtils.roundedCorners(pool, toTransform, (int) radius);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundedCornersTransform) {
            GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
            return other.radius == radius && other.cornerType == cornerType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // cornerType must be non-null here and in updateDiskCacheKey, since both read from it.
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 17 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + cornerType.name()).getBytes(StandardCharsets.UTF_8));
        // The float's four big-endian bytes follow the ID text, so different radii give different
        // disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}

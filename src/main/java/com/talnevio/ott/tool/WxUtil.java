/*
 * Encodes a Bitmap as full-quality PNG bytes, optionally recycling the bitmap afterwards.
 */
package com.talnevio.ott.tool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图转字节
 */
public class WxUtil {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has finished with the pixels; bmp must not be drawn
            // again once recycled.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}

/*
 * Static, stateless file helpers: shrinking a Bitmap to JPEG bytes under a size cap, turning byte
 * counts into size text, filling a PdfInfoBean from a File, and inserting a Bitmap into the system
 * media store.
 */
package com.talnevio.ott.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.talnevio.ott.bean.PdfInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片压缩、文件大小与文件信息、保存图片到相册
 */
public class FileUtils {

    /** 压缩后的上限，单位字节 */
    private static final int MAX_IMAGE_BYTES = 500 * 1024;

    /**
     * 压缩为 JPEG 字节：质量从 100 起每次降 10，直到不超过 500KB（最低 10）
     */
    public static byte[] compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass clears the buffer and re-encodes the original bitmap 10 quality points lower;
        // the loop stops at quality 10 even if the bytes are still above 500KB, so the cap is not
        // guaranteed.
        while (baos.size() > MAX_IMAGE_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * 字节数转为 B/KB/MB/GB 文本
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 1536 gives 1.50KB and 1048576 gives 1.00MB; 1024 * 1024 * 1024 still fits in an
        // int, so these comparisons do not overflow.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 文件名、路径、大小和修改时间（yyyy-MM-dd HH:mm）
     */
    public static PdfInfoBean getFileInfoFromFile(File file) {
        PdfInfoBean bean = new PdfInfoBean();
        bean.setFileName(file.getName());
        bean.setFilePath(file.getAbsolutePath());
        bean.setFileSize(file.length());
        // lastModified returns 0 for a missing file, which formats as the epoch start in the
        // device time zone.
        bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified())));
        return bean;
    }

    /**
     * 保存到系统相册，成功返回 true
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis();
        // insertImage returns the new content URI as a string, or null when the insert fails; the
        // timestamp name serves as both title and description.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
        return uri != null;
    }
}

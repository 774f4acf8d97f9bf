/*
 * Formats epoch timestamps as date text in fixed patterns with SimpleDateFormat, the China locale
 * and the device's default time zone. The String overloads go through parseStamp, which reads
 * short numbers as seconds, so server text can be passed in directly.
 */
package com.talnevio.ott.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳格式化
 */
public class DateUtil {

    /**
     * 毫秒时间戳转 yyyy-MM-dd
     */
    public static String stampToDate(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    /**
     * 文本时间戳（秒或毫秒）转 yyyy-MM-dd；空或非数字（如 "null"）返回 ""
     */
    public static String stampToDate(String stamp) {
        Long ms = parseStamp(stamp);
        return ms == null ? "" : format("yyyy-MM-dd", ms);
    }

    /**
     * 文本时间戳（秒或毫秒）转 yyyy-MM-dd HH:mm；空或非数字返回 ""
     */
    public static String stampToDate1(String stamp) {
        Long ms = parseStamp(stamp);
        return ms == null ? "" : format("yyyy-MM-dd HH:mm", ms);
    }

    /**
     * 毫秒时间戳转年月，如 2024年01月
     */
    public static String stampToDateYYMM(long ms) {
        return format("yyyy年MM月", ms);
    }

    /**
     * 巡检/监播时间：yyyy-MM-dd HH:mm，显示并提交给服务器
     */
    public static String xunJianstampToDateHhMM(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    private static String format(String pattern, long ms) {
        // A new formatter for each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * 10 位及以下按秒，更长按毫秒
     */
    private static Long parseStamp(String stamp) {
        if (stamp == null) {
            return null;
        }
        // The length check below uses the trimmed text, so a leading minus sign counts toward the
        // ten characters.
        String s = stamp.trim();
        long value;
        try {
            value = Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
        // Example: "1700000000" has 10 characters and becomes 1700000000000 ms; a 13-character
        // millisecond stamp passes through unchanged.
        return s.length() <= 10 ? value * 1000 : value;
    }
}

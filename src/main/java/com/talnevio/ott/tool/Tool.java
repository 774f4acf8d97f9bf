/*
 * Standalone static helpers: dp to pixel conversion, elapsed-time text, hiding the soft keyboard
 * and list extremes.
 */
package com.talnevio.ott.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;
import java.util.List;

/**
 * 常用小工具：尺寸换算、时长显示、收起键盘、取最大/最小值
 */
public class Tool {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round, the same formula as DensityUtils.dp2px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 秒数转为用时文本：不足一小时为 "mm:ss"，否则 "HH:mm:ss"
     */
    public static String getHHMM(long seconds) {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, text 01:02:05; 125 seconds
        // gives 02:05.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * 收起软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view's window token is used, so the keyboard is still
            // hidden for this window.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int max(List<Integer> list) {
        // Throws NoSuchElementException on an empty list, and a null element fails during
        // comparison.
        return Collections.max(list);
    }

    public static int min(List<Integer> list) {
        return Collections.min(list);
    }
}

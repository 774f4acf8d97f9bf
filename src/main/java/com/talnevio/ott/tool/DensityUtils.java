/*
 * Converts dp to pixels by display density, and pixels to sp by scaled density, which also follows
 * the user's font size setting.
 */
package com.talnevio.ott.tool;

import android.content.Context;

/**
 * dp/sp 与 px 换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}

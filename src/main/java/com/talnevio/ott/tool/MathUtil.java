/*
 * Multiplies and divides doubles through BigDecimal built from their shortest decimal text, so
 * results follow decimal arithmetic before converting back.
 */
package com.talnevio.ott.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制乘除（避免 double 误差，如 12.5 × 3 = 37.5）
 */
public class MathUtil {

    private static final int DIV_SCALE = 10;

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double div(double v1, double v2) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}

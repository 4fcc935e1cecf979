package com.obvirio.common.utils;

import java.util.Locale;

/**
 * Prices and amounts for display.
 */
public class MathUtils {

    /** Two decimals: 12.5 gives "12.50". */
    public static String formatTwoDecimals(float value) {
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    public static String formatAmount(float value) {
        return formatTwoDecimals(value);
    }

    /** Without needless decimals: 12.0 gives "12", 12.5 gives "12.5". */
    public static String formatNumber(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}

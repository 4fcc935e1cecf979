/*
 * A number passes only if the format, the birth date and the check character all hold, tested in
 * that order, and the method returns false at the first that fails. The shared instance keeps no
 * state between calls.
 */
package com.obvirio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number: 18 characters, a real birth date, and the last
 * character the ISO 7064 MOD 11-2 check of the first 17 digits.
 */
public class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final IDCardUtils INSTANCE = new IDCardUtils();

    public static IDCardUtils getInstance() {
        return INSTANCE;
    }

    public boolean isValidIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects a month 13 or a February 30 instead of rolling it into the next
        // month.
        format.setLenient(false);
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd, and a birth date after today
            // fails.
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // A lower-case x is accepted. A weighted-sum remainder of 2 needs X, and a remainder of 0
        // needs 1.
        return Character.toUpperCase(id.charAt(17)) == CHECKS[sum % 11];
    }
}

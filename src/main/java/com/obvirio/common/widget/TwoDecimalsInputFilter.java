package com.obvirio.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount take at most two decimals: an edit that would give a third is refused.
 */
public class TwoDecimalsInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > 2) {
            return "";
        }
        return null;
    }
}

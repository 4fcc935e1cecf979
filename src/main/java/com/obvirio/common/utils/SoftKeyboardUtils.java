/*
 * Opens and closes the input method through InputMethodManager, either for a given field or for
 * whichever view holds focus in an activity.
 */
package com.obvirio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class SoftKeyboardUtils {

    private static void hide(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // An activity with no focused view passes null, and then nothing is hidden.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        hide(editText.getContext(), editText);
    }

    public static void hideKeyboard(Activity activity) {
        hide(activity, activity.getCurrentFocus());
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // The field takes focus first so the keyboard has a target to type into.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT is a request that the system may decline.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

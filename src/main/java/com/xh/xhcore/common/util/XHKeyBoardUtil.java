/*
 * Shows or hides the soft keyboard for a given EditText through the InputMethodManager of the
 * passed Context. Both methods do nothing when that service is unavailable.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for an edit field.
 */
public class XHKeyBoardUtil {

    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput acts only on the view that currently has focus, so the field should be
            // focused before this call.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the field's window token, so the field must be attached to a window; a
            // detached field gives a null token and nothing is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.xh.smartclasstch.R;

/**
 * Untitled, transparent dialog for an input view the caller puts in its window; the window moves
 * up for the soft keyboard.
 */
public class CustomInputDialog extends Dialog {

    public CustomInputDialog(Context context) {
        super(context, R.style.common_dialog_helper);
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}

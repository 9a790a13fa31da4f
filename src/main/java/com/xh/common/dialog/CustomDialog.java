package com.xh.common.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A dialog the dialog helpers hand back to the caller, which may keep it and dismiss it later.
 */
public class CustomDialog extends android.app.Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}

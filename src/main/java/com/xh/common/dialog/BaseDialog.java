package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.xh.smartclasstch.R;

/**
 * Dialog base: untitled, transparent window for the subclass's own layout; setBackAble(false)
 * makes it ignore the back key.
 */
public class BaseDialog extends Dialog {

    private boolean mBackAble = true;

    public BaseDialog(Context context) {
        super(context, R.style.common_dialog_helper);
    }

    public void setBackAble(boolean backAble) {
        mBackAble = backAble;
    }

    @Override
    public void onBackPressed() {
        if (mBackAble) {
            super.onBackPressed();
        }
    }
}

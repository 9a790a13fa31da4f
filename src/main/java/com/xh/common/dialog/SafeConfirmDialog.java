/*
 * Untitled confirm dialog with a message and cancel and confirm buttons. Each click closes the
 * dialog and then calls the optional IDialogListener. It does not override back, so onKeyBack is
 * not called from here. toShow() skips showing when the host activity is finishing or destroyed.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.xh.common.dialog.listener.IDialogListener;
import com.xh.smartclasstch.R;

/**
 * Confirm dialog with a message and cancel / confirm buttons; toShow() shows it only while its
 * activity is alive. A button click closes it, then calls the listener.
 */
public class SafeConfirmDialog extends BaseDialog {

    private final TextView mTvText;
    private final TextView mTvCancel;
    private final TextView mTvConfirm;
    /**
     * Kept only for toShow's check of whether the host activity is still alive.
     */
    private final Context mHost;
    private IDialogListener mListener;

    public SafeConfirmDialog(Context context) {
        super(context);
        mHost = context;
        setContentView(R.layout.safe_confirm_dialog);
        mTvText = findViewById(R.id.safe_confirm_text);
        mTvCancel = findViewById(R.id.safe_confirm_cancel);
        mTvConfirm = findViewById(R.id.safe_confirm_confirm);
        // The dialog is closed before the listener runs; a null listener means a click only closes
        // it.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        mTvConfirm.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
    }

    public void setText(String text) {
        // The view is never hidden, even for empty text; text with '<' is rendered as HTML.
        mTvText.setText(HelperDialog.styled(text));
    }

    /**
     * @param sp text size
     */
    public void setTextSize(int sp) {
        // The size is read as scaled pixels (sp).
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextColor(int color) {
        mTvText.setTextColor(color);
    }

    public void setCancel(String text) {
        mTvCancel.setText(text);
    }

    public void setConfirm(String text) {
        mTvConfirm.setText(text);
    }

    public void setDialogListener(IDialogListener listener) {
        mListener = listener;
    }

    public void toShow() {
        // A context that is not an activity skips the check and is always shown.
        if (mHost instanceof Activity && (((Activity) mHost).isFinishing() || ((Activity) mHost).isDestroyed())) {
            return;
        }
        show();
    }
}

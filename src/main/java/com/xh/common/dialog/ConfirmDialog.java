/*
 * Confirm dialog whose title and message hide themselves when given empty text. Button clicks
 * close it before calling the optional IDialogListener. Back calls onKeyBack before the default
 * back handling. toShow() skips showing when the host is an activity that is finishing or
 * destroyed.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.xh.common.dialog.listener.IDialogListener;
import com.xh.smartclasstch.R;

/**
 * Confirm dialog with a title, a message and cancel / confirm buttons; toShow() shows it only
 * while its activity is alive. A button click closes it, then calls the listener; back calls
 * onKeyBack.
 */
public class ConfirmDialog extends BaseDialog {

    private final TextView mTvTitle;
    private final TextView mTvText;
    private final TextView mTvCancel;
    private final TextView mTvConfirm;
    /**
     * The construction context is kept only for toShow's liveness check.
     */
    private final Context mHost;
    /**
     * May stay null; the buttons then only close the dialog.
     */
    private IDialogListener mListener;

    public ConfirmDialog(Context context) {
        super(context);
        mHost = context;
        setContentView(R.layout.confirm_dialog);
        mTvTitle = findViewById(R.id.confirm_dialog_title);
        mTvText = findViewById(R.id.confirm_dialog_text);
        mTvCancel = findViewById(R.id.confirm_dialog_cancel);
        mTvConfirm = findViewById(R.id.confirm_dialog_confirm);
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

    public ConfirmDialog setTitle(String title) {
        // Null or empty text hides the title; text with '<' is shown as HTML.
        show(mTvTitle, title);
        return this;
    }

    public ConfirmDialog setText(String text) {
        show(mTvText, text);
        return this;
    }

    /**
     * @param sp message text size
     */
    public void setTextSize(int sp) {
        // The size is read as scaled pixels (sp), not raw pixels.
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextColor(int color) {
        mTvText.setTextColor(color);
    }

    public ConfirmDialog setCancel(String text) {
        mTvCancel.setText(text);
        return this;
    }

    public ConfirmDialog setConfirm(String text) {
        mTvConfirm.setText(text);
        return this;
    }

    public void setDialogListener(IDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onBackPressed() {
        // onKeyBack runs first, then the inherited back handling.
        if (mListener != null) {
            mListener.onKeyBack();
        }
        super.onBackPressed();
    }

    public void toShow() {
        // A context that is not an activity skips this check and is always shown.
        if (mHost instanceof Activity && (((Activity) mHost).isFinishing() || ((Activity) mHost).isDestroyed())) {
            return;
        }
        show();
    }

    /**
     * HelperDialog.styled turns null into "", and TextUtils.isEmpty hides the view for both null
     * and "".
     */
    private static void show(TextView tv, String text) {
        tv.setText(HelperDialog.styled(text));
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

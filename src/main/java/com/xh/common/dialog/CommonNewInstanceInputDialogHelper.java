/*
 * Builds and shows a fresh input dialog on the activity that CommonDialogHelper.topActivity()
 * returns, using what the set* calls stored, then clears those fields so every show starts from
 * defaults. A positive character limit caps the field and drives a "count/max" label; with no
 * limit the label is hidden. The first button closes the dialog and calls firstButtonClick. The
 * second passes the trimmed, non-empty text to secButtonClick. show returns null when there is no
 * top activity.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

/**
 * A dialog with a text field on the top activity, built anew on each show; the second button
 * hands the entered text (trimmed, not empty) to the listener. The set* calls describe the next
 * dialog; show uses them up.
 */
public class CommonNewInstanceInputDialogHelper {

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick(String msg);
    }

    /**
     * A single shared instance whose private constructor blocks others, so all callers share the
     * pending settings. Set* calls from elsewhere made between another caller's set* and show end
     * up in that caller's dialog.
     */
    private static final CommonNewInstanceInputDialogHelper INSTANCE = new CommonNewInstanceInputDialogHelper();

    private String mTitle;
    private String mMsgContent;
    /**
     * Holds 0 by default and again after every show.
     */
    private int mMsgNumber;
    private String mFirstButtonText;
    private String mSecButtonText;
    private IDialogButtonOnClickListener mListener;

    public static CommonNewInstanceInputDialogHelper getInstance() {
        return INSTANCE;
    }

    private CommonNewInstanceInputDialogHelper() {
    }

    public CommonNewInstanceInputDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    /** The text the field starts with. */
    public CommonNewInstanceInputDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    /** Most characters the field takes; 0: no limit. */
    public CommonNewInstanceInputDialogHelper setMsgNumber(int msgNumber) {
        mMsgNumber = msgNumber;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    public CustomDialog show() {
        Activity top = CommonDialogHelper.topActivity();
        // The listener and limit are copied into locals so the click and text lambdas keep this
        // dialog's values after the fields are cleared at the end of show.
        IDialogButtonOnClickListener listener = mListener;
        int max = mMsgNumber;
        // With no top activity the dialog stays null and all view setup is skipped. The fields are
        // still cleared, and null is returned.
        CustomDialog dialog = top == null ? null : new CustomDialog(top, R.style.common_dialog_helper);
        if (dialog != null) {
            dialog.setContentView(R.layout.common_new_instance_input_dialog_helper);
            ((TextView) dialog.findViewById(R.id.input_dialog_helper_title)).setText(mTitle);
            EditText edit = dialog.findViewById(R.id.input_dialog_helper_edit);
            TextView count = dialog.findViewById(R.id.input_dialog_helper_count);
            // Only a positive limit installs the filter and counter; a negative value is handled
            // like 0.
            if (max > 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int c, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int c) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        count.setText(s.length() + "/" + max);
                    }
                });
            } else {
                count.setVisibility(View.GONE);
            }
            String text = mMsgContent == null ? "" : mMsgContent;
            // For example, a 30-character starting text with a limit of 20 keeps its first 20
            // characters.
            if (max > 0 && text.length() > max) {
                text = text.substring(0, max);
            }
            edit.setText(text);
            // Puts the cursor after the starting text.
            edit.setSelection(text.length());
            TextView first = dialog.findViewById(R.id.input_dialog_helper_first);
            TextView sec = dialog.findViewById(R.id.input_dialog_helper_sec);
            // A null label keeps the layout's own text; text containing '<' is shown as HTML by
            // HelperDialog.styled.
            if (mFirstButtonText != null) {
                first.setText(HelperDialog.styled(mFirstButtonText));
            }
            if (mSecButtonText != null) {
                sec.setText(HelperDialog.styled(mSecButtonText));
            }
            first.setOnClickListener(v -> {
                // The dialog is closed before the listener runs, so the listener may open another
                // dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.firstButtonClick();
                }
            });
            sec.setOnClickListener(v -> {
                // Because of the trim, whitespace-only input counts as empty; it shows a toast and
                // returns, so the dialog stays open and the listener is not called.
                String input = edit.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showShort("内容不能为空");
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.secButtonClick(input);
                }
            });
            dialog.show();
        }
        // The reset runs whether or not a dialog was built.
        mTitle = null;
        mMsgContent = null;
        mMsgNumber = 0;
        mFirstButtonText = null;
        mSecButtonText = null;
        mListener = null;
        return dialog;
    }
}

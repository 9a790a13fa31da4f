package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.Utils;

/**
 * Two-button message dialog on the top activity, built anew on each show (with an optional warn
 * line and a back-key callback). The set* calls describe the next dialog; dissmissDialog closes the
 * last one shown.
 */
public class CommonNewInstanceDialogHelper {

    private static final CommonNewInstanceDialogHelper INSTANCE = new CommonNewInstanceDialogHelper();

    private Dialog mDialog;

    private String mTitle;
    private String mMsgContent;
    private String mFirstButtonText;
    private String mSecButtonText;
    private String mDefaultWarn;
    private OnWarnClickListener mWarnClickListener;
    private IDialogButtonOnClickListener mListener;
    private IDialogListener mBackListener;

    public static CommonNewInstanceDialogHelper getInstance() {
        return INSTANCE;
    }

    public CommonNewInstanceDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonNewInstanceDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public CommonNewInstanceDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonNewInstanceDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    /**
     * @param warn a line under the message (may hold markup); empty hides it
     */
    public CommonNewInstanceDialogHelper setDefaultWarn(String warn) {
        mDefaultWarn = warn;
        return this;
    }

    public CommonNewInstanceDialogHelper setWarnClickListener(OnWarnClickListener listener) {
        mWarnClickListener = listener;
        return this;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Its onKeyBack runs when back is pressed on the dialog.
     */
    public CommonNewInstanceDialogHelper setDialogBackListener(IDialogListener listener) {
        mBackListener = listener;
        return this;
    }

    /**
     * @param cancel [0] back and outside taps close it
     * @return the dialog shown (a blank, unshown one when there is no activity to show it on)
     */
    public CustomDialog show(boolean... cancel) {
        IDialogButtonOnClickListener listener = mListener;
        IDialogListener backListener = mBackListener;
        Activity top = CommonDialogHelper.topActivity();
        CustomDialog dialog;
        if (top != null) {
            dialog = new HelperDialog(top)
                    .texts(mTitle, mMsgContent, 0, false)
                    .warn(mDefaultWarn, mWarnClickListener)
                    .buttons(mFirstButtonText, listener == null ? null : listener::firstButtonClick,
                            mSecButtonText, listener == null ? null : listener::secButtonClick)
                    .onBack(backListener == null ? null : backListener::onKeyBack)
                    .cancel(cancel);
            dialog.show();
            mDialog = dialog;
        } else {
            dialog = new CustomDialog(Utils.getContext());
        }
        mTitle = null;
        mMsgContent = null;
        mFirstButtonText = null;
        mSecButtonText = null;
        mDefaultWarn = null;
        mWarnClickListener = null;
        mListener = null;
        mBackListener = null;
        return dialog;
    }

    public void dissmissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went with its activity
            }
        }
        mDialog = null;
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    public interface OnWarnClickListener {
        /**
         * @param warnView the warn line, for the caller to update
         */
        void onWarnClick(TextView warnView);
    }
}

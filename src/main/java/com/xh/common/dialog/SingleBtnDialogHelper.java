package com.xh.common.dialog;

import android.app.Activity;

/**
 * A message dialog with one button on the top activity. The set* calls describe the next dialog;
 * show uses them up; dissmissDialog closes the last one shown.
 */
public class SingleBtnDialogHelper {

    public interface DialogCallBack {
        void onButtonClick();
    }

    private static final SingleBtnDialogHelper INSTANCE = new SingleBtnDialogHelper();

    private HelperDialog mDialog;
    private String mMsgContent;
    private String mSecButtonText;
    private int mContentSize;
    private DialogCallBack mCallBack;

    public static SingleBtnDialogHelper getInstance() {
        return INSTANCE;
    }

    private SingleBtnDialogHelper() {
    }

    public SingleBtnDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    /** The button's text; "OK" unless set. */
    public SingleBtnDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    /**
     * @param sp message text size
     */
    public SingleBtnDialogHelper setContentSize(int sp) {
        mContentSize = sp;
        return this;
    }

    /** Runs after the button closed the dialog; null: nothing more. */
    public SingleBtnDialogHelper setCallBackListener(DialogCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    /**
     * @param cancel [0] back and outside taps close it
     */
    public void show(boolean... cancel) {
        dissmissDialog();
        DialogCallBack callBack = mCallBack;
        Activity top = CommonDialogHelper.topActivity();
        if (top != null) {
            String text = mSecButtonText == null ? top.getString(com.xh.smartclasstch.R.string.common_dialog_helper_sure) : mSecButtonText;
            mDialog = new HelperDialog(top)
                    .texts(null, mMsgContent, mContentSize, false)
                    .buttons(null, null, text, callBack == null ? null : callBack::onButtonClick)
                    .cancel(cancel);
            mDialog.show();
        }
        mMsgContent = null;
        mSecButtonText = null;
        mContentSize = 0;
        mCallBack = null;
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
}

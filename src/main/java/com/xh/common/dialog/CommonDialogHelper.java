package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

/**
 * App-wide dialogs on the top activity: the one progress dialog, a two-button message dialog
 * (show) and a one-button one (showSingleDialog). The set* calls describe the next dialog; each
 * show uses them up.
 */
public class CommonDialogHelper {

    private static final CommonDialogHelper INSTANCE = new CommonDialogHelper();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Dialog mProgress;
    private HelperDialog mDialog;
    private HelperDialog mSingleDialog;

    private String mTitle;
    private String mMsgContent;
    private String mFirstButtonText;
    private String mSecButtonText;
    private int mContentSize;
    private boolean mSingleLine = true;
    private IDialogButtonOnClickListener mListener;

    public static CommonDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * @param cancelable whether back closes the progress dialog
     */
    public void showProgress(boolean cancelable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> showProgress(cancelable));
            return;
        }
        Activity top = topActivity();
        if (top == null) {
            return;
        }
        if (mProgress != null && mProgress.isShowing() && mProgress.getOwnerActivity() == top) {
            mProgress.setCancelable(cancelable);
            return;
        }
        hideProgress();
        mProgress = newProgress(top, cancelable);
        mProgress.show();
    }

    public void hideProgress() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(this::hideProgress);
            return;
        }
        dismiss(mProgress);
        mProgress = null;
    }

    /**
     * A progress dialog of the caller's own, apart from the shared one; the caller dismisses it.
     */
    public Dialog getAndShowProgress(boolean cancelable) {
        Activity top = topActivity();
        if (top == null) {
            // nothing to show it on: an unshown dialog keeps the caller's dismiss() harmless
            return new Dialog(Utils.getContext());
        }
        Dialog progress = newProgress(top, cancelable);
        progress.show();
        return progress;
    }

    public CommonDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public CommonDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    /**
     * @param sp message text size
     */
    public CommonDialogHelper setContentSize(int sp) {
        mContentSize = sp;
        return this;
    }

    /**
     * The message is one line unless set to false.
     */
    public CommonDialogHelper setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        return this;
    }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Two-button dialog; the first button reads "cancel" unless set.
     *
     * @param cancel [0] back and outside taps close it, [1] back closes it anyway
     */
    public void show(boolean... cancel) {
        dissmissDialog();
        mDialog = build(R.string.common_dialog_helper_cancel, mSecButtonText, cancel);
    }

    /**
     * One-button dialog; the button reads "OK" unless set.
     */
    public void showSingleDialog(boolean... cancel) {
        dissmissSingleDialog();
        mSingleDialog = build(R.string.common_dialog_helper_sure, null, cancel);
    }

    public void dissmissDialog() {
        dismiss(mDialog);
        mDialog = null;
    }

    public void dissmissSingleDialog() {
        dismiss(mSingleDialog);
        mSingleDialog = null;
    }

    /**
     * @param firstDefault text of the first button when none was set
     */
    private HelperDialog build(int firstDefault, String sec, boolean[] cancel) {
        IDialogButtonOnClickListener listener = mListener;
        Activity top = topActivity();
        HelperDialog dialog = null;
        if (top != null) {
            String first = mFirstButtonText == null ? top.getString(firstDefault) : mFirstButtonText;
            dialog = new HelperDialog(top)
                    .texts(mTitle, mMsgContent, mContentSize, mSingleLine)
                    .buttons(first, listener == null ? null : listener::firstButtonClick,
                            sec, listener == null ? null : listener::secButtonClick)
                    .cancel(cancel);
            dialog.show();
        }
        reset();
        return dialog;
    }

    private void reset() {
        mTitle = null;
        mMsgContent = null;
        mFirstButtonText = null;
        mSecButtonText = null;
        mContentSize = 0;
        mSingleLine = true;
        mListener = null;
    }

    private static Dialog newProgress(Activity activity, boolean cancelable) {
        Dialog dialog = new Dialog(activity, R.style.common_dialog_helper);
        dialog.setContentView(R.layout.common_dialog_helper_progress);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    static Activity topActivity() {
        Activity top = ContextMessage.getTopActivity();
        return top == null || top.isFinishing() ? null : top;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went with its activity
            }
        }
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }
}

/*
 * Shows a centered name-input dialog over the activity that was on top when this object was
 * created, with a live count of remaining characters, and passes non-empty input to a callback.
 * Callers set the initial text, hint, button text, length limit and callback first, because show()
 * reads them while building the view through createConfirmAlert and showDialog. show() also
 * registers a lifecycle listener on the host so that host events 7 and 8 close the dialog through
 * dissmissDialog. Confirming with a callback present does not close the dialog; the caller closes
 * it with dissmissDialog, and each dismissal unregisters the listener and, when a callback was
 * set, calls its dismiss().
 */
package com.xh.smartclasstch.homepage.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.dialog.CustomInputDialog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.lang.ref.WeakReference;

public class CreatePackageInputDialog {
    /**
     * Initial field text; it is trimmed before being shown and cut to maxInputValue by the length
     * filter.
     */
    private String msgContent = "";
    private String msgHint;
    private String confirmText;
    /**
     * Maximum character count, 18 unless changed; it sets both the length filter and the starting
     * value of the remaining-count label.
     */
    private int maxInputValue = 18;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private View tvSecButton;
    private EditText etDialogContent;
    private TextView tvNum;
    private CustomInputDialog confirmDialog;
    /**
     * Host activity, taken from the top activity when this object is constructed and held weakly
     * so the dialog object does not keep it alive; it serves as the dialog's context and as the
     * target of lifecycle registration.
     */
    private WeakReference<BaseActivity> weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int event) {
            if (weakReference == null) {
                return;
            }
            // Ignores lifecycle events from any activity other than the host.
            if (activity != weakReference.get()) {
                return;
            }
            // 7、8：宿主Activity的生命周期事件，此时关闭对话框
            if (event == 7 || event == 8) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    dissmissDialog();
                }
            }
        }
    };

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
    }

    /**
     * @param cacel 是否能取消（包括触摸外部取消）
     */
    public void show(boolean... cacel) {
        // Builds and shows a new dialog on every call; with no argument the dialog keeps its
        // default cancel behavior, and only the first argument is used.
        confirmDialog = createConfirmAlert(dialogButtonOnClickListener);
        if (cacel.length > 0) {
            confirmDialog.setCancelable(cacel[0]);
            confirmDialog.setCanceledOnTouchOutside(cacel[0]);
        }
        // The lifecycle listener is added only after confirmDialog exists, so a host event always
        // has a dialog to close.
        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
    }

    public void setMsgHint(String msgHint) {
        this.msgHint = msgHint;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * @param maxInputValue 可输入文字的最大长度
     */
    public void setMaxInputValue(int maxInputValue) {
        this.maxInputValue = maxInputValue;
    }


    /**
     * 显示输入对话框
     *
     * @param listener 按钮点击事件监听
     */
    private CustomInputDialog createConfirmAlert(IDialogButtonOnClickListener... listener) {
        // Inflated without a parent; showDialog installs it as the window content.
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_create_package_name, null);

        tvSecButton = view.findViewById(R.id.tv_confirm);
        etDialogContent = view.findViewById(R.id.etDialogContent);
        tvNum = view.findViewById(R.id.tv_num);
        // The filter caps typed, pasted and programmatically set text, so an initial text longer
        // than the limit is cut and the counter below never goes negative.
        etDialogContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputValue)});
        if (!TextUtils.isEmpty(msgHint)) {
            etDialogContent.setHint(msgHint);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            ((TextView) tvSecButton).setText(confirmText);
        }

        etDialogContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = etDialogContent.getText().toString();
                int length = maxInputValue;
                if (!TextUtils.isEmpty(editStr)) {
                    length = maxInputValue - editStr.length();
                }
                tvNum.setText(String.valueOf(length));
            }
        });

        etDialogContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action confirms; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doConfirmEvent(listener);
                    return true;
                }
                return false;
            }
        });

        // The button confirms through the same path as the Done action, with rapid repeated taps
        // filtered by the base listener.
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                doConfirmEvent(listener);
            }
        });

        //清空首尾空格
        msgContent = msgContent.trim();

        // The dialog is shown before the text is set; since the watcher is already attached,
        // setting the text also fills in the counter.
        CustomInputDialog customDialog = showDialog(view);
        etDialogContent.setText(msgContent);

        etDialogContent.requestFocus();
        // The keyboard is requested 300 ms later on the shared handler rather than immediately.
        Utils.sHandler.postDelayed(() -> KeyboardUtils.showSoftInput(etDialogContent), 300);

        // Moves the cursor to the end of the initial text; any failure from setSelection is
        // printed and ignored.
        if (!TextUtils.isEmpty(etDialogContent.getText().toString())) {
            int length = etDialogContent.getText().length();
            if (length > 0) {
                try {
                    etDialogContent.setSelection(length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Uses the listener captured at creation, so clearing dialogButtonOnClickListener in
        // dissmissDialog does not stop this dismiss() call.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (weakReference.get() != null) {
                    weakReference.get().removeActivityLifeListener(mActivityLifeListener);
                }
                if (listener != null && listener.length > 0 && listener[0] != null) {
                    listener[0].dismiss();
                }
            }
        });
        return customDialog;
    }

    /**
     * With no callback, confirming only hides the keyboard and closes the dialog; with one, empty
     * text shows a toast and keeps the dialog open, and any other text is passed on untrimmed with
     * the dialog still showing, so whitespace-only text counts as input.
     */
    private void doConfirmEvent(IDialogButtonOnClickListener[] listener) {
        try {
            if (listener == null || listener.length <= 0 || listener[0] == null) {
                KeyboardUtils.hideSoftInput(etDialogContent);
                dissmissDialog();
                return;
            }
            String content = etDialogContent.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                KeyboardUtils.hideSoftInput(etDialogContent);
                listener[0].confirmClick(content);
            } else {
                ToastUtils.showShort("请输入内容");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Dialog
     */
    public CustomInputDialog showDialog(View view) {
        // Falls back to the current top activity only when the reference itself is null.
        if (weakReference == null) {
            weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        }
        CustomInputDialog customDialog = new CustomInputDialog(weakReference.get());
        // The window content is replaced after show(), swapping the default dialog layout for the
        // inflated view.
        customDialog.show();
        Window window = customDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the soft keyboard so the
        // input field can receive typing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setDimAmount(0.2f);
        WindowManager.LayoutParams params = window.getAttributes();

        // With center gravity, a y offset of -20 places the dialog 20 pixels above the screen
        // center.
        params.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        return customDialog;
    }

    /**
     * 隐藏Dialog
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            tvSecButton = null;
            etDialogContent = null;
            confirmDialog.onDetachedFromWindow();
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 输入对话框的回调
     */
    public interface IDialogButtonOnClickListener {

        /**
         * 输入内容点击确定回调
         *
         * @param text 输入框内容
         */
        void confirmClick(String text);

        /**
         * dialog消失的时候出发的回调
         */
        void dismiss();
    }
}

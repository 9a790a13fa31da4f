/*
 * A message dialog with a confirm button and an optional cancel button. The caller makes it with
 * newInstance, which stores width and height resources, then sets text, colours, sizes and
 * listeners through chained setters before showing it. onCreateView applies these to the layout,
 * with a resource of 0 meaning "keep the default". onStart sizes the window from the stored
 * dimensions. Confirm either calls its listener or dismisses; cancel calls its listener and always
 * dismisses.
 */
package com.xh.common.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.xh.smartclasstch.R;

/**
 * A message with one or two buttons (confirm, cancel), sized by dimension resources. Text, colour
 * and size of the message and the buttons are set before it is shown.
 */
public class MessageDialogFragment extends DialogFragment {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    /**
     * Every resource field uses 0 for "not set": the layout's colour and size stay, button texts
     * fall back to confirm and cancel strings, and the window wraps its content.
     */
    private int mWidthRes;
    private int mHeightRes;
    private boolean mSingleButton;
    private String mContent = "";
    private int mContentColorRes;
    private int mContentSizeRes;
    private int mConfirmTextRes;
    private int mConfirmColorRes;
    private int mConfirmSizeRes;
    private int mCancelTextRes;
    private int mCancelColorRes;
    private int mCancelSizeRes;
    private OnConfirmClickListener mConfirmListener;
    private OnCancelClickListener mCancelListener;

    public static MessageDialogFragment newInstance(int widthRes, int heightRes) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.mWidthRes = widthRes;
        fragment.mHeightRes = heightRes;
        return fragment;
    }

    public MessageDialogFragment setIsSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    public MessageDialogFragment setContentInfo(String content, int colorRes, int sizeRes) {
        mContent = content;
        mContentColorRes = colorRes;
        mContentSizeRes = sizeRes;
        return this;
    }

    public MessageDialogFragment setOnDoubleBtnTextInfo(int confirmTextRes, int confirmColorRes, int confirmSizeRes,
                                                        int cancelTextRes, int cancelColorRes, int cancelSizeRes) {
        mConfirmTextRes = confirmTextRes;
        mConfirmColorRes = confirmColorRes;
        mConfirmSizeRes = confirmSizeRes;
        mCancelTextRes = cancelTextRes;
        mCancelColorRes = cancelColorRes;
        mCancelSizeRes = cancelSizeRes;
        return this;
    }

    public MessageDialogFragment setOnConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public MessageDialogFragment setOnCancelClickListener(OnCancelClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_dialog_fragment, container, false);
        TextView content = view.findViewById(R.id.message_dialog_fragment_content);
        TextView confirm = view.findViewById(R.id.message_dialog_fragment_confirm);
        TextView cancel = view.findViewById(R.id.message_dialog_fragment_cancel);
        style(content, mContent, mContentColorRes, mContentSizeRes);
        // Button texts fall back to the app's confirm and cancel strings when no text resource was
        // given.
        style(confirm, mConfirmTextRes != 0 ? getString(mConfirmTextRes) : getString(R.string.confirm), mConfirmColorRes, mConfirmSizeRes);
        style(cancel, mCancelTextRes != 0 ? getString(mCancelTextRes) : getString(R.string.cancel), mCancelColorRes, mCancelSizeRes);
        // In single-button mode both the cancel button and the divider are hidden.
        cancel.setVisibility(mSingleButton ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.message_dialog_fragment_divider).setVisibility(mSingleButton ? View.GONE : View.VISIBLE);
        // A confirm listener replaces the default dismissal: with a listener set the dialog stays
        // open unless the listener closes it.
        confirm.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            } else {
                dismissAllowingStateLoss();
            }
        });
        // Cancel always closes the dialog, after its listener has run.
        cancel.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
            // The state-loss variant closes the dialog even if the host's state has already been
            // saved.
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window may be absent, so the window is styled only when both exist.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // A transparent window lets the layout's own background and corners show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a width resource of 0 gives WRAP_CONTENT; a width resource of 300 dp gives
            // its pixel size on this screen.
            window.setLayout(size(mWidthRes, ViewGroup.LayoutParams.WRAP_CONTENT), size(mHeightRes, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int size(int res, int def) {
        // getDimensionPixelSize rounds the dimension to whole pixels.
        return res != 0 ? getResources().getDimensionPixelSize(res) : def;
    }

    private void style(TextView view, String text, int colorRes, int sizeRes) {
        view.setText(text);
        if (colorRes != 0) {
            // A colour resource of 0 keeps the colour set in the layout.
            view.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
        }
        if (sizeRes != 0) {
            // getDimension already returns pixels, so the size is set in PX; using SP would scale
            // it a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
        }
    }
}

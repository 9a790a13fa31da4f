/*
 * Builds, in code, a white vertical card with a title, a message and a tappable confirm text; a
 * tap on the confirm text dismisses the dialog and then calls the listener's onConfirm. The
 * setters only store values that onCreate reads. Dialog.onCreate runs once, on the first show, so
 * the setters must be called before that. Calls made later do not change the views already built.
 */
package com.xh.teasynplayer.tea.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.dialog.BaseDialog;
import com.xh.common.dialog.listener.IDialogListener;

/**
 * Hint with a title, a text and one confirm button.
 */
public class MsgHintDialog extends BaseDialog {

    private String mTitle;
    private String mText;
    private String mConfirm = "确定";
    private IDialogListener mDialogListener;

    public MsgHintDialog(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setConfirm(String confirm) {
        mConfirm = confirm;
    }

    public void setDialogListener(IDialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels for this screen: density 2.0 gives 48 px of padding around the
        // card and 24 px above and below the message.
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackground(new ColorDrawable(Color.WHITE));
        TextView title = new TextView(getContext());
        title.setText(mTitle);
        // The one-argument setTextSize takes sp, so the title scales with the user's font size
        // setting.
        title.setTextSize(20);
        root.addView(title);
        TextView text = new TextView(getContext());
        text.setText(mText);
        text.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(text);
        TextView confirm = new TextView(getContext());
        confirm.setText(mConfirm);
        confirm.setOnClickListener(v -> {
            // Dismiss comes first, so the listener runs with the dialog already closing; with no
            // listener the tap only dismisses.
            dismiss();
            if (mDialogListener != null) {
                mDialogListener.onConfirm();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}

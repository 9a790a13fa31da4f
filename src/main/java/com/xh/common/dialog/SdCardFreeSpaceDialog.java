package com.xh.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xh.smartclasstch.R;

/**
 * Warns that the device is short of space before a class is recorded: go on as it is, or go on
 * without recording. Either button closes it first.
 */
public class SdCardFreeSpaceDialog extends BaseDialog {

    public interface OnFreeSpaceListener {
        /** "go on" was pressed; which is the check's id. */
        void onFirstClick(int which);

        /** "go on without recording" was pressed; id is the check's id. */
        void onSecondClick(int id);
    }

    public SdCardFreeSpaceDialog(Context context, String freeSpace, int id, OnFreeSpaceListener listener) {
        super(context);
        setContentView(R.layout.common_dialog_helper);
        ((TextView) findViewById(R.id.dialog_helper_title)).setText(R.string.sd_card_free_space_dialog_title);
        ((TextView) findViewById(R.id.dialog_helper_msg)).setText(
                context.getString(R.string.sd_card_free_space_dialog_msg, freeSpace));
        findViewById(R.id.dialog_helper_warn).setVisibility(View.GONE);
        TextView first = findViewById(R.id.dialog_helper_first);
        TextView sec = findViewById(R.id.dialog_helper_sec);
        first.setText(R.string.sd_card_free_space_dialog_go_on);
        sec.setText(R.string.sd_card_free_space_dialog_no_record);
        first.setOnClickListener(v -> {
            dismiss();
            listener.onFirstClick(id);
        });
        sec.setOnClickListener(v -> {
            dismiss();
            listener.onSecondClick(id);
        });
    }
}

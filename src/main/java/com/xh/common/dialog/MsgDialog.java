/*
 * Message dialog built on the helper layout: the warn line and first button are hidden, and the
 * second button becomes a single "sure" button that only closes the dialog. The title stays hidden
 * until setTitle gives non-empty text. toShow() skips showing on a finishing or destroyed
 * activity.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.smartclasstch.R;

/**
 * A message (optionally titled) with one button that closes it; toShow() shows it only while its
 * activity is alive.
 */
public class MsgDialog extends BaseDialog {

    private final TextView mTvTitle;
    private final TextView mTvMsg;
    private final Context mHost;

    public MsgDialog(Context context) {
        super(context);
        mHost = context;
        setContentView(R.layout.common_dialog_helper);
        mTvTitle = findViewById(R.id.dialog_helper_title);
        mTvMsg = findViewById(R.id.dialog_helper_msg);
        // Hiding the warn line and first button leaves the second button as the only one.
        findViewById(R.id.dialog_helper_warn).setVisibility(View.GONE);
        findViewById(R.id.dialog_helper_first).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.dialog_helper_sec);
        ok.setText(R.string.common_dialog_helper_sure);
        ok.setOnClickListener(v -> dismiss());
        // The title is hidden up front, so an untitled message needs no setTitle call.
        mTvTitle.setVisibility(View.GONE);
    }

    public MsgDialog setText(String text) {
        // Unlike the title, the message view stays visible even for empty text.
        mTvMsg.setText(HelperDialog.styled(text));
        return this;
    }

    public MsgDialog setTitle(String title) {
        mTvTitle.setText(HelperDialog.styled(title));
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public void toShow() {
        // A context that is not an activity is shown without this check.
        if (mHost instanceof Activity && (((Activity) mHost).isFinishing() || ((Activity) mHost).isDestroyed())) {
            return;
        }
        show();
    }
}

package com.xh.common.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xh.smartclasstch.R;

/**
 * The message dialog the dialog helpers build: title, message, an optional warn line and up to
 * two buttons. A button shows only when it has text; a click closes the dialog, then runs its
 * action.
 */
final class HelperDialog extends CustomDialog {

    private Runnable mOnBack;
    private boolean mBackCloses;

    HelperDialog(@NonNull Context context) {
        super(context, R.style.common_dialog_helper);
        setContentView(R.layout.common_dialog_helper);
    }

    /** Text with markup (font, br, u) is shown as HTML. */
    static CharSequence styled(String text) {
        if (text == null) {
            return "";
        }
        return text.contains("<") ? Html.fromHtml(text) : text;
    }

    HelperDialog texts(String title, String msg, int contentSizeSp, boolean singleLine) {
        setText(R.id.dialog_helper_title, title);
        TextView tvMsg = findViewById(R.id.dialog_helper_msg);
        setText(R.id.dialog_helper_msg, msg);
        if (contentSizeSp > 0) {
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
        }
        tvMsg.setSingleLine(singleLine);
        if (singleLine) {
            tvMsg.setEllipsize(TextUtils.TruncateAt.END);
        }
        return this;
    }

    HelperDialog warn(String warn, CommonNewInstanceDialogHelper.OnWarnClickListener listener) {
        TextView tvWarn = setText(R.id.dialog_helper_warn, warn);
        if (listener != null) {
            tvWarn.setOnClickListener(v -> listener.onWarnClick(tvWarn));
        }
        return this;
    }

    HelperDialog buttons(String first, Runnable onFirst, String sec, Runnable onSec) {
        setButton(R.id.dialog_helper_first, first, onFirst);
        setButton(R.id.dialog_helper_sec, sec, onSec);
        return this;
    }

    /**
     * @param flags [0] back and outside taps close the dialog, [1] back closes it even when [0]
     *              is false; no flags keep the dialog default (closable)
     */
    HelperDialog cancel(boolean... flags) {
        if (flags != null && flags.length > 0) {
            setCancelable(flags[0]);
            setCanceledOnTouchOutside(flags[0]);
            mBackCloses = flags.length > 1 && flags[1];
        }
        return this;
    }

    HelperDialog onBack(Runnable onBack) {
        mOnBack = onBack;
        return this;
    }

    @Override
    public void onBackPressed() {
        if (mOnBack != null) {
            mOnBack.run();
        }
        if (mBackCloses) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private TextView setText(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(styled(text));
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return tv;
    }

    private void setButton(int id, String text, Runnable action) {
        TextView tv = setText(id, text);
        tv.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
    }
}

/*
 * Offers four durations as buttons. A choice dismisses the dialog and gives its length in
 * milliseconds to the observer. The cancel button, and any other cancel of the dialog, reach
 * onCancel instead.
 */
package com.xh.stu.weiget;

import android.app.Activity;
import android.widget.TextView;

import com.xh.common.dialog.BaseDialog;
import com.xh.smartclasstch.R;

/**
 * How long a student permission (photo taking) stays open: 5, 10 or 30 minutes, or until closed.
 */
public class PermissionOpenTimeDialog extends BaseDialog {

    public interface PublishCloudBeanObserver {
        /** @param millies how long it stays open; 0: until closed */
        void onConfirmClick(long millies);

        void onCancel();
    }

    /**
     * One minute in milliseconds; for example, 5 * MINUTE is 300000.
     */
    private static final long MINUTE = 60 * 1000L;

    public PermissionOpenTimeDialog(Activity activity, PublishCloudBeanObserver observer) {
        super(activity);
        setContentView(R.layout.permission_open_time_dialog);
        bind(R.id.permission_open_time_dialog_5, 5 * MINUTE, observer);
        bind(R.id.permission_open_time_dialog_10, 10 * MINUTE, observer);
        bind(R.id.permission_open_time_dialog_30, 30 * MINUTE, observer);
        bind(R.id.permission_open_time_dialog_always, 0, observer);
        findViewById(R.id.permission_open_time_dialog_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> observer.onCancel());
    }

    private void bind(int viewId, long millies, PublishCloudBeanObserver observer) {
        TextView view = findViewById(viewId);
        view.setOnClickListener(v -> {
            // dismiss, unlike cancel, does not fire the cancel listener, so a choice never also
            // reports onCancel.
            dismiss();
            observer.onConfirmClick(millies);
        });
    }
}

package com.xh.common.manager;

import android.app.Activity;
import android.text.format.Formatter;

import com.xh.common.dialog.SdCardFreeSpaceDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

/**
 * Watches the device's free space while a classroom is open: before a class starts (and is
 * recorded) the teacher is warned when it is short, and while the classroom is open it is checked
 * every few minutes.
 */
public class SDCardFreeSpaceManager {

    /** Below this a class recording may fail. */
    private static final long MIN_FREE_BYTES = 1024L * 1024 * 1024;
    private static final long CHECK_PERIOD_MS = 5 * 60 * 1000L;

    private static final SDCardFreeSpaceManager INSTANCE = new SDCardFreeSpaceManager();

    private SdCardFreeSpaceDialog dialog;
    private final Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            if (freeBytes() < MIN_FREE_BYTES) {
                ToastUtils.showShort("设备存储空间不足，请及时清理");
            }
            Utils.sHandler.postDelayed(this, CHECK_PERIOD_MS);
        }
    };

    public static SDCardFreeSpaceManager getInstance() {
        return INSTANCE;
    }

    private SDCardFreeSpaceManager() {
    }

    /** Starts the periodic check. */
    public void init() {
        cancelTimer();
        Utils.sHandler.postDelayed(periodicCheck, CHECK_PERIOD_MS);
    }

    public void cancelTimer() {
        Utils.sHandler.removeCallbacks(periodicCheck);
    }

    /** Stops the check and closes the warning. */
    public void clear() {
        cancelTimer();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * True when there is space enough to go on at once. Otherwise the warning opens and the
     * listener hears the teacher's choice with this id.
     */
    public boolean upClassOrCommentBeforeCheck(int id, SdCardFreeSpaceDialog.OnFreeSpaceListener listener) {
        long free = freeBytes();
        if (free >= MIN_FREE_BYTES) {
            return true;
        }
        Activity top = ContextMessage.getTopActivity();
        if (top == null || top.isFinishing()) {
            return true;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new SdCardFreeSpaceDialog(top, Formatter.formatFileSize(top, free), id, listener);
        dialog.show();
        return false;
    }

    private static long freeBytes() {
        return Utils.getContext().getFilesDir().getUsableSpace();
    }
}

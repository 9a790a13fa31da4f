package com.xh.microclass.restore;

/**
 * Listener of the micro lessons whose upload must be resumed.
 */
public class OnNeedRestoreNumChangeHelper {

    public interface OnNeedRestoreNumChangeListener {
        /**
         * @param state the count is final (no resume running)
         * @param total micro lessons still to upload
         */
        void onChanged(boolean state, int total);
    }
}

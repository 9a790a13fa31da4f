package com.xh.signtip.listener;

/**
 * Listener of the class countdown.
 */
public class OnTimeHelper {

    public interface OnTimeListener {

        /**
         * @param isShowTime whether the remaining time is shown (class running with a set end)
         * @param isShowBody whether the floating tool shows its body
         * @param time       remaining seconds of the class
         */
        void onTime(boolean isShowTime, boolean isShowBody, long time);
    }
}

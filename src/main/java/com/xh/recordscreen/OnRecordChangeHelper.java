package com.xh.recordscreen;

/**
 * Listener of the number of screen recordings not uploaded yet.
 */
public class OnRecordChangeHelper {

    public interface OnRecordChangeListener {
        void onChange(int noUploadCount);
    }
}

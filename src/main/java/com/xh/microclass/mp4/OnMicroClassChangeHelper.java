package com.xh.microclass.mp4;

/**
 * Listener of the number of recorded micro lessons not uploaded yet.
 */
public class OnMicroClassChangeHelper {

    public interface OnMicroClassChangeListener {
        void onChange(int noUploadCount);
    }
}

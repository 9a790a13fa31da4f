// Stand-in for the micro-lesson video recorder of the modular build (device screen and microphone capture, not available here): nothing is recorded, so nothing waits for upload.
package com.xh.microclass.mp4;

import android.app.Activity;

public class RecordMp4Manager {

    private static final RecordMp4Manager INSTANCE = new RecordMp4Manager();

    public static RecordMp4Manager getInstance() {
        return INSTANCE;
    }

    private RecordMp4Manager() {
    }

    public void addMicroClassChangeListener(OnMicroClassChangeHelper.OnMicroClassChangeListener listener) {
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeHelper.OnMicroClassChangeListener listener) {
    }

    public int getNoUploadNum() {
        return 0;
    }

    public void showMicroClassDialog(Activity activity) {
    }
}

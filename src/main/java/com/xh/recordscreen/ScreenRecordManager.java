// Stand-in for the classroom screen recorder (device screen capture and upload): nothing can be recorded here, so no recording permission is held.
package com.xh.recordscreen;

public class ScreenRecordManager {

    private static final ScreenRecordManager INSTANCE = new ScreenRecordManager();

    private int recordType;

    public static ScreenRecordManager getInstance() {
        return INSTANCE;
    }

    private ScreenRecordManager() {
    }

    public void init() {
    }

    /**
     * Recording as video: not available here.
     */
    public boolean isHasMp4Permission() {
        return false;
    }

    /**
     * Recording as courseware playback: not available here.
     */
    public boolean isHasCwpPermission() {
        return false;
    }

    /** Told when the recording permissions change; they never do here. */
    public interface OnRecordPermissionListener {
        void onRecordPermissionChanged();
    }

    private OnRecordPermissionListener recordPermissionListener;

    public void setOnRecordPermissionListener(OnRecordPermissionListener listener) {
        recordPermissionListener = listener;
    }

    public void clearRecordPermissionListener() {
        recordPermissionListener = null;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void enterDesk(android.app.Activity activity) {
    }

    public void exitDesk() {
    }

    /** A start / stop request from the micro-lesson buttons: nothing is recorded here. */
    public void doOpenRecord(boolean open) {
    }

    /** Recordings not uploaded yet: none, since nothing is recorded. */
    public int getNoUploadNum() {
        return 0;
    }

    public void showUploadDialog(com.xh.common.base.BaseActivity activity) {
    }

    /** The recorder's status: nothing is being recorded here. */
    public void showRecordStatusDialog(android.app.Activity activity) {
        com.xh.common.util.ToastUtils.showShort("当前没有录制中的课堂");
    }

    /** Listeners of recordings waiting for upload: there are never any here. */
    public void addRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
    }

    public void removeRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
    }
}

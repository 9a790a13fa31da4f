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

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}

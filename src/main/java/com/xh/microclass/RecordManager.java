package com.xh.microclass;

import android.app.Activity;

import com.xh.microclass.assist.RecordAssist;

/**
 * Classroom entry of the micro-class recording: knows the teacher, the classroom and the desktop
 * in front, and starts the recorder app for them.
 */
public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    private Activity mActivity;
    private int mUserId;
    private String mClassRoomId;
    private String mDeskId;
    private String mDeskName;
    private boolean isPrepareDesk;
    private RecordAssist mRecordAssist;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    private RecordManager() {
    }

    public void init(Activity activity, int userId, String classRoomId) {
        mActivity = activity;
        mUserId = userId;
        mClassRoomId = classRoomId;
        mRecordAssist = new RecordAssist(classRoomId, userId);
    }

    public RecordAssist getRecordAssist() {
        if (mRecordAssist == null) {
            mRecordAssist = new RecordAssist(mClassRoomId, mUserId);
        }
        return mRecordAssist;
    }

    /**
     * @param deskId        desktop in front
     * @param deskName      its name, used as the recording's title
     * @param isPrepareDesk it is the preparation desktop
     */
    public void setDeskId(Activity activity, String deskId, String deskName, boolean isPrepareDesk) {
        mActivity = activity;
        mDeskId = deskId;
        mDeskName = deskName;
        this.isPrepareDesk = isPrepareDesk;
    }

    public void updateName(String deskId, String deskName) {
        if (deskId != null && deskId.equals(mDeskId)) {
            mDeskName = deskName;
        }
    }

    /**
     * Records the desktop in front.
     */
    public void startDeskRecord() {
        if (mActivity == null) {
            return;
        }
        getRecordAssist().enterImmediate(mActivity, "", false, mDeskName, java.util.UUID.randomUUID().toString(),
                isPrepareDesk ? 0 : 1, mDeskId, 1, 0L, 0, 0);
    }

    public void clearAll() {
        mActivity = null;
        mDeskId = null;
        mDeskName = null;
        mRecordAssist = null;
    }
}

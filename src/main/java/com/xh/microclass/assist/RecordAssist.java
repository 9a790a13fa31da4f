/*
 * Opens the separate recorder app through its launch intent and passes what it should record as
 * intent extras. Both enterImmediate overloads get their intent from getRecordIntent, which adds
 * the classroom and user ids given to the constructor. If the app is not installed they stop after
 * its toast. The first overload sends a courseware file with its source; the second sends a
 * desktop with its recording id, position, duration and file type.
 */
package com.xh.microclass.assist;

import android.app.Activity;
import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * Starts the micro-class recorder, a separate app ("录课宝"), to record over a courseware file or
 * the desktop. The recording is made and uploaded by that app.
 */
public class RecordAssist {

    /**
     * Package name looked up with the package manager; the recorder must be installed under
     * exactly this name.
     */
    public static final String RECORD_APP_PACKAGE = "com.xuehai.cwpmaker";

    private final String classRoomId;
    private final int userId;

    public RecordAssist(String classRoomId, int userId) {
        this.classRoomId = classRoomId;
        this.userId = userId;
    }

    /**
     * Records (edits again) a courseware file at once.
     */
    public void enterImmediate(Activity activity, String path, String source, int recordType, int editType,
                               String taskName, String sourceId) {
        // A null intent means the recorder is missing and the user was already told, so nothing is
        // started.
        Intent intent = getRecordIntent(activity);
        if (intent == null) {
            return;
        }
        intent.putExtra("path", path);
        intent.putExtra("source", source);
        intent.putExtra("recordType", recordType);
        intent.putExtra("editType", editType);
        intent.putExtra("taskName", taskName);
        intent.putExtra("sourceId", sourceId);
        activity.startActivity(intent);
    }

    /**
     * Records on a desktop of the classroom at once.
     */
    public void enterImmediate(Activity activity, String path, boolean isEdit, String title, String recordId,
                               int deskPosition, String deskId, int recordType, long duration, int editType,
                               int fileType) {
        Intent intent = getRecordIntent(activity);
        if (intent == null) {
            return;
        }
        intent.putExtra("path", path);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("taskName", title);
        intent.putExtra("recordId", recordId);
        intent.putExtra("deskPosition", deskPosition);
        intent.putExtra("deskId", deskId);
        intent.putExtra("recordType", recordType);
        intent.putExtra("duration", duration);
        intent.putExtra("editType", editType);
        intent.putExtra("fileType", fileType);
        activity.startActivity(intent);
    }

    private Intent getRecordIntent(Activity activity) {
        // getLaunchIntentForPackage returns null when no app with this package has a launchable
        // activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(RECORD_APP_PACKAGE);
        if (intent == null) {
            ToastUtils.showShortSafe("请先安装录课宝");
            return null;
        }
        // Extras shared by both overloads, so each start names the classroom and the teacher.
        intent.putExtra("classRoomId", classRoomId);
        intent.putExtra("userId", userId);
        return intent;
    }
}

package com.xh.commbean;

import android.text.TextUtils;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;

/**
 * Broadcast after classrooms were moved, copied, deleted or archived, so every list can update.
 * fromFolderId is the folder the action was taken in ("" at the top level), toFolderId the target
 * folder of a move. classRoomIds and folderIds are comma-separated; moveMap holds the classrooms.
 */
public class MovePackageNotifyBean {
    private final String classRoomIds;
    private final String fromFolderId;
    private final String toFolderId;
    private final HashMap<String, ClassRoomDetail> moveMap;
    private String folderIds = "";

    public MovePackageNotifyBean(String classRoomIds, String fromFolderId, String toFolderId,
                                 HashMap<String, ClassRoomDetail> moveMap) {
        this.classRoomIds = classRoomIds;
        this.fromFolderId = fromFolderId;
        this.toFolderId = toFolderId;
        this.moveMap = moveMap == null ? new HashMap<>() : moveMap;
    }

    /**
     * Taken at the top level: the classrooms go from the all-classrooms list (into toFolderId).
     */
    public boolean isMoveIn() {
        return TextUtils.isEmpty(fromFolderId);
    }

    /**
     * Taken inside folder fromFolderId: the classrooms leave that folder.
     */
    public boolean isMoveOut() {
        return !TextUtils.isEmpty(fromFolderId);
    }

    public String getClassRoomIds() {
        return classRoomIds;
    }

    public String getFromFolderId() {
        return fromFolderId;
    }

    public String getToFolderId() {
        return toFolderId;
    }

    public HashMap<String, ClassRoomDetail> getMoveMap() {
        return moveMap;
    }

    public String getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }

    @Override
    public String toString() {
        return "MovePackageNotifyBean{classRoomIds='" + classRoomIds + "', fromFolderId='" + fromFolderId
                + "', toFolderId='" + toFolderId + "', folderIds='" + folderIds + "', moved=" + moveMap.size() + "}";
    }
}

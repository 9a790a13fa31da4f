package com.xh.business_module.division_class;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

/**
 * The desktop a student-side desktop belongs to in its classroom.
 */
public class StuRelationManager {

    private StuRelationManager() {
    }

    /**
     * The relation of the classroom joined now, or null outside a classroom.
     */
    public static StuRelation getStuRelation() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        if (TextUtils.isEmpty(config.getClassRoomId()) || TextUtils.isEmpty(config.getCurrentClassRoomDeskTopId())) {
            return null;
        }
        return new StuRelation(config.getCurrentClassRoomDeskTopId());
    }

    public static class StuRelation {
        private final String desktopId;

        StuRelation(String desktopId) {
            this.desktopId = desktopId;
        }

        /** The desktop whose tasks this device receives. */
        public String getDesktopId() {
            return desktopId;
        }

        /** The desktop this device shows now. */
        public String getCurrentDesktopId() {
            return desktopId;
        }
    }
}

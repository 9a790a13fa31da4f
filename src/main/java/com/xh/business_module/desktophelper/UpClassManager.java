package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.responsebean.ClassDetailResponseDataBean;

/**
 * Class state from the classroom detail that comes with a class desktop's task list.
 */
public class UpClassManager {

    /** Class mode: no class time set, the teacher starts and continues the class at will. */
    public static final int MODE_AH = 1;
    /** Class mode: the class follows the class time that was set. */
    public static final int MODE_TB = 2;

    public interface OnUpStateListener {
        void onUpState(UpClassStateHelper.UpClassState state, String msg);
    }

    private UpClassManager() {
    }

    /**
     * Takes the class state of the detail (none when it is null).
     */
    public static void checkTaskUpState(ClassDetailResponseDataBean classroomDetail) {
        if (classroomDetail == null) {
            return;
        }
        ClassRoomConfig.getInstance().setAttendClass(classroomDetail.getAttendClass());
        UpClassStateHelper.doUpState(UpClassStateHelper.UP_CLASS_STATE(classroomDetail.isSetClassTime(),
                classroomDetail.getAttendClass()));
    }

    public static int getCurrentClassMode(int attendClass, boolean isSetClassTime) {
        return isSetClassTime ? MODE_TB : MODE_AH;
    }
}

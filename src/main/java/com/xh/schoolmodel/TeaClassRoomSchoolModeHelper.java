package com.xh.schoolmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;

/**
 * Classroom requests that fail in school mode: the box did not answer, so the classroom goes back
 * to normal mode.
 */
public class TeaClassRoomSchoolModeHelper {

    private static final TeaClassRoomSchoolModeHelper INSTANCE = new TeaClassRoomSchoolModeHelper();

    public static TeaClassRoomSchoolModeHelper getInstance() {
        return INSTANCE;
    }

    private TeaClassRoomSchoolModeHelper() {
    }

    /**
     * @param desc the server's description of the error ("" when none)
     */
    public void doHandClassRoomError(int code, String msg, String desc) {
        if (!ClassRoomConfig.getInstance().isSchoolMode()) {
            return;
        }
        HLog.d("TeaClassRoomSchoolModeHelper", "school mode request failed: " + code + " " + msg + " " + desc);
        SchoolModelManager.getInstance().showOpenFail(true, "校内服务无响应，切换到校外模式");
        SchoolModelCloseManager.getInstance().closeSchoolModel("normal");
    }
}

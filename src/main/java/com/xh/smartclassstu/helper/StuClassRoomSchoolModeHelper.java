package com.xh.smartclassstu.helper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;

/**
 * Error answers of the class server on a student-side desktop. In school mode a failing class
 * means the school box does not serve it: the desktop is told ("stu_school_mode_start_status"),
 * which ends the class there. Otherwise the server's message is shown.
 */
public class StuClassRoomSchoolModeHelper {

    private static final StuClassRoomSchoolModeHelper INSTANCE = new StuClassRoomSchoolModeHelper();

    public static StuClassRoomSchoolModeHelper getInstance() {
        return INSTANCE;
    }

    private StuClassRoomSchoolModeHelper() {
    }

    /**
     * @param after run once the error has been handled (may be null)
     */
    public void doHandClassRoomError(int code, String msg, String desc, Runnable after) {
        if (StudentClassRoomConfig.getInstance().isSchoolMode()) {
            ContextMessage.sendMsg("stu_school_mode_start_status", true);
        } else {
            ToastUtils.showShort(TextUtils.isEmpty(msg) ? "请求失败（" + code + "）" : msg);
        }
        if (after != null) {
            after.run();
        }
    }
}

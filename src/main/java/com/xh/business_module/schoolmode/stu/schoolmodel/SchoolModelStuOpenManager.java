package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * School mode of a student-side desktop: the screens that wait for a switch into school mode, and
 * leaving school mode when the desktop closes.
 */
public class SchoolModelStuOpenManager {

    private static final SchoolModelStuOpenManager INSTANCE = new SchoolModelStuOpenManager();

    public static SchoolModelStuOpenManager getInstance() {
        return INSTANCE;
    }

    private final List<OnOpenSchoolModelHelper.OnOpenSchoolModelListener> mListeners = new CopyOnWriteArrayList<>();

    private SchoolModelStuOpenManager() {
    }

    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Leaves school mode: the class is reached over the normal server again.
     */
    public void exitSchoolMode() {
        StudentClassRoomConfig.getInstance().setSchoolMode(false);
        StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
    }
}

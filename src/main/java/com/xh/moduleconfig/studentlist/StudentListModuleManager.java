package com.xh.moduleconfig.studentlist;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.helper.StudentListStatusHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher/assistant entry of the classroom student list (roster) panel. It keeps whether the list
 * is open and whether a talk with a student runs, and tells the listeners of each change. The
 * teacher's list opening (801) or closing (802) is sent to the classroom's big screen.
 */
public class StudentListModuleManager {

    private static final StudentListModuleManager INSTANCE = new StudentListModuleManager();

    private final List<IStudentListListener> mListeners = new ArrayList<>();
    private boolean isOpen;
    private boolean isCommunicate;
    /**
     * 1 teacher, 2 assistant (student device), 0 before init.
     */
    private int mRole;

    public static StudentListModuleManager getInstance() {
        return INSTANCE;
    }

    private StudentListModuleManager() {
    }

    public void teaInit() {
        mRole = 1;
    }

    public void stuInit() {
        mRole = 2;
    }

    public int getRole() {
        return mRole;
    }

    public void requestOpenStudentList() {
        setOpen(true);
    }

    public void requestCloseStudentList() {
        if (isCommunicate) {
            setCommunicate(false);
        }
        setOpen(false);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Talking with a student from the list starts or stops.
     */
    public void setCommunicate(boolean communicate) {
        if (isCommunicate == communicate) {
            return;
        }
        isCommunicate = communicate;
        for (IStudentListListener listener : new ArrayList<>(mListeners)) {
            listener.onCommunicateStatusChange(communicate);
        }
    }

    private void setOpen(boolean open) {
        if (isOpen == open) {
            return;
        }
        isOpen = open;
        for (IStudentListListener listener : new ArrayList<>(mListeners)) {
            listener.onOpenOrCloseStatusChange(open);
        }
        StudentListStatusHelper.getInstance().doStatus(open ? 1 : 0);
        if (mRole == 1) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setMessageCreateBDefault()
                    .setMessageType(open ? 801 : 802));
        }
    }

    public void addOnStudentListListener(IStudentListListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnStudentListListener(IStudentListListener listener) {
        mListeners.remove(listener);
    }
}

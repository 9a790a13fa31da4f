package com.xh.schoolmodel;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.box.BoxServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches the open classroom into school mode: its classes then run on the school box, which
 * must be up and serve one of the classroom's classes.
 */
public class SchoolModelOpenManager {

    private static final String TAG = "SchoolModelOpenManager";
    private static final SchoolModelOpenManager INSTANCE = new SchoolModelOpenManager();

    private final List<OnOpenSchoolModelHelper.OnOpenSchoolModelListener> listeners = new CopyOnWriteArrayList<>();

    public static SchoolModelOpenManager getInstance() {
        return INSTANCE;
    }

    private SchoolModelOpenManager() {
    }

    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Picks the box class of the classroom (CommonConstant.CLASS_ID) and tells the listeners;
     * without an up box serving the classroom the switch fails.
     */
    public void openSchoolMode() {
        BoxServer.getInstance().checkBoxStatus(serviceCluster -> {
            boolean up = false;
            for (ServiceStatus status : serviceCluster.getServiceStatusMap().values()) {
                up |= status.isEnable();
            }
            int classId = up ? boxClassOfClassroom() : 0;
            if (classId == 0) {
                HLog.d(TAG, "school mode not possible, box up: " + up);
                SchoolModelManager.getInstance().showOpenFail(true, null);
                for (OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener : listeners) {
                    listener.onFail();
                }
                return;
            }
            CommonConstant.CLASS_ID = classId;
            for (OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener : listeners) {
                listener.onSuccess();
            }
        });
    }

    /** A class of the classroom the box serves; 0 when none. */
    private static int boxClassOfClassroom() {
        List<Integer> useful = SchoolModeConfig.getUsefulClassIds();
        for (ClassDetailRelationResponseBean relation : DeskTopRelationHelper.getInstance().getLists()) {
            if (useful.contains((int) relation.getLabelId())) {
                return (int) relation.getLabelId();
            }
        }
        return 0;
    }

    /** The classroom is left: its box class is forgotten. */
    public void exitSchoolMode() {
        CommonConstant.CLASS_ID = 0;
    }
}

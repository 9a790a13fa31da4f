package com.xh.schoolmodel;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xuehai.service.ServiceCluster;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.box.BoxServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * School mode: classrooms whose server runs on the school box (classroomWhere 2). They are
 * entered through the box when it is up and knows the class's server.
 */
public class SchoolModelManager {

    private static final String TAG = "SchoolModelManager";

    private static final SchoolModelManager INSTANCE = new SchoolModelManager();

    public static SchoolModelManager getInstance() {
        return INSTANCE;
    }

    private final List<OnEnterClassHelper.OnEnterClassListener> listeners = new CopyOnWriteArrayList<>();

    private SchoolModelManager() {
    }

    public void addOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops the school-mode data when the box has no service up.
     */
    public void checkSchoolMode() {
        BoxServer.getInstance().checkBoxStatus(new BoxServer.OnCheckBoxStatusListener() {
            @Override
            public void onCheckedStatus(ServiceCluster serviceCluster) {
                if (!isBoxUp(serviceCluster)) {
                    SchoolModeConfig.clearData();
                }
            }
        });
    }

    /**
     * Enters a box classroom: succeeds when the box is up and has a server for the class.
     */
    public void enterClassRoom(final ClassRoomDetail classRoomDetail) {
        BoxServer.getInstance().checkBoxStatus(new BoxServer.OnCheckBoxStatusListener() {
            @Override
            public void onCheckedStatus(ServiceCluster serviceCluster) {
                String server = null;
                String serverClassId = classRoomDetail.getServerClassId();
                if (isBoxUp(serviceCluster) && !TextUtils.isEmpty(serverClassId) && TextUtils.isDigitsOnly(serverClassId)) {
                    server = SchoolModeConfig.getClassServers(Utils.getContext()).get(Integer.parseInt(serverClassId));
                }
                if (server == null) {
                    HLog.d(TAG, "no box server for classroom " + classRoomDetail.getClassroomId());
                    for (OnEnterClassHelper.OnEnterClassListener listener : listeners) {
                        listener.onInFail();
                    }
                    return;
                }
                ClassRoomConfig.getInstance().setSchoolMode(true);
                ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(server);
                for (OnEnterClassHelper.OnEnterClassListener listener : listeners) {
                    listener.onInSuccess(classRoomDetail);
                }
            }
        });
    }

    /**
     * Tells the teacher that school mode could not be used: while switching inside a classroom
     * (switching true) or on entering one. msg replaces the default text when given.
     */
    public void showOpenFail(boolean switching, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = switching ? "切换校内模式失败" : "进入校内课堂失败，请检查校内盒子";
        }
        ToastUtils.showShort(msg);
    }

    private static boolean isBoxUp(ServiceCluster serviceCluster) {
        for (ServiceStatus status : serviceCluster.getServiceStatusMap().values()) {
            if (status.isEnable()) {
                return true;
            }
        }
        return false;
    }
}

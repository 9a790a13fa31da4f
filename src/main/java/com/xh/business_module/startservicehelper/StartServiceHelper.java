package com.xh.business_module.startservicehelper;

import android.text.TextUtils;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.socketmsg.HandleSocketMsgService;
import com.xh.comm.manager.NetSpeedManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app's background jobs.
 */
public class StartServiceHelper {

    private static final StartServiceHelper INSTANCE = new StartServiceHelper();

    public static StartServiceHelper getInstance() {
        return INSTANCE;
    }

    private final ContextMessage.IMessageListener netSpeedShower = (action, data) -> {
        if (NetSpeedManager.ACTION_MONITOR_NET_SPEED.equals(action)) {
            ToastUtils.showShort("网速" + data);
        }
    };

    private static final String TAG = "StartServiceHelper";
    private static final long HEARTBEAT_SECONDS = 5;

    private final ScheduledExecutorService keepSyncExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "keep-sync");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> keepSync;

    private StartServiceHelper() {
    }

    /**
     * Measures the network speed from now on and shows each reading.
     */
    public void startNetSpeedService() {
        ContextMessage.addMessageListener(netSpeedShower);
        NetSpeedManager.startMonitorNetSpeed();
    }

    /** Teacher to every student on the class's desktops. */
    public void sendMsgTeacherToAll(SocketMessage message) {
        WsServiceHelper.getInstance().sendToAll(message);
    }

    /** Teacher to every client of the classroom, whatever desktop it is on. */
    public void sendMsgTeacherIgnoreDeskTopToAll(SocketMessage message) {
        WsServiceHelper.getInstance().sendToAllIgnoreTag(message);
    }

    /** Teacher to one student (user id); -1 means every student. */
    public void sendSocketMsgTeacherToStudent(SocketMessage message, int userId) {
        if (userId == -1) {
            sendMsgTeacherToAll(message);
        } else {
            WsServiceHelper.getInstance().sendToUsers(message, Collections.singletonList(userId));
        }
    }

    /** Teacher to the students of a comma-separated user id list. */
    public void sendSocketMsgTeacherToMoreStudent(SocketMessage message, String userIds) {
        List<Integer> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(userIds)) {
            for (String id : userIds.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
        }
        sendSocketMsgTeacherToMoreStudent(message, ids);
    }

    /** Teacher to the students of these user ids. */
    public void sendSocketMsgTeacherToMoreStudent(SocketMessage message, List<Integer> userIds) {
        if (userIds != null && !userIds.isEmpty()) {
            WsServiceHelper.getInstance().sendToUsers(message, userIds);
        }
    }

    /** A student-side client to its teacher. */
    public void sendSocketMsgStudentToTeacher(SocketMessage message, int teacherId) {
        WsServiceHelper.getInstance().sendToUsers(message, Collections.singletonList(teacherId));
    }

    /** To every client logged in with this user id. */
    public void sendSocketMsgToUserId(SocketMessage message, int userId) {
        WsServiceHelper.getInstance().sendToUsers(message, Collections.singletonList(userId));
    }

    /** A (re)connected student-side client asks its teacher for everything running now. */
    public void stuGetAllData() {
        SocketMessage message = new SocketMessage().setMessageCreateBDefault()
                .setMessageType(HandleSocketMsgService.TYPE_GET_ALL_DATA);
        sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /** A student-side client asks its teacher for the running sync and tool state. */
    public void stuAskForAllSyncData() {
        ClassRoomTaskSyncRecovery recovery = new ClassRoomTaskSyncRecovery();
        recovery.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        SocketMessage message = new SocketMessage().setMessageCreateByCanvas().setDataBean(recovery)
                .setMessageType(HandleSocketMsgService.TYPE_SYNC_RECOVERY);
        sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * While in class the teacher sends the students a heartbeat every few seconds with the running
     * sync task and tool (from KeepSyncManager), so they can follow or close them.
     */
    public synchronized void startKeepSyncIntentService() {
        if (keepSync != null) {
            return;
        }
        keepSync = keepSyncExecutor.scheduleWithFixedDelay(this::sendHeartbeat, 0, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stopKeepSyncIntentServiceNew() {
        if (keepSync != null) {
            keepSync.cancel(false);
            keepSync = null;
        }
    }

    /** Also sent at once when a class tool or the blackboard opens or closes. */
    public void sendHeartbeat() {
        Heartbeat heartbeat = new Heartbeat();
        heartbeat.setTaskId(KeepSyncManager.getSynTaskId());
        heartbeat.setTaskType(KeepSyncManager.getSynTaskType());
        heartbeat.setToolType(KeepSyncManager.getToolType());
        heartbeat.setToolId(KeepSyncManager.getToolId());
        SocketMessage message = new SocketMessage().setMessageCreateByCanvas().setDataBean(heartbeat)
                .setMessageType(HandleSocketMsgService.TYPE_KEEP_SYNC_HEARTBEAT);
        sendMsgTeacherToAll(message);
    }

    /**
     * Counts the online students of the classroom's desktops from now on (PersonStatisticsHelper,
     * fed by the IM server's online lists).
     */
    public void startOnLinePersonService(List<?> deskTopRelations) {
        HLog.d(TAG, "online person service for " + (deskTopRelations == null ? 0 : deskTopRelations.size()) + " desktops");
        PersonStatisticsHelper.getInstance().start();
    }

    public void stopOnLinePersonService() {
        PersonStatisticsHelper.getInstance().stop();
    }

    /**
     * Downloads the file of a task that is not on this device yet; once it is here the desktop
     * is told to open it ("action_socket_download_ppt_resource" with a PptProgressBean).
     *
     * @param isAutoSyn     the students follow when it opens
     * @param showProgress  show the progress dialog while downloading
     * @param isFormPrepare opened from the prepare tool
     */
    public void startDownLoadPptService(com.xh.business_module.db.TaskDetail taskDetail, boolean isAutoSyn, boolean showProgress,
                                        boolean isFormPrepare) {
        com.xh.business_module.pushmsgservice.PptProgressBean bean = new com.xh.business_module.pushmsgservice.PptProgressBean();
        bean.setTaskId(taskDetail.getTaskId());
        bean.setDeskTopId(taskDetail.getDesktopId());
        bean.setResourceId(taskDetail.getSourceId());
        bean.setTaskMemo(taskDetail.getMemo());
        bean.setTaskStatus(taskDetail.getTaskStatus());
        bean.setTimeLength(taskDetail.getTimeLength());
        bean.setOriginTotalNumber(taskDetail.getOriginTotalNumber());
        bean.setOpenFrom(taskDetail.getOpenFrom());
        bean.setFromPrepareDeskTop(taskDetail.isFromPrepareDeskTop());
        bean.setFormPrepare(isFormPrepare);
        startDownLoadPptService(bean, isAutoSyn, showProgress);
    }

    public void startDownLoadPptService(com.xh.business_module.pushmsgservice.PptProgressBean bean, boolean isAutoSyn, boolean showProgress) {
        bean.setAutoSyn(isAutoSyn);
        com.xh.business_module.resourcehelper.ResourceHelper.getInstance().downLoadResourceBySourceId(showProgress,
                bean.getTaskId(), bean.getResourceId(), bean.getDeskTopId(),
                com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().getUserId(),
                new com.xh.business_module.resourcehelper.ICommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(com.xh.business_module.db.ResourceInfo resourceInfo) {
                        ContextMessage.sendMsg("action_socket_download_ppt_resource", bean);
                    }

                    @Override
                    public void getResourceFailed(int code, String msg) {
                        ToastUtils.showShort("下载失败: " + msg);
                    }
                }, "");
    }

    /** Raised by stopPptDownLoadService: downloads started before it report to nobody. */
    private volatile int syncDownloadRound;

    /**
     * Downloads a resource the teacher syncs to a student-side desktop (e.g. a video, resType 3);
     * once it is here the desktop opens it ("action_socket_download_ppt_resource", status 4).
     */
    public void startDownLoadPptService(String wordsGroupId, String desktopId, String taskId, String resourceId, boolean isMsgSync,
                                        int teaAreaHeight, int teaAreaWidth, int resType, float teaScaleSize) {
        com.xh.business_module.pushmsgservice.PptProgressBean bean = syncBean(desktopId, taskId, resourceId, isMsgSync,
                teaAreaHeight, teaAreaWidth, null, 0);
        bean.setWordsGroupId(wordsGroupId);
        bean.setResourceType(resType);
        bean.setTeaScaleSize(teaScaleSize);
        downloadForSync(bean);
    }

    /**
     * Downloads a synced PPT or PDF (isPpt) for a student-side desktop.
     */
    public void startDownLoadPptService(String desktopId, String taskId, String resourceId, boolean isMsgSync,
                                        int teaAreaHeight, int teaAreaWidth, String subTaskId, int taskStatus, boolean isPpt) {
        com.xh.business_module.pushmsgservice.PptProgressBean bean = syncBean(desktopId, taskId, resourceId, isMsgSync,
                teaAreaHeight, teaAreaWidth, subTaskId, taskStatus);
        bean.setResourceType(isPpt ? 5 : 8);
        bean.setTeaScaleSize(1);
        downloadForSync(bean);
    }

    /**
     * Downloads the file of a task that reached a student-side desktop, in the background.
     */
    public void startDownLoadPptService(com.xh.business_module.db.TaskDetail taskDetail) {
        if (TextUtils.isEmpty(taskDetail.getSourceId())) {
            return;
        }
        com.xh.business_module.pushmsgservice.PptProgressBean bean = syncBean(taskDetail.getDesktopId(), taskDetail.getTaskId(),
                taskDetail.getSourceId(), false, 0, 0, null, taskDetail.getTaskStatus());
        bean.setTaskMemo(taskDetail.getMemo());
        bean.setTimeLength(taskDetail.getTimeLength());
        downloadForSync(bean);
    }

    /**
     * Downloads a synced audio for a student-side desktop; its play state goes along.
     */
    public void startDownLoadSynAudioService(String desktopId, String taskId, String resourceId, boolean isMsgSync,
                                             int teaAreaHeight, int teaAreaWidth, String subTaskId, int taskStatus,
                                             boolean isAutoSyn, com.xh.commbean.RecordSoundSyncBean syncBean) {
        com.xh.business_module.pushmsgservice.PptProgressBean bean = syncBean(desktopId, taskId, resourceId, isMsgSync,
                teaAreaHeight, teaAreaWidth, subTaskId, taskStatus);
        bean.setResourceType(2);
        bean.setAutoSyn(isAutoSyn);
        bean.setRecordSoundSyncBean(syncBean);
        downloadForSync(bean);
    }

    /**
     * The student-side desktop closes: downloads still running no longer open anything.
     */
    public void stopPptDownLoadService() {
        syncDownloadRound++;
    }

    /**
     * Hook of the phrase download of the student-side voice answers, which this program does not
     * include: nothing runs, nothing to stop.
     */
    public void stopDownLoadPhraseService() {
    }

    private static com.xh.business_module.pushmsgservice.PptProgressBean syncBean(String desktopId, String taskId, String resourceId,
                                                                               boolean isSync, int teaAreaHeight, int teaAreaWidth,
                                                                               String subTaskId, int taskStatus) {
        com.xh.business_module.pushmsgservice.PptProgressBean bean = new com.xh.business_module.pushmsgservice.PptProgressBean();
        bean.setDeskTopId(desktopId);
        bean.setTaskId(taskId);
        bean.setResourceId(resourceId);
        bean.setSync(isSync);
        bean.setTeaAreaHeight(teaAreaHeight);
        bean.setTeaAreaWidth(teaAreaWidth);
        bean.setSubTaskId(subTaskId);
        bean.setTaskStatus(taskStatus);
        return bean;
    }

    /** status 4 = downloaded; the resource type is the downloaded file's. */
    private void downloadForSync(com.xh.business_module.pushmsgservice.PptProgressBean bean) {
        int round = syncDownloadRound;
        com.xh.business_module.resourcehelper.ResourceHelper.getInstance().downLoadResourceBySourceId(false,
                bean.getTaskId(), bean.getResourceId(), bean.getDeskTopId(),
                com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().getUserId(),
                new com.xh.business_module.resourcehelper.ICommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(com.xh.business_module.db.ResourceInfo resourceInfo) {
                        if (round != syncDownloadRound) {
                            return;
                        }
                        bean.setStatus(4);
                        if (bean.getResourceType() != 2) {
                            bean.setResourceType(resourceInfo.getType());
                        }
                        ContextMessage.sendMsg("action_socket_download_ppt_resource", bean);
                    }

                    @Override
                    public void getResourceFailed(int code, String msg) {
                        HLog.d(TAG, "sync download failed: " + code + " " + msg);
                    }
                }, "");
    }
}

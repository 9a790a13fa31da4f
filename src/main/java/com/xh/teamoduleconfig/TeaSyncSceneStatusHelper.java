/*
 * Routes sync-scene start and exit events from OnSyncStatusHelper to a per-content module manager
 * chosen by an integer type code. init registers one listener and clear removes it; while it is
 * registered, enterSyncWithRealInit passes width, height, type and taskId to initSyn, and
 * exitSyncWithDestroy passes the type to exitSyn. Each switch picks the ppt, player, blackboard or
 * PDF manager and sends any other code to TeaSynModuleManager. After the type-specific exit, the
 * student list and explain view are always closed too.
 */
package com.xh.teamoduleconfig;

import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.teamoduleconfig.blackboard.TeaBlackboardModuleManager;
import com.xh.teamoduleconfig.pdf.TeaPdfModuleManager;
import com.xh.teamoduleconfig.player.TeaPlayerModuleManager;
import com.xh.teamoduleconfig.ppt.TeaPptModuleManager;
import com.xh.teamoduleconfig.syn.TeaSynModuleManager;

public class TeaSyncSceneStatusHelper {

    private String taskId;

    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class first loads, which happens on
     * the first call here and is thread-safe without locking.
     */
    public static TeaSyncSceneStatusHelper getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    private static class SyncSceneStatusHelperHolder {
        private static TeaSyncSceneStatusHelper INSTANCE = new TeaSyncSceneStatusHelper();
    }


    /**
     * Without this call no enter or exit event reaches initSyn or exitSyn.
     */
    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mOnSyncStatusListener);
    }


    /**
     * Removes the same listener object that init added, so the helper stops routing events.
     */
    public void clear() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mOnSyncStatusListener);

    }

    /**
     * Kept in one field so that init and clear add and remove the identical reference.
     */
    OnSyncStatusHelper.OnSyncStatusListener mOnSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {


        @Override
        public void enterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
            initSyn(toolsSyncBean.getWidth(), toolsSyncBean.getHeight(), toolsSyncBean.getType(), toolsSyncBean.getTaskId());
        }

        @Override
        public void isSync(boolean isSync) {

        }

        @Override
        public void exitSyncWithDestroy(int type) {
            exitSyn(type);
        }
    };

    /**
     * Codes 11 and 14 share the player manager, and 13 and 20 share the PDF manager.
     */
    private void initSyn(int width, int height, int type, String taskId) {
        switch (type) {
            case 12:   //ppt
                TeaPptModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;

            case 11: //音视频
            case 14:
                TeaPlayerModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 15: //黑板
                TeaBlackboardModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 13: //PDF
            case 20:
                // The type is passed as 13 even for code 20, because the PDF manager's own switch
                // acts only on 13; a 20 passed through unchanged would start nothing there.
                TeaPdfModuleManager.getInstance().initSyn(width, height, 13, taskId);
                break;
            // Any unlisted code, for example 16, reaches TeaSynModuleManager with its type
            // unchanged.
            default:
                TeaSynModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
        }
    }

    private void exitSyn(int type) {
        switch (type) {
            case 12:   //ppt
                TeaPptModuleManager.getInstance().exitSyn();
                break;
            case 11: //音视频
            case 14:
                TeaPlayerModuleManager.getInstance().exitSyn();
                break;
            case 13: //PDF
                TeaPdfModuleManager.getInstance().exitSyn();
                break;
            case 15: //黑板
                TeaBlackboardModuleManager.getInstance().exitSyn();
                break;
            default:
                TeaSynModuleManager.getInstance().exitSyn();
                break;
        }
        // These run after every exit whatever the type, so the student list and explain view never
        // outlive a sync scene.
        StudentListModuleManager.getInstance().requestCloseStudentList();
        ExplainTeaManager.getInstance().closeExplain(true);
    }


}

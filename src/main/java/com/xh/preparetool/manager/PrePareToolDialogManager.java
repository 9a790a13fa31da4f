package com.xh.preparetool.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.preparetool.ui.PrePareToolDialog;

import java.util.List;

/**
 * Opens the prepare tool over the current screen: the prepared tasks the teacher can open or send
 * to the class desktop during class.
 */
public class PrePareToolDialogManager {

    private PrePareToolDialogManager() {
    }

    /**
     * Opens the tool unless it is open already.
     *
     * @param tasks      the prepare-tool tasks of the class and prepare desktops
     * @param toolModule the task the tool synced last (may be null)
     */
    public static void openPrepare(List<TaskDetail> tasks, PrePareToolAction.PrePareToolTaskModule toolModule) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment shown = fm.findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG);
        if (shown != null && shown.isAdded()) {
            return;
        }
        PrePareToolTaskManager.initPrepareToolName();
        PrePareToolSynHelper.setJumpSynSuccess(false);
        PrePareToolDialog dialog = new PrePareToolDialog();
        dialog.initData(tasks, toolModule);
        dialog.show(fm, PrePareToolDialog.PREPARE_TOOL_DIALOG);
    }
}

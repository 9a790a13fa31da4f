package com.xh.moduleconfig.synchronous;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the synchronous-class module: the teacher's synced task page and, on a student-side
 * desktop, the page that follows it (synType 11 = synced video).
 */
public class SynchronousModuleManager {

    private static final SynchronousModuleManager INSTANCE = new SynchronousModuleManager();

    public static SynchronousModuleManager getInstance() {
        return INSTANCE;
    }

    private SynchronousModuleManager() {
    }

    public void startSynTeaActivity(Intent intent) {
        ActivityLaunchHelper.jump("SynTeaActivity", intent);
    }

    public void student2SynActivity(SynchronousBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("synchronousType", bean.getSynType());
        bundle.putString("path", bean.getPath());
        bundle.putString("desktopId", bean.getDesktopId());
        bundle.putString("taskId", bean.getTaskId());
        bundle.putString("sourceId", bean.getSourceId());
        bundle.putInt("teaAreaHeight", bean.getTeaAreaHeight());
        bundle.putInt("teaAreaWidth", bean.getTeaAreaWidth());
        bundle.putFloat("teaScaleSize", bean.getTeaScaleSize());
        bundle.putBoolean("isRecoveryMode", bean.isRecoveryMode());
        SynEnterManager.getInstance().enterSyn(bean.getSynType() == 11 ? "SynStuPlayerActivity" : "SynStuActivity", bundle);
    }

    /**
     * Teacher side of the module: its sync pages open through startSynTeaActivity, so there is
     * nothing to register when a desktop opens.
     */
    public void teaInit() {
    }
}

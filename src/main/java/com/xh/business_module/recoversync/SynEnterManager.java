package com.xh.business_module.recoversync;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Opens the sync screen a student-side desktop shows for what the teacher syncs, and remembers
 * the synced task so the next heartbeat finds the device in sync.
 */
public class SynEnterManager {

    private static final SynEnterManager INSTANCE = new SynEnterManager();

    public static SynEnterManager getInstance() {
        return INSTANCE;
    }

    private SynEnterManager() {
    }

    /**
     * @param activityName simple name of the sync screen
     * @param bundle       its data (taskId names the synced task), passed as the "bundle" extra
     */
    public void enterSyn(String activityName, Bundle bundle) {
        SynRecoverHelper.setSynTaskId(bundle.getString("taskId"));
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump(activityName, intent);
    }
}

// Stand-in for the upload follow-up of the micro-class recorder (a separate device app): recordings are not made or uploaded on this machine, so a finished upload is only logged.
package com.xh.tea.image.service;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.log.HLog;

/**
 * Attaches an uploaded micro-class recording to its whiteboard task.
 */
public class ImgAndWhiteBlockService {
    private static final String TAG = "ImgAndWhiteBlockService";

    public void onUpLoadEnd(MicroRestoreEntity entity) {
        if (entity == null) {
            return;
        }
        HLog.d(TAG, "recording uploaded for task " + entity.getTaskId() + ": " + entity.getFileUrl());
    }
}

package com.xh.business_module.pushmsgservice;

import com.xh.business_module.startservicehelper.StartServiceHelper;

/**
 * The counting of the classroom's online students.
 */
public class OnLinePersonIntentService {

    private OnLinePersonIntentService() {
    }

    /** The classroom closes: counting stops and the last online lists are dropped. */
    public static void clearLastOnline() {
        StartServiceHelper.getInstance().stopOnLinePersonService();
    }
}

package com.xh.app;

import com.xh.common.base.XHApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The teacher app's application.
 */
public class TeacherApplication extends XHApplication {

    public static TeacherApplication getIns() {
        return (TeacherApplication) getXhBaseApplication();
    }

    /** The user logged in on the device platform, or null. */
    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(this);
    }
}

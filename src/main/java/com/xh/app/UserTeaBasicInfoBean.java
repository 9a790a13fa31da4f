package com.xh.app;

import android.content.Context;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The teacher's basic info, taken from the device platform's logged-in user.
 */
public class UserTeaBasicInfoBean {

    /** True when the platform login was made with a dynamic (universal) code. */
    public static boolean mDynamicCodeLogin;

    /**
     * Reads the platform user into ClassRoomConfig. False when no user is logged in.
     */
    public static boolean initUserInfo(Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        if (user == null) {
            HLog.e("UserTeaBasicInfoBean", "no user logged in on the platform");
            return false;
        }
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.setUserId((int) user.getUserId());
        config.setSchoolId(user.getSchoolId());
        config.setUserName(user.getUsername());
        config.setSchoolName(user.getSchoolName());
        HLog.d("UserTeaBasicInfoBean", "user " + user.getUserId() + " school " + user.getSchoolId());
        return true;
    }
}

// Stand-in for the device platform's user provider: reads the logged-in user from the platform properties file.
package com.xuehai.provider.core.db;

import android.content.Context;

import com.xuehai.provider.core.dto.CPVDUser;

import java.util.Properties;

public class CPVDUserData {

    /**
     * The logged-in user (keys userId, username, schoolId, schoolName, environment, accessToken);
     * null when no user is logged in (no file or no userId). The context is not needed.
     */
    public static CPVDUser getUser(Context context) {
        Properties p = PlatformProperties.load();
        String userId = p.getProperty("userId", "").trim();
        if (userId.isEmpty()) {
            return null;
        }
        return new CPVDUser(Long.parseLong(userId),
                p.getProperty("username", ""),
                Long.parseLong(p.getProperty("schoolId", "0").trim()),
                p.getProperty("schoolName", ""),
                Integer.parseInt(p.getProperty("environment", "1").trim()),
                p.getProperty("accessToken", ""));
    }
}

// Stand-in for the device platform's logged-in user record.
package com.xuehai.provider.core.dto;

public class CPVDUser {

    private final long userId;
    private final String username;
    private final long schoolId;
    private final String schoolName;
    private final int environment;
    private final String accessToken;

    public CPVDUser(long userId, String username, long schoolId, String schoolName, int environment, String accessToken) {
        this.userId = userId;
        this.username = username;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.environment = environment;
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /** 1 = production. */
    public int getEnvironment() {
        return environment;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "CPVDUser{userId=" + userId + ", username='" + username + "', schoolId=" + schoolId
                + ", schoolName='" + schoolName + "', environment=" + environment + "}";
    }
}

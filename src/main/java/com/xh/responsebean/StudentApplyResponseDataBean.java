/*
 * Holds one join application as Gson builds it from the server: the application id, the student's
 * id, name and class, and the application time. It also has one local list-position field.
 */
package com.xh.responsebean;

/**
 * A student's application to join the classroom.
 */
public class StudentApplyResponseDataBean {
    private String applyId;
    private long userId;
    private String userName;
    private String className;
    private long applyTime;
    /**
     * Transient, so Gson never fills it from JSON and Java serialization drops it; it reads 0
     * until setAdapterPosition is called.
     */
    private transient int adapterPosition;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * Returns only what a screen stored through setAdapterPosition, never a server value.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}

/*
 * Plain data holder with only getters and setters.
 */
package com.xh.business_module.bean;

/**
 * An assistant's class left the linked class.
 */
public class AssistantExitLinkageBean {
    /**
     * A boxed Long, so it can be null when absent, while createTime defaults to 0.
     */
    private Long classId;
    private long createTime;

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

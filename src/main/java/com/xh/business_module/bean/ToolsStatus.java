package com.xh.business_module.bean;

/**
 * Status of a classroom tool as the synchronized players see it: 1 started, 2 closed, 3 closed by
 * force or revocable, 4 paused, 5 hidden, 6 closed with material; 0 when not set.
 */
public class ToolsStatus {

    private String toolsId;
    private int status;
    private int stuProgress;

    public String getToolsId() {
        return toolsId;
    }

    public void setToolsId(String toolsId) {
        this.toolsId = toolsId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStuProgress() {
        return stuProgress;
    }

    public void setStuProgress(int stuProgress) {
        this.stuProgress = stuProgress;
    }
}

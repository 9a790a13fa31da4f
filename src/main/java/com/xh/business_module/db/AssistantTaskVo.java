package com.xh.business_module.db;

/**
 * The AI assistant part of a task (type 30): whether the students see it and how many questions they asked.
 */
public class AssistantTaskVo {
    private boolean enabledVisible;
    private int askCount;

    public boolean isEnabledVisible() {
        return enabledVisible;
    }

    public void setEnabledVisible(boolean enabledVisible) {
        this.enabledVisible = enabledVisible;
    }

    public int getAskCount() {
        return askCount;
    }

    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }
}

package com.xh.explain.tea.manager;

import com.xh.explain.bean.ExplainStatusBean;

/**
 * Teacher side of a student's explanation inside a synchronized scene. init binds it to the scene
 * (task, teacher area size and scene type); closing an open explanation reports status 1.
 */
public class ExplainTeaManager {

    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_OPEN = 2;

    private static final ExplainTeaManager INSTANCE = new ExplainTeaManager();

    private String mTaskId;
    private int mWidth;
    private int mHeight;
    private int mType;
    private int mStatus = STATUS_CLOSE;

    public static ExplainTeaManager getInstance() {
        return INSTANCE;
    }

    private ExplainTeaManager() {
    }

    public void init(String taskId, int width, int height, int type) {
        mTaskId = taskId;
        mWidth = width;
        mHeight = height;
        mType = type;
    }

    /**
     * Hands the class screen to a student's explanation.
     */
    public void openExplain() {
        setStatus(STATUS_OPEN);
    }

    /**
     * @param isSendMsg whether the students are told as well (kept for the caller's wording)
     */
    public void closeExplain(boolean isSendMsg) {
        if (mStatus != STATUS_CLOSE) {
            setStatus(STATUS_CLOSE);
        }
    }

    private void setStatus(int status) {
        mStatus = status;
        ExplainStatusHelper.getInstance().doSyncExplainStatus(new ExplainStatusBean(status));
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public int getType() {
        return mType;
    }
}

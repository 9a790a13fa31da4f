package com.xh.quickhandwrite.tea.manager;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.quickhandwrite.common.QuickWriteStatusBean;

import java.util.UUID;

/**
 * Teacher entry of the quick-write tool. It keeps the button status (1 running, 2 closed, 4 list
 * hidden) and reports each change to the button and to the synchronized scenes. The students learn
 * of it from the keep-sync heartbeat (tool type 10), sent at once on start and stop.
 */
public class QuickWriteTeaManger {

    public static final int STATUS_DOING = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_HIDE = 4;
    private static final int TOOL_TYPE = 10;

    private static final QuickWriteTeaManger INSTANCE = new QuickWriteTeaManger();

    private OnQuickHandWriteListener mOnQuickHandWriteListener;
    private int mStatus = STATUS_CLOSE;
    private String mQuickWriteId;
    private int mWidth;
    private int mHeight;
    private int mType;

    public static QuickWriteTeaManger getInstance() {
        return INSTANCE;
    }

    private QuickWriteTeaManger() {
    }

    /**
     * Binds the tool to a synchronized scene: teacher area size and scene type.
     */
    public void init(int width, int height, int type) {
        mWidth = width;
        mHeight = height;
        mType = type;
    }

    public void setOnQuickHandWriteListener(OnQuickHandWriteListener listener) {
        mOnQuickHandWriteListener = listener;
    }

    public void requestStartQuickWrite() {
        if (mStatus != STATUS_CLOSE) {
            return;
        }
        mQuickWriteId = UUID.randomUUID().toString();
        setStatus(STATUS_DOING);
        KeepSyncManager.setToolInfo(TOOL_TYPE, mQuickWriteId);
        StartServiceHelper.getInstance().sendHeartbeat();
        QuickWriteStatusHelper.getInstance().doSyncQuickWriteStatus(new QuickWriteStatusBean(mQuickWriteId, 1));
        QuickWriteStatusHelper.getInstance().doPauseStatus(1);
    }

    public void requestStopQuickWrite() {
        if (mStatus == STATUS_CLOSE) {
            return;
        }
        setStatus(STATUS_CLOSE);
        KeepSyncManager.clearToolInfo();
        StartServiceHelper.getInstance().sendHeartbeat();
        QuickWriteStatusHelper.getInstance().doSyncQuickWriteStatus(new QuickWriteStatusBean(mQuickWriteId, 2));
        QuickWriteStatusHelper.getInstance().doPauseStatus(0);
    }

    /**
     * Closes a running quick write because another tool starts.
     */
    public void forceRequestStopQuickWrite(boolean isContinueLiveChat) {
        requestStopQuickWrite();
    }

    public void showQuickWriteList() {
        if (mStatus == STATUS_HIDE) {
            setStatus(STATUS_DOING);
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public String getQuickWriteId() {
        return mQuickWriteId;
    }

    private void setStatus(int status) {
        mStatus = status;
        if (mOnQuickHandWriteListener != null) {
            mOnQuickHandWriteListener.onQuickStatus(status);
        }
    }

    /**
     * The desktop closes; a running quick write ends.
     */
    public void clear() {
        requestStopQuickWrite();
    }

    public void clearAll() {
        requestStopQuickWrite();
        mOnQuickHandWriteListener = null;
    }

    public interface OnQuickHandWriteListener {
        void onQuickStatus(int quickStatus);
    }
}

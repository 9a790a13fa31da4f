package com.xh.blackboard.tea;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.common.util.ContextMessage;

/**
 * Teacher blackboard of the full app.
 * Opening it lays a board over the screen in front (over its blackboard container when it has
 * one) and sets the status to open; the board's close button (or close()) removes it. Status:
 * 1 closed, 2 open. The students follow it as the synced task (type 15) of the keep-sync
 * heartbeat, sent at once on open and close.
 */
public class BlackboardTeaManager {

    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_DOING = 2;
    private static final int SYN_TASK_TYPE = 15;

    private static final BlackboardTeaManager INSTANCE = new BlackboardTeaManager();

    private final OnBlackboardStatusHelper mStatusHelper = new OnBlackboardStatusHelper();
    private int mStatus = STATUS_CLOSE;
    private String mUuid;
    private View mBoardView;

    public static BlackboardTeaManager getInstance() {
        return INSTANCE;
    }

    protected BlackboardTeaManager() {
    }

    public void init() {
        mStatus = STATUS_CLOSE;
        mUuid = null;
    }

    /**
     * @param uuid id of the board to open; empty for a new blank one
     */
    public void start(String uuid) {
        mUuid = uuid;
        Activity top = ContextMessage.getTopActivity();
        if (top != null && mBoardView == null) {
            ViewGroup container = top instanceof IBlackboard ? ((IBlackboard) top).getBlackboardContainer() : null;
            if (container == null) {
                container = top.findViewById(android.R.id.content);
            }
            if (container != null) {
                mBoardView = newBoard(top);
                container.addView(mBoardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                container.setVisibility(View.VISIBLE);
            }
        }
        KeepSyncManager.setSynTaskInfo(SYN_TASK_TYPE, uuid);
        StartServiceHelper.getInstance().sendHeartbeat();
        setStatus(STATUS_DOING);
    }

    /**
     * A dark board filling the container, with its close button.
     */
    private View newBoard(Activity activity) {
        FrameLayout board = new FrameLayout(activity);
        board.setBackgroundColor(Color.rgb(0x2E, 0x4A, 0x3C));
        board.setClickable(true);
        TextView close = new TextView(activity);
        close.setText("关闭黑板");
        close.setTextColor(Color.WHITE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> close());
        board.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return board;
    }

    public void close() {
        removeBoard();
        if (mStatus == STATUS_DOING) {
            KeepSyncManager.setSynTaskInfo(0, null);
            StartServiceHelper.getInstance().sendHeartbeat();
        }
        setStatus(STATUS_CLOSE);
    }

    public int getStatus() {
        return mStatus;
    }

    private void removeBoard() {
        if (mBoardView != null && mBoardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBoardView.getParent()).removeView(mBoardView);
        }
        mBoardView = null;
    }

    private void setStatus(int status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        mStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mStatusHelper.removeBlackboardStatusListener(listener);
    }

    public void clearAll() {
        removeBoard();
        mStatus = STATUS_CLOSE;
        mUuid = null;
        mStatusHelper.clearListenerList();
    }
}

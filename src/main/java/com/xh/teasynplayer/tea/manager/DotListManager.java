/*
 * Fetches a courseware's dots from the server and owns the single dot list panel laid over the
 * current screen. getDotList drops dots past the given duration, sorts the rest by offset and
 * broadcasts the list through ContextMessage; any failure goes out as get_dot_list_failed with the
 * message. The only state is the panel reference. showDotList replaces any open panel with a new
 * one added to the activity's content view, the other panel methods act only when a panel exists,
 * and hide detaches it and clears the reference. dotAddAttachment patches one dot and broadcasts
 * the updated dot.
 */
package com.xh.teasynplayer.tea.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.AppManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dots of a courseware: loads them from the server ("get_dot_list" / "get_dot_list_failed"),
 * shows the dot list panel over the player, and attaches material to a dot ("update_dot_suc").
 */
public class DotListManager {

    private static final DotListManager INSTANCE = new DotListManager();

    /**
     * Holds the one open panel, or null. showDotList sets it and hide clears it.
     */
    private DotListLayout mDotListLayout;

    public static DotListManager getInstance() {
        return INSTANCE;
    }

    private DotListManager() {
    }

    /**
     * @param duration length of the courseware (ms); dots beyond it are left out
     */
    public void getDotList(String taskId, int duration) {
        // The request is asynchronous and the caller gets nothing back; results arrive only as the
        // broadcasts below.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/cwp/tasks/" + taskId + "/markpoints", null,
                new BaseRequestCallBack<CommonResBean<List<MarkpointRes>>>() {
                    @Override
                    public void successCallBack(CommonResBean<List<MarkpointRes>> bean) {
                        // A response with a code other than 200 counts as failure even though the
                        // request itself went through.
                        if (bean.getCode() != 200) {
                            ContextMessage.sendMsg("get_dot_list_failed", bean.getMsg());
                            return;
                        }
                        List<MarkpointRes> list = new ArrayList<>();
                        // Null data still counts as success and broadcasts an empty list.
                        if (bean.getData() != null) {
                            for (MarkpointRes res : bean.getData()) {
                                // A duration of zero or less turns the filter off. Otherwise a dot
                                // exactly at the end is kept: with duration 60000, a dot at 60000
                                // stays and one at 60001 is dropped.
                                if (duration <= 0 || res.getOffset() <= duration) {
                                    list.add(res);
                                }
                            }
                        }
                        // Ascending offset gives playback order. Collections.sort is stable, so
                        // dots with equal offsets keep the server's order.
                        Collections.sort(list, (a, b) -> Integer.compare(a.getOffset(), b.getOffset()));
                        ContextMessage.sendMsg("get_dot_list", list);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ContextMessage.sendMsg("get_dot_list_failed", msg);
                    }
                });
    }

    /**
     * Opens the dot list panel over the screen in front.
     */
    public void showDotList(DotListLayout.OnDotListStatusListener listener, List<MarkpointRes> markpointResList,
                            int progress, int max) {
        // The player screen itself when it listens (it is no BaseActivity, so not AppManager's current).
        Activity activity = listener instanceof Activity ? (Activity) listener : AppManager.getAppManager().currentActivity();
        // With no activity nothing is shown, and any panel already open stays as it was.
        if (activity == null) {
            return;
        }
        // Removing the old panel first keeps at most one panel on screen and in mDotListLayout.
        hide();
        mDotListLayout = new DotListLayout(activity);
        mDotListLayout.setOnDotListStatusListener(listener);
        // The panel keeps progress and max; dotListChanged later reads them back from it.
        mDotListLayout.setData(markpointResList, progress, max);
        // android.R.id.content is the activity's content frame, so with MATCH_PARENT the panel
        // covers all of it.
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(mDotListLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows or hides the open panel (hidden while material is being chosen for a dot).
     */
    public void showDotList(boolean isShow) {
        // Does nothing when no panel is open. GONE, unlike INVISIBLE, also takes the panel out of
        // layout.
        if (mDotListLayout != null) {
            mDotListLayout.setVisibility(isShow ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void dotListChanged(List<MarkpointRes> markpointResList) {
        if (mDotListLayout != null) {
            // Refreshes the list while keeping the panel's current progress and max.
            mDotListLayout.setData(markpointResList, mDotListLayout.getProgress(), mDotListLayout.getMax());
        }
    }

    public void hide() {
        // The parent check covers a panel that was never added or was already removed; the
        // reference is cleared in every case.
        if (mDotListLayout != null && mDotListLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDotListLayout.getParent()).removeView(mDotListLayout);
        }
        mDotListLayout = null;
    }

    public void dotAddAttachment(String taskId, MarkpointReq markpointReq) {
        // The dot id in the path comes from the request, so the caller must set it before calling.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                "/api/v1/cwp/tasks/" + taskId + "/markpoints/" + markpointReq.getCwpMarkpointId() + "/attachment",
                markpointReq, new BaseRequestCallBack<CommonResBean<MarkpointRes>>() {
                    @Override
                    public void successCallBack(CommonResBean<MarkpointRes> bean) {
                        if (bean.getCode() == 200) {
                            // Success uses update_dot_suc, the same name DotManager broadcasts
                            // after updating an existing dot.
                            ContextMessage.sendMsg("update_dot_suc", bean.getData());
                        } else {
                            // Failures reuse get_dot_list_failed, so listeners of list errors also
                            // get attachment errors.
                            ContextMessage.sendMsg("get_dot_list_failed", bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ContextMessage.sendMsg("get_dot_list_failed", msg);
                    }
                });
    }
}

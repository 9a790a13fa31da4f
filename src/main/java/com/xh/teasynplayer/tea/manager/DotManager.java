/*
 * Places, moves and removes dots in two steps that are joined by this singleton's fields. showDot
 * checks the spot, stores the task, offset and any dot being moved, then broadcasts a screenshot
 * request. Once the picture exists, saveDot builds the request from those stored values. save uses
 * POST when the dot has no id and PUT to the dot's path when it has one, and broadcasts one of
 * four success names depending on new-dot mode and on whether the dot was new. Errors only show as
 * toasts.
 */
package com.xh.teasynplayer.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;

import java.util.List;

/**
 * Placing, moving and removing a dot. A dot keeps a picture of the courseware at its moment: the
 * player screen is asked to take it ("action_dot_screen_shot" with the dot id, "" for a new dot),
 * then the dot is saved with it ("create_dot_suc" / "update_dot_suc"); removing ends with
 * "remove_dot_suc".
 */
public class DotManager {

    private static final DotManager INSTANCE = new DotManager();

    /**
     * mTaskId, mOffset and mEditing hold one pending placement between showDot and saveDot.
     * Calling showDot again before saveDot overwrites them.
     */
    private String mTaskId;
    private int mOffset;
    /**
     * Holds the dot being moved, or null for a new dot. Only a successful save clears it.
     */
    private MarkpointRes mEditing;

    public static DotManager getInstance() {
        return INSTANCE;
    }

    private DotManager() {
    }

    /**
     * Starts placing a dot at the position (or moving the given one there). Refused when another
     * dot sits at that place.
     */
    public void showDot(String taskId, int offset, MarkpointRes markpointRes, List<MarkpointRes> dotList) {
        if (dotList != null) {
            for (MarkpointRes dot : dotList) {
                // The dot being moved is matched by id and skipped, so it can be moved to within a
                // second of its own old place.
                boolean self = markpointRes != null && TextUtils.equals(dot.getCwpMarkpointId(), markpointRes.getCwpMarkpointId());
                // Any other dot less than 1000 ms away blocks the spot. With offset 30,000, a dot
                // at 29,200 (800 ms away) blocks; one at 29,000 (exactly 1000 ms away) does not.
                if (!self && Math.abs(dot.getOffset() - offset) < 1000) {
                    ToastUtils.showShortSafe("当前位置已有打点");
                    return;
                }
            }
        }
        mTaskId = taskId;
        mOffset = offset;
        mEditing = markpointRes;
        // Nothing is saved here. The empty string tells the screenshot listener the dot is new,
        // and saving waits for saveDot.
        ContextMessage.sendMsg("action_dot_screen_shot", markpointRes == null ? "" : markpointRes.getCwpMarkpointId());
    }

    /**
     * The picture of the dot is taken: saves the dot being placed.
     */
    public void saveDot(String imageLocalPath, String cwpMarkId) {
        MarkpointReq req = new MarkpointReq();
        req.setTaskId(mTaskId);
        req.setOffset(mOffset);
        req.setImageUrl(imageLocalPath);
        // A moved dot keeps its id, type, material and title; only the offset and the picture
        // change.
        if (mEditing != null) {
            req.setCwpMarkpointId(mEditing.getCwpMarkpointId());
            req.setEventType(mEditing.getEventType());
            req.setMaterialTaskId(mEditing.getMaterialTaskId());
            req.setTitle(mEditing.getTitle());
        } else {
            // For a new dot the caller supplies the id. A null or empty id makes save create the
            // dot; a non-empty one makes it update.
            req.setCwpMarkpointId(cwpMarkId);
        }
        // Relies on showDot having run first. Otherwise the task and offset are whatever the last
        // showDot left, or null and 0.
        save(req, mTaskId, false);
    }

    /**
     * New-dot mode: the recorded tool's dot, with its picture.
     */
    public void saveNewDot(String imageLocalPath, MarkpointReq markpointReq, String taskId) {
        // The caller's request object is changed in place before it is sent.
        markpointReq.setImageUrl(imageLocalPath);
        markpointReq.setTaskId(taskId);
        save(markpointReq, taskId, true);
    }

    private void save(MarkpointReq req, String taskId, boolean isNewDotMode) {
        // Only the id decides whether a dot is new: null or empty means create.
        boolean isNew = TextUtils.isEmpty(req.getCwpMarkpointId());
        // For example, task t1 with id 7 gives PUT to /api/v1/cwp/tasks/t1/markpoints/7, and no id
        // gives POST to /api/v1/cwp/tasks/t1/markpoints.
        String url = "/api/v1/cwp/tasks/" + taskId + "/markpoints" + (isNew ? "" : "/" + req.getCwpMarkpointId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", isNew ? HttpRequest.RequestMethod.POST : HttpRequest.RequestMethod.PUT,
                url, req, new BaseRequestCallBack<CommonResBean<MarkpointRes>>() {
                    @Override
                    public void successCallBack(CommonResBean<MarkpointRes> bean) {
                        // Both callbacks hide the progress first, so it closes whatever the
                        // outcome.
                        CommonDialogHelper.getInstance().hideProgress();
                        if (bean.getCode() != 200) {
                            ToastUtils.showShortSafe(bean.getMsg());
                            return;
                        }
                        // Only a successful save ends a move. After a failure mEditing stays set,
                        // so a retry through saveDot still updates the same dot.
                        mEditing = null;
                        if (isNewDotMode) {
                            ContextMessage.sendMsg(isNew ? "action_show_new_dot_save_suc" : "action_show_new_dot_update_suc", bean.getData());
                        } else {
                            ContextMessage.sendMsg(isNew ? "create_dot_suc" : "update_dot_suc", bean.getData());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShortSafe("打点保存失败：" + msg);
                    }
                });
    }

    /**
     * markpointRes must not be null, because its id builds the path.
     */
    public void dotRemove(String taskId, MarkpointRes markpointRes) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE,
                "/api/v1/cwp/tasks/" + taskId + "/markpoints/" + markpointRes.getCwpMarkpointId(), null,
                new BaseRequestCallBack<CommonResBean<Object>>() {
                    @Override
                    public void successCallBack(CommonResBean<Object> bean) {
                        if (bean.getCode() == 200) {
                            // The broadcast carries the caller's own dot rather than server data,
                            // so listeners can find it in their list by id.
                            ContextMessage.sendMsg("remove_dot_suc", markpointRes);
                        } else {
                            ToastUtils.showShortSafe(bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShortSafe("删除打点失败：" + msg);
                    }
                });
    }
}

/*
 * Binds each TaskDetail to a prepare_tool_item row. The icon comes from the task type, the title
 * from content or memo, and the action label and background from whether the task's desktop id
 * equals the class's begin desktop id. Clicks on the row and on the action view both post a
 * "prepare_tool_action" message with the item, unless the quick-click or no-network check stops
 * them. notifyItemChanged(TaskDetail) refreshes rows by task id.
 */
package com.xh.preparetool.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.ScreenConfig;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.List;

/**
 * 备课工具adapter
 */

public class PrePareToolAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Read once at construction, so rows keep comparing against this value even if the begin
     * desktop changes; a new adapter is needed to pick up a change.
     */
    private final String deskTopId;

    public PrePareToolAdapter() {
        super(R.layout.prepare_tool_item);
        deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        final int taskType = (int) item.getTaskType();
        ImageView taskIconView = (ImageView) helper.getView(R.id.task_icon);
        TextView taskNameView = (TextView) helper.getView(R.id.task_name);
        taskIconView.setImageResource(LocalTaskResHelper.getLocalTaskRes(taskType));
        taskStatus(helper, item, deskTopId);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intercepted clicks are still reported to the analytics helper; they just post no
                // message.
                if (onIntercept()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ContextMessage.sendMsg("prepare_tool_action", item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Same behaviour as the row click, so either tap posts the same action.
        helper.getView(R.id.task_action).setOnClickListener((v) -> {
            if (onIntercept()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg("prepare_tool_action", item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Type 1 shows its content with no icon, and the listed types show their memo with the
        // icon. Any other type leaves the title and icon visibility as they were from this
        // recycled holder's previous binding.
        switch (taskType) {
            case 1:
                taskNameView.setText(item.getContent());
                taskIconView.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 18:
            case 19:
            case 23:
            case 24:
            case 27:
            case 28:
            case 29:
            case 30:
                taskIconView.setVisibility(View.VISIBLE);
                String content = item.getMemo();
                // For type 23 opened from the training platform, "问答" in the memo is replaced by
                // "讨论" before display.
                if (23 == taskType && ClassRoomConfig.getInstance().isFromTrainingPlatform())
                    content = content.replace("问答", "讨论");
                taskNameView.setText(content);
                break;
        }
    }

    private boolean onIntercept() {
        // The quick-click check runs first and short-circuits, so the network check runs only for
        // clicks that are not too quick.
        if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
            return true;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return true;
        }
        return false;
    }


    /**
     * Matches rows by task id and notifies every matching position, so duplicated ids all refresh;
     * a null data list does nothing.
     */
    public void notifyItemChanged(TaskDetail taskDetail) {
        List<TaskDetail> data = getData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            TaskDetail task = data.get(i);
            if (TextUtils.equals(taskDetail.getTaskId(), task.getTaskId())) {
                notifyItemChanged(i);
            }
        }

    }

    /**
     * 更新item状态
     */
    private void taskStatus(BaseViewHolder helper, TaskDetail item, String deskTopId) {
        TextView taskActionView = (TextView) helper.getView(R.id.task_action);
        RelativeLayout itemContentView = (RelativeLayout) helper.getView(R.id.item_content);
        String action;
        int imgId;
        // A matching desktop id gives the "打开" label with the open background; otherwise the row
        // shows "发送" with the normal one. Each background has a screen variant, chosen when
        // isShowWxQrCode is true.
        if (TextUtils.equals(item.getDesktopId(), deskTopId)) {
            action = "打开";
            imgId = ScreenConfig.isShowWxQrCode() ? R.drawable.prepare_tool_item_open_bg_screen : R.drawable.prepare_tool_item_open_bg;
        } else {
            action = "发送";
            imgId = ScreenConfig.isShowWxQrCode() ? R.drawable.prepare_tool_item_bg_screen : R.drawable.prepare_tool_item_bg;
        }
        itemContentView.setBackground(OneDrawable.createBgDrawable(itemContentView.getContext(), imgId));
        taskActionView.setText(action);
    }
}

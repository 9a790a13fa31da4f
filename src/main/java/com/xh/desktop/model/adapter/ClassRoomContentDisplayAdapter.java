/*
 * Builds the teacher's in-class task list: each TaskDetail row is bound by convert, which picks
 * its icon, text, counters and controls from the task type, and turns taps into ContextMessage
 * broadcasts that other screens handle. Three pieces of state live across binds: lastSelected
 * marks the highlighted row, selectTasks holds the rows ticked in edit mode, and countStu sets the
 * maximum of both progress circles. setEdit must run before a refresh so maxCount matches the
 * list, and updateTaskDetail, removeItem and mockTaskClick find rows by task id. Rows whose type
 * is 20 are class-end notices; they are skipped for numbering and selection.
 */
package com.xh.desktop.model.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.AssistantTaskVo;
import com.xh.business_module.db.DocHomeworkTaskVo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.TaskOperHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.comm.utils.TimeUtil;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.desktop.helper.PrepareUpdateTaskHelper;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师端课堂内容展示列表
 */

public class ClassRoomContentDisplayAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Task id of the row tapped last, set by the row click and by mockTaskClick; convert gives the
     * matching row the highlighted background. It starts with no task chosen.
     */
    private String lastSelected = "";
    /**
     * Used as the maximum of both progress circles on every row, so it must be set before the list
     * binds.
     */
    private int countStu = 0;
    /**
     * Adapter position of the last tapped row, set by the row click and by mockTaskClick; stays -1
     * until a tap, and mockTaskClick sets it back to -1 when the id is not in the list.
     */
    public int currentClickPos = -1;
    /**
     * Message keys broadcast through ContextMessage with the tapped TaskDetail as payload; the
     * receivers decide what each action does.
     */
    public static final String GET_UNCOMPLETED_ACTION = "get_uncompleted_action";
    public static final String UN_CHECK_ACTION = "un_check_action";
    public static final String CLASSROOM_TASK_ITEM_CLICK = "classroom_item_click";
    public static final String CLASSROOM_TASK_OPERATION = "classroom_task_operation";
    public static final String CLASSROOM_DISPALY_SET_REMARKS = "classroom_dispaly_set_remarks";
    public static final String CLASSROOM_TASK_DETAIL_TOP_OR_CANCEL = "classroom_task_detail_top_or_cancel";
    public static final String CLASSROOM_TASKDETAIL_REVOKE = "classroom_taskdetail_revoke";
    /**
     * Replaced with a new menu on every bind, so the more-button click uses whichever menu the
     * latest bind created.
     */
    private XhFloatMenu floatMenu;

    /**
     * Number of rows that can be ticked, counted by setEdit; the checkbox handler compares the
     * selection size against it to report select-all.
     */
    private int maxCount = 0; // 可以选择的最大数量
    private boolean isEdit = false; //是否是编辑状态
    /**
     * HashSet lookups rely on TaskDetail equality. The set outlives row recycling, so convert
     * reads each checkbox state from it instead of from the view.
     */
    private Set<TaskDetail> selectTasks = new HashSet<>(); //被选中的任务
    private OnSelectListener selectListener;

    /**
     * Called after every selection change with the current selection size and whether everything
     * selectable is ticked.
     */
    public interface OnSelectListener {
        void onSelect(int count, boolean isSelectAll);
    }

    /**
     * Every row, whatever its task type, uses this one layout; convert shows and hides parts of it
     * per type.
     */
    public ClassRoomContentDisplayAdapter() {
        super(R.layout.teacher_classroom_content_taskcomm_layout);
    }

    public int getCountStu() {
        return countStu;
    }


    public boolean isEdit() {
        return isEdit;
    }

    /**
     * 设置编辑状态
     * @param edit
     */
    public void setEdit(boolean edit) {
        // Entering edit mode counts the selectable rows (every row except type 20); with 6 rows,
        // one of them a class-end notice, maxCount becomes 5. No refresh happens here, so
        // checkboxes only appear after the caller refreshes the list.
        isEdit = edit;
        if (edit){
            maxCount = 0;
            for (TaskDetail taskDetail : getData()) {
                if (!filter(taskDetail)) {
                    maxCount++;
                }
            }
        }else{
            // Leaving edit mode drops every tick so the next edit session starts empty.
            selectTasks.clear();
        }
    }


    public void setCountStu(int countStu) {
        // Takes the count from the teacher's full student list in RelationManager; the argument
        // does not affect the value.
        this.countStu = RelationManager.getInstance().getTeaAllStudents().size();
    }

    /**
     * Binds one row. Shared sections (document info, AI switch, lock, index, highlight, progress
     * circles, hand-in text) are set first; the switch on the item type then sets visibility and
     * text per type, and the edit-mode block last decides between checkbox and menu.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final TaskDetail item) {
        // Both helpers check the task type themselves and hide their views for other types, so
        // they can run on every row.
        setDocHomeworkInfo(helper, item);
        setAssistVo(helper, item);
        int taskType = item.getItemType();
        helper.addOnLongClickListener(R.id.rlContainer);
        View llmenuLayout = helper.getView(R.id.llmenuLayout);
        ImageView ivSelect = helper.getView(R.id.ivSelect);
        // Recycled holders carry the previous row's state, so the tick is read back from
        // selectTasks on each bind.
        ivSelect.setSelected(selectTasks.contains(item));
        TextView tipEndClass = helper.getView(R.id.tip_end_class);
        TextView textView = helper.getView(R.id.tvContent);
        ImageView taskImg = helper.getView(R.id.ivTaskImg);
        TextView tvHandin = helper.getView(R.id.tvHandin);
        CircleProgressBar circleCwpBar = helper.getView(R.id.circleCwpBar);
        ImageView ivLock = helper.getView(R.id.ivLock);
        TextView limitView = helper.getView(R.id.tvLimit);
        // Resets views that only some task types fill, so text from a recycled row does not show
        // on the new one.
        limitView.setVisibility(View.GONE);
        limitView.setText("");
        textView.setMaxLines(1);
        tipEndClass.setVisibility(View.GONE);

        // Locking goes through TaskOperHelper with the current status; quick repeat taps and taps
        // while offline are dropped before the call.
        ivLock.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            TaskOperHelper.getInstance().taskLockOper(item.getTaskId(), item.getTaskStatus(), true);
        });

        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(item, ivRelationIcon);
        // Stores the current holder position on the task so code holding the TaskDetail can find
        // its row.
        item.setAdapterPosition(helper.getAdapterPosition());
        final RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        //设置内容显示主题信息
        rlContainer.setVisibility(View.VISIBLE);
        // Position among non-class-end rows, counted from the end of the list; see indexOf.
        int index = indexOf(item);
        TextView tvIndex = helper.getView(R.id.tvIndex);
        // Indexes of 1000 or more mark pinned tasks, which show a pin icon instead of a number. A
        // class-end row has index -1 here and its number is not updated, but that row hides its
        // container anyway.
        if (item.getIndex() < 1000) { //普通索引
            if (index != -1) {
                // Shown one-based: with three ordinary rows A, B, C, indexOf gives A 2, so A shows
                // 3 and C shows 1.
                helper.setText(R.id.tvIndex, index + 1 + ""); //显示从一开始
                tvIndex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else { //置顶索引
            Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.icon_task_top);
            tvIndex.setText("");
            tvIndex.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // Every bind first sets the plain background; the highlighted one is applied afterwards
        // only to the lastSelected row.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        rlContainer.setOnClickListener(v -> {
            // Uses the longer quick-click window, so rapid taps on rows open only one task.
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) return;
            currentClickPos = helper.getAdapterPosition();

            HLog.d("ClassRoomContentDisplayAdapter", "点击课堂 taskType: " + item.getTaskType());
            // The click is broadcast before the analytics event and highlight update, so receivers
            // see it even if building the analytics properties throws.
            ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, item);

            //神策埋点
            try {
                JSONObject properties = new JSONObject();
                properties.put("$element_id", "rlContainer");
                properties.put("$element_content", item.getMemo());
                properties.put("$taskType", item.getTaskType());

                // The analytics click event is sent only when the SDK accepts the view for click
                // tracking; a JSONException only skips the event.
                if (AopUtil.injectClickInfo(rlContainer, properties, true)) {
                    Activity activity = AopUtil.getActivityFromContext(rlContainer.getContext(), rlContainer);
                    SensorsDataAPI.sharedInstance().trackInternal("$taskClick", properties, AopUtil.addViewPathProperties(activity, rlContainer, properties));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A full refresh rather than one row change is needed because the old highlighted row
            // must lose its background too.
            lastSelected = item.getTaskId();
            notifyDataSetChanged();
        });


        if (lastSelected.equals(item.getTaskId())) {
            setSelectedBg(rlContainer);
        }

        ImageView ivMore = helper.getView(R.id.ivOperMore);
        ivMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        // Passes the floatMenu field as it stands at click time, which the most recent bind has
        // replaced.
        ivMore.setOnClickListener(v -> {
            showMoreOperMenu(item, floatMenu);
        });


        CircleProgressBar CircleProgressBar = helper.getView(R.id.circleProrBar);
        // circleCwpBar counts students who viewed the answer result from the viewed-id list; the
        // other circle gets its progress in the type switch.
        circleCwpBar.setMax(countStu);
        CircleProgressBar.setMax(countStu);
        circleCwpBar.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds()));

        circleCwpBar.setSetCenterProText(true);
        CircleProgressBar.setSetCenterProText(true);
        // The centre text is the raw count: progress 12 of 40 shows "12", not a percentage.
        circleCwpBar.setProgressFormatter((progress, max) -> progress + "");
        CircleProgressBar.setProgressFormatter((progress, max) -> progress + "");

        // The answer-result circle opens the seen-result view, while the other circle asks for the
        // students who have not checked the task.
        circleCwpBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            ContextMessage.sendMsg("teacher_cwp_seeresult_action", item);

        });

        CircleProgressBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            ContextMessage.sendMsg(UN_CHECK_ACTION, item);
        });


        // Rows in this list are classroom rows, so the flag is cleared on every bind.
        item.setFromPrepareDeskTop(false);

        // Suffix for the hand-in label: type 13 gives " 签到"; on the training platform a task type
        // 23 or item type 18 gives "提交" with no leading space, e.g. "3提交".
        String subFix = " 上交";
        if (taskType == 13) {
            subFix = " 签到";
        }
        if (item.getTaskType() == 23 || 18 == item.getItemType()) { //培训平台下 讨论、宣讲显示为提交
            if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                subFix = "提交";
            }
        }

        // Counts above zero are coloured through an HTML font tag, e.g. 5 with the default suffix
        // renders "5 上交" in the online colour; zero stays plain "0 上交".
        if (item.getCompletedNum() > 0) {
            String color = Utils.getString(R.string.online_person_color);
            String countStr = "<font color='" + color + "'>" + item.getCompletedNum() + subFix + "</font>";
            tvHandin.setText(Html.fromHtml(countStr));
        } else {
            tvHandin.setText("0".concat(subFix));
        }
        // Tapping the hand-in label asks for the list of students who have not completed the task.
        tvHandin.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
            ContextMessage.sendMsg(GET_UNCOMPLETED_ACTION, item);
        });

        // A PPT whose pptSource is 1 uses its own image; every other case takes the icon
        // LocalTaskResHelper maps from the item type.
        if (taskType == 8 && item.getPptSource() == 1) {
            taskImg.setImageResource(R.mipmap.img_task_ppt_xh);
        } else {
            loadSrcImg(taskType, taskImg);
        }


        // The item view's context is cast to Activity for the menu, so the list must be hosted in
        // an Activity.
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());
        // Each branch sets which of the more button, hand-in label, type image, lock and the two
        // circles appear, and what text the row shows.
        switch (taskType) {
            case 1: //提示语
                ivMore.setVisibility(View.VISIBLE);
                tvHandin.setVisibility(View.GONE);
                taskImg.setVisibility(View.GONE);
                textView.setText(item.getContent());
                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
            // Resource tasks show the viewed count in the plain progress circle out of countStu.
            case 4: // 课堂
            case 2: //文档
            case 3://图片
            case 27://MP3
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                CircleProgressBar.setProgress(item.getViewedNum());
                CircleProgressBar.setVisibility(View.VISIBLE);
                break;
            case 5: //提问
            case 6: //抢答
            case 7: //选人
            case 12: //分发
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                tvHandin.setVisibility(View.VISIBLE);
                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            // Document-like tasks pick the lock icon from the status (1 gives the list lock icon,
            // anything else the select icon), then the task type decides between hand-in label,
            // lock with progress, or neither.
            case 8: //ppt
            case 11: //word
            case 14: //pdf
            case 18: //宣讲(新版)
            case 19: //文档
            case 28: //Word文档题
            case 29: //PDF文档题
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                circleCwpBar.setVisibility(View.GONE);
                CircleProgressBar.setProgress(item.getViewedNum());
                if (item.getTaskStatus() == 1) {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);
                }
                if (item.getTaskType() == 18L
                        || item.getTaskType() == 28L
                        || item.getTaskType() == 29L) { //宣讲 或者 Word PDF文档题 显示上交信息，不显示进度和锁
                    CircleProgressBar.setVisibility(View.GONE);
                    ivLock.setVisibility(View.GONE);
                    tvHandin.setVisibility(View.VISIBLE);
                } else if (item.getTaskType() == 19L) {
                    CircleProgressBar.setVisibility(View.GONE);
                    ivLock.setVisibility(View.GONE);
                    tvHandin.setVisibility(View.GONE);
                } else {
                    tvHandin.setVisibility(View.GONE);
                    ivLock.setVisibility(View.VISIBLE);
                    CircleProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 9: // 投票
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                CircleProgressBar.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                taskImg.setVisibility(View.VISIBLE);
                // The vote row shows both counts instead of a memo, e.g. positive 8 and negative 2
                // reads "举手: 8 人  不举手: 2 人" with the first count in blue.
                textView.setText(Html.fromHtml("举手: <font color='#3082FC'>" + item.getPositive() + " 人</font>\t\t不举手: " + item.getNegative() + " 人"));
                break;
            case 10: //cwp 作答
            case 24: // 课堂答题卡
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);

                // The limit label is only considered in the BaiFenYun app after the class has
                // ended in a formal class; it is selected when the task status is 2 and shown only
                // when the lock content text is not empty.
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isEndUpClass() && ClassRoomConfig.getInstance().isFormalClass()) {
                    limitView.setSelected(item.getTaskStatus() == 2);
                    if (!TextUtils.isEmpty(item.getEndForCwpLockContent())) {
                        limitView.setText(item.getEndForCwpLockContent());
                        limitView.setVisibility(View.VISIBLE);
                        textView.setMaxLines(1);
                    } else {
                        limitView.setVisibility(View.GONE);
                    }
                }
                // Answer tasks always show the answer-result circle and the lock, whatever
                // happened to the limit label.
                circleCwpBar.setVisibility(View.VISIBLE);
                ivLock.setVisibility(View.VISIBLE);
                CircleProgressBar.setVisibility(View.GONE);
                if (item.getTaskStatus() == 1) {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);
                }
                break;
            case 13: //签到
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                // Appends the sign-in count to the title, e.g. memo "第一节" with 12 sign-ins shows
                // "第一节(12签到) ".
                textView.setText(item.getMemo() + "(" + item.getCompletedNum() + "签到) ");
                tvHandin.setVisibility(View.GONE);
                CircleProgressBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            case 15: // 活动 看图说话
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                tvHandin.setVisibility(View.VISIBLE);
                // Overrides the hand-in text set above with the number of entries still waiting
                // for a score.
                tvHandin.setText(item.getUnScoredNum() + "未打分");
                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;

            case 16: // 活动 演讲
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);

                break;
            case 20://研讨下课
                // A class-end row hides the whole task container and only shows the stage text in
                // its place.
                rlContainer.setVisibility(View.GONE);
                tipEndClass.setVisibility(View.VISIBLE);
                tipEndClass.setText(item.getClassroomStageContent());
                break;
            case 22: //简答
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                textView.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                CircleProgressBar.setProgress(item.getCompletedNum());
                CircleProgressBar.setVisibility(View.VISIBLE);
                break;
            case 23: //讨论
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                taskImg.setVisibility(View.VISIBLE);
                String tastTitle = item.getMemo();
                if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                    // On the training platform the title wording is swapped to the platform's term
                    // for a discussion.
                    tastTitle = tastTitle.replace("问答", "讨论");
                }
                textView.setText(tastTitle);
                tvHandin.setVisibility(View.GONE);
                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            case 30: //AI问答任务
                tvHandin.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);
                taskImg.setVisibility(View.VISIBLE);

                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);

                String tastTitle30 = item.getMemo();
                if (!TextUtils.isEmpty(tastTitle30)) {
                    // Removes the class wording from the AI task title; the empty check keeps a
                    // null memo from throwing.
                    tastTitle30 = tastTitle30.replace("上课", "");
                }
                textView.setText(tastTitle30);
                break;
            default:
                ivMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                taskImg.setVisibility(View.GONE);
                // Unknown types show an upgrade prompt and hide every control, so no actions can
                // be started on them.
                textView.setText("暂不支持该任务,请升级客户端");
                CircleProgressBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
        }

        //多选
        if (isEdit) {
            // In edit mode class-end rows get no checkbox because they cannot be selected, and the
            // per-row menu hides on every row.
            if (filter(item)) {
                ivSelect.setVisibility(View.GONE);
            } else {
                ivSelect.setVisibility(View.VISIBLE);
            }
            llmenuLayout.setVisibility(View.GONE);
        } else {
            ivSelect.setVisibility(View.GONE);
            llmenuLayout.setVisibility(View.VISIBLE);
        }
        //多选按钮
        ivSelect.setImageResource(ivSelect.isSelected() ? R.mipmap.comm_checkbox_select : R.mipmap.comm_checkbox_default);
        ivSelect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Toggles the tick and mirrors it in selectTasks, then
                                            // rebinds just this row. Select-all is reported when
                                            // the size reaches maxCount: with maxCount 5, the
                                            // fifth tick reports true.
                                            ivSelect.setSelected(!ivSelect.isSelected());
                                            if (ivSelect.isSelected()) {
                                                selectTasks.add(item);
                                            } else {
                                                selectTasks.remove(item);
                                            }
                                            notifyItemChanged(helper.getAdapterPosition());
                                            if (selectListener != null) {
                                                selectListener.onSelect(selectTasks.size(), selectTasks.size() >= maxCount);
                                            }
                                            // Reports the tap to the analytics SDK, since this
                                            // anonymous listener does the work itself.
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }

        );


    }


    /**
     * 过滤下课任务
     *
     * @param taskDetail
     * @return
     */
    private boolean filter(TaskDetail taskDetail) {
        // Class-end rows are identified by item type 20; edit mode, counting and select-all all
        // use this test.
        return taskDetail.getItemType() == 20;
    }

    /**
     * 选择所有
     */
    public void selectAll(boolean isSelect) {
        // Deselecting clears everything; selecting adds every non-class-end row. The listener gets
        // isSelect as passed instead of comparing against maxCount.
        if (!isSelect) {
            selectTasks.clear();
        } else {
            for (TaskDetail taskDetail : getData()) {
                if (!filter(taskDetail)) {
                    selectTasks.add(taskDetail);
                }
            }
        }
        notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onSelect(selectTasks.size(), isSelect);
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the selection; its order
     * follows the HashSet and is not the list order.
     */
    public List<TaskDetail> getTaskIds() {
        List<TaskDetail> tasks = new ArrayList<>();
        if (selectTasks.isEmpty()) {
            return tasks;
        }
        tasks.addAll(selectTasks);
        return tasks;
    }

    /**
     * 设置选择监听
     *
     * @param selectListener
     */
    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Removes ticked rows from the adapter's own data list through the iterator, which avoids a
     * concurrent modification error. selectTasks keeps the removed tasks until setEdit(false) or
     * selectAll(false) clears it.
     */
    public void removeSelectItem() {
        Iterator<TaskDetail> iterator = getData().iterator();
        while (iterator.hasNext()) {
            TaskDetail taskDetail = iterator.next();
            if (selectTasks.contains(taskDetail)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a two-state background: pressed uses the darkened copy, every other state the faded
     * copy.
     */
    private void setSelectedBg(View view) {
        //正常的背景色 30%透明度
        Drawable drawable1 = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        // Integer arithmetic gives 255 * 30 / 100 = 76 out of 255 alpha.
        drawable1.setAlpha(255 * 30 / 100);

        //点击某一项的背景色 10%透明度
        Drawable drawable2 = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        // Alpha 25 of 255 is about 10% black laid over the drawable's own pixels by SRC_ATOP,
        // darkening it while it is pressed.
        drawable2.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        states.addState(new int[]{}, drawable1);
        view.setBackground(states);

    }


    public void loadSrcImg(int type, ImageView imageView) {
        imageView.setImageResource(LocalTaskResHelper.getLocalTaskRes(type));
    }

    /**
     * 课堂下面操作
     *
     * @param item
     * @param floatMenu
     */
    public void showMoreOperMenu(TaskDetail item, XhFloatMenu floatMenu) {
        // Picks the menu entries by task type. For type 8 with transferAuth 1 the menu is rename,
        // delete, repair; otherwise type 8 falls through to default, whose array is chosen by pin
        // state: index below 1000 offers pin, 1000 or more offers unpin.
        switch ((int) item.getTaskType()) {
            case 1:
            case 13: {
                floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
                break;
            }
            case 15: {
                floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_rename));
                break;
            }
            case 8: {
                // 普通 PPT 重命名 & 删除 & 修复
                if (ClassRoomConfig.getInstance().getTransferAuth() == 1) {
                    floatMenu.items(new String[]{"重命名", "删除", "修复"});
                    break;
                }
            }
            default: {
                floatMenu.items(Utils.getContext().getResources().getStringArray(
                        item.getIndex() < 1000 ? R.array.begin_task_oper_mode_two_need_top : R.array.begin_task_oper_mode_two_cancel_top));
            }
        }
        // Shown at the point stored on MainDeskTopActivity, which is expected to hold the last
        // touch position.
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((view, position) -> {
            // Menus with more than one entry map positions by permission. With transferAuth 1 they
            // are rename, delete, repair; otherwise position 1 pins or unpins and position 2
            // revokes. Only a PPT task (type 8) takes the transferAuth 1 meanings.
            if (floatMenu.getMenuItemListSize() > 1) {
                if (position == 0) {
                    // The first entry of a multi-entry menu always sends the set-remarks action,
                    // whatever the task type.
                    ContextMessage.sendMsg(CLASSROOM_DISPALY_SET_REMARKS, item);
                } else if (position == 1) {
                    // 普通 PPT 删除
                    if (item.getTaskType() == 8 && ClassRoomConfig.getInstance().getTransferAuth() == 1) {
                        ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, item);
                    } else {
                        ContextMessage.sendMsg(CLASSROOM_TASK_DETAIL_TOP_OR_CANCEL, item);
                    }
                } else {
                    if (item.getTaskType() == 8 && ClassRoomConfig.getInstance().getTransferAuth() == 1) {
                        // 普通 PPT 修复
                        PrepareUpdateTaskHelper.changePptLoadType(this, item);
                    } else {
                        // 其余普通任务
                        ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, item);
                    }
                }
            } else {
                // Single-entry menus: type 15 renames, type 13 only shows a toast because sign-in
                // tasks cannot be deleted, and every other type is revoked.
                if (item.getTaskType() == 15L) {
                    ContextMessage.sendMsg(CLASSROOM_DISPALY_SET_REMARKS, item);
                } else if (item.getTaskType() == 13L) {
                    ToastUtils.showLong("签到任务无法删除");
                } else {
                    ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, item);
                }
            }
        });
    }


    /**
     * 设置撤销上交和拒绝
     *
     * @param item
     * @param tvHandin
     */
    public void setRelationOper(TaskDetail item, ImageView tvHandin) {
        // The listed task types always hide the control; any other type hides it once upload has
        // started (isStartUpload 1) and shows it otherwise.
        long taskType = item.getTaskType();
        if (taskType == 5L ||
                taskType == 6L ||
                taskType == 7L ||
                taskType == 8L ||
                taskType == 11L ||
                taskType == 10L ||
                taskType == 9L ||
                taskType == 15L ||
                taskType == 13L ||
                taskType == 14L ||
                taskType == 16L
        ) {
            tvHandin.setVisibility(View.GONE);
        } else {
            if (item.getIsStartUpload() == 1) {
                tvHandin.setVisibility(View.GONE);
            } else {
                tvHandin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置发布的任务关联资源icon的展示
     *
     * @param item
     * @param ivRelationIcon
     */
    public void setRelationIcon(TaskDetail item, ImageView ivRelationIcon) {
        // Hidden when the task has no related resource (0) or is type 18 or 28. Types 2 and 27
        // share the image icon, and an unrecognised value leaves the view visible but empty.
        int relationType = item.getIsRelated();
        if (item.getIsRelated() == 0 || item.getTaskType() == 18L
                || item.getTaskType() == 28L) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (relationType == 1) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_word);
            } else if (relationType == 2
                    || relationType == 27) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_img);
            } else if (relationType == 3) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (relationType == 4) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_voice);
            } else if (relationType == 8) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (relationType == 11) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_doc_word);
            } else if (relationType == 14) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_pdf);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        }

    }

    /**
     * 更新课堂上显示的任务
     *
     * @param task
     */
    public void updateTaskDetail(TaskDetail task) {
        // Ignores null tasks, tasks from another classroom and tasks not in the list.
        if (task == null) {
            return;
        }
        //判断是否是当前课堂
        if (!task.getClassroomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }
        int adapterPosition = getAdapterPositionByTaskId(task.getTaskId()); //获取指定任务
        if (adapterPosition == -1) {
            return;
        }
        // Copies the new values onto the existing row object instead of replacing it, so the same
        // object stays in selectTasks and in the list; then the whole list refreshes.
        TaskDetail item = getItem(adapterPosition);
        if (item != null) {
            item.setIsStartUpload(task.getIsStartUpload());
            item.setCompletedNum(task.getCompletedNum());
            item.setMemo(task.getMemo());
            item.setPositive(task.getPositive());
            item.setNegative(task.getNegative());
            item.setIsRelated(task.getIsRelated());
            item.setViewedNum(task.getViewedNum());
            item.setViewedIds(task.getViewedIds());
            item.setTaskStatus(task.getTaskStatus());
            item.setMemo(task.getMemo());
            item.setSentMark(task.getSentMark());
            item.setTaskType(task.getTaskType());
            item.setTimeLength(task.getTimeLength());
            item.setViewedNum(task.getViewedNum());
            item.setSourceId(task.getSourceId());
            item.setMaterialIcon(task.getMaterialIcon());
            item.setContent(task.getContent());
            item.setNumber(task.getNumber());
            item.setDocHomeworkTaskVo(task.getDocHomeworkTaskVo());
            item.setAssistVo(task.getAssistVo());
            item.setAnswerSheetId(task.getAnswerSheetId());
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search by task id over mData; returns the first match or -1. The taskId argument must
     * not be null, since equals is called on it.
     */
    public int getAdapterPositionByTaskId(String taskId) {
        for (int i = 0; i < mData.size(); i++) {
            if (taskId.equals(mData.get(i).getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks the row up by task id, so a different TaskDetail instance with the same id still
     * removes the row.
     */
    public void removeItem(TaskDetail taskDetail) {
        if (taskDetail == null) {
            return;
        }
        int adapterPosition = getAdapterPositionByTaskId(taskDetail.getTaskId());
        if (adapterPosition > -1) {
            remove(adapterPosition);
        }
    }

    /**
     * 核心方法,用于计算实际的index值(去除下课信息)
     *
     * @param taskDetail
     * @return
     */
    private int indexOf(TaskDetail taskDetail) {
        // Builds the list of non-class-end tasks in reverse order and returns the position in it,
        // so the last task gets 0 and class-end rows (type 20) do not shift the numbering; a task
        // not found gives -1.
        List<TaskDetail> allData = getData();
        List<TaskDetail> realData = new ArrayList<TaskDetail>();
        for (int i = allData.size() - 1; i >= 0; i--) {
            TaskDetail item = allData.get(i);
            if (item.getTaskType() != 20L) {
                realData.add(item);
            }
        }
        return realData.indexOf(taskDetail);
    }


    /**
     * 模拟任务点击
     */
    public void mockTaskClick(String taskID) {
        // Performs the same steps as a row tap for a task id: records the position, broadcasts the
        // click, highlights and refreshes. It skips the quick-click guard and the analytics event,
        // and does nothing if the id is not in the list.
        currentClickPos = getAdapterPositionByTaskId(taskID);
        if (currentClickPos < 0) {
            HLog.d(TAG, "任务还木有啊，currentClickPos： " + currentClickPos);
            return;
        }
        TaskDetail taskDetail = getData().get(currentClickPos);
        HLog.d("ClassRoomContentDisplayAdapter", "点击课堂 taskType: " + taskDetail.getTaskType());
        ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, taskDetail);
        lastSelected = taskDetail.getTaskId();
        notifyDataSetChanged();
    }

    /**
     * Only document tasks of type 28 or 29 with a parsable DocHomeworkTaskVo show deadline, time
     * limit and answer status; every other row hides the end-time label and the info block.
     */
    private void setDocHomeworkInfo(BaseViewHolder helper, TaskDetail taskDetail) {
        //文档题 显示文档截止时间和限时信息
        TextView tvHomeworkEndTime = helper.getView(R.id.tvHomeworkEndTime);
        LinearLayout llDocHomeworkInfo = helper.getView(R.id.llDocHomeworkInfo);
        TextView tvHomeworkLimit = helper.getView(R.id.tvHomeworkLimit);
        TextView tvHomeworkAnswerStatus = helper.getView(R.id.tvHomeworkAnswerStatus);
        DocHomeworkTaskVo docHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo.class, taskDetail.getDocHomeworkTaskVo());
        if ((taskDetail.getTaskType() == 28L || taskDetail.getTaskType() == 29L)
                && docHomeworkTaskVo != null) {
            long endTime = docHomeworkTaskVo.getDeadline();
            // A deadline of 0 or less hides the label; a past deadline shows grey "已截止"; a future
            // one shows the formatted time plus "截止" in orange.
            if (endTime <= 0) {
                tvHomeworkEndTime.setVisibility(View.GONE);
            } else {
                tvHomeworkEndTime.setVisibility(View.VISIBLE);
                if (endTime <= System.currentTimeMillis()) {
                    tvHomeworkEndTime.setText("已截止");
                    tvHomeworkEndTime.setTextColor(Color.parseColor("#AAAAAA"));
                } else {
                    // If formatting the time throws, the label stays visible with whatever text
                    // and colour it already had.
                    try {
                        tvHomeworkEndTime.setText(TimeUtil.convertTimeToStr(endTime) + "截止");
                        tvHomeworkEndTime.setTextColor(Color.parseColor("#FA9D00"));
                    } catch (Exception e) {
                        //时间转换失败时忽略
                    }
                }
            }
            //文档题限时
            int limit = docHomeworkTaskVo.getTimeLimitMinute();
            //是否展示答案
            boolean isEnabledShowAnswer = docHomeworkTaskVo.isEnabledShowAnswer();
            //是否已设置答案
            boolean isSettingAnswer = docHomeworkTaskVo.isSettingAnswer();
            llDocHomeworkInfo.setVisibility(View.VISIBLE);
            tvHomeworkAnswerStatus.setVisibility(View.VISIBLE);
            // A time limit of 0 or less hides the label; 15 shows "限时15mins".
            if (limit <= 0) {
                tvHomeworkLimit.setVisibility(View.GONE);
            } else {
                tvHomeworkLimit.setVisibility(View.VISIBLE);
                tvHomeworkLimit.setText("限时" + limit + "mins");
            }
            // Three states: no answer set shows grey "未设答案"; an answer set and shown to students
            // shows green "答案开"; set but hidden shows orange "答案关".
            if (isSettingAnswer) {
                if (isEnabledShowAnswer) {
                    tvHomeworkAnswerStatus.setText("答案开");
                    tvHomeworkAnswerStatus.setTextColor(Color.parseColor("#22A565"));
                } else {
                    tvHomeworkAnswerStatus.setText("答案关");
                    tvHomeworkAnswerStatus.setTextColor(Color.parseColor("#FA9D00"));
                }

            } else {
                tvHomeworkAnswerStatus.setText("未设答案");
                tvHomeworkAnswerStatus.setTextColor(Color.parseColor("#AAAAAA"));
            }
        } else {
            tvHomeworkEndTime.setVisibility(View.GONE);
            llDocHomeworkInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the AI question count and visibility switch only for type 30 tasks; a missing or
     * unparsable AssistantTaskVo shows 0 questions with the switch off.
     */
    private void setAssistVo(BaseViewHolder helper, TaskDetail taskDetail) {
        TextView tvAiQaNum = helper.getView(R.id.tvAiQaNum);
        SwitchCompat aiSwitchCompat = helper.getView(R.id.ai_switch_compat);
        AssistantTaskVo assistantTaskVo = GsonUtil.fromJson(AssistantTaskVo.class, taskDetail.getAssistVo());
        if (taskDetail.getTaskType() != 30L) {
            aiSwitchCompat.setVisibility(View.GONE);
            tvAiQaNum.setVisibility(View.GONE);
        } else {
            aiSwitchCompat.setVisibility(View.VISIBLE);
            tvAiQaNum.setVisibility(View.VISIBLE);
            if (assistantTaskVo == null) {
                tvAiQaNum.setText("0");
                aiSwitchCompat.setChecked(false);
            } else {
                int askCount = assistantTaskVo.getAskCount();
                boolean isVisible = assistantTaskVo.isEnabledVisible();
                tvAiQaNum.setText(askCount + "");
                aiSwitchCompat.setChecked(isVisible);
            }
            // A new listener is attached on each bind, replacing the one from the row's previous
            // task.
            aiSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked above runs while the previous listener is still attached, so
                    // changes not caused by a press are ignored; without this check, binding would
                    // send configuration calls to the server.
                    if (!buttonView.isPressed()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        return;
                    }
                    // Sends the new visibility setting to the server; the stored task only changes
                    // once the call succeeds.
                    TaskOperHelper.getInstance().setAiTaskConfig(isChecked, taskDetail.getTaskId(), new TaskOperHelper.AiTaskCallBack() {
                        @Override
                        public void onSuccess() {
                            // Re-reads the stored JSON so only the visibility flag changes; a
                            // missing value starts from a new AssistantTaskVo. The result is saved
                            // through the DAO and broadcast so other views update.
                            AssistantTaskVo assistantTaskVo = GsonUtil.fromJson(AssistantTaskVo.class, taskDetail.getAssistVo());
                            if (assistantTaskVo == null) {
                                assistantTaskVo = new AssistantTaskVo();
                            }
                            assistantTaskVo.setEnabledVisible(isChecked);
                            taskDetail.setAssistVo(GsonUtil.toJsonStr(assistantTaskVo));
                            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                            ContextMessage.sendMsg("update_content_remarkes_task", taskDetail);
                        }

                        @Override
                        public void onFails(String error) {
                            // On failure assistVo is unchanged, so the refresh rebinds the switch
                            // to its stored state and undoes the toggle on screen.
                            ToastUtils.showLong("设置失败");
                            notifyDataSetChanged();
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }

    }

}

/*
 * Binds TaskDetail rows for a classroom task list and adds an edit mode in which rows can be
 * ticked for batch removal or batch sending. For each row, convert resets the recycled views,
 * configures them by item type, and then lets edit mode override the result. The selectTasks set
 * is shared by convert's click handler, selectAll, getTaskIds, removeSelectItem and
 * checkEnableBatchSendBtn, and each change is reported through OnSelectListener. Calling
 * setEdit(true) computes maxCount, which decides when a selection counts as "all". Row actions do
 * not run here: they are sent as ContextMessage messages keyed by the string constants below, or
 * chosen from XhFloatMenu popups.
 */
package com.xh.desktop.model.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.TaskOperHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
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

public class TaskBatchDeleteAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {
    /**
     * Message keys passed to ContextMessage.sendMsg together with the affected TaskDetail.
     * Receivers match on these exact strings, so changing a value breaks the link to them.
     */
    public static final String CLASSROOM_TASK_ITEM_CLICK = "classroom_item_click";
    public static final String CLASSROOM_TASK_OPERATION = "classroom_task_operation";
    public static final String CLASSROOM_DISPALY_SET_REMARKS = "classroom_dispaly_set_remarks";   //描述重命名
    public static final String CLASSROOM_TASKDETAIL_REVOKE = "classroom_taskdetail_revoke";      //撤回
    public static final String GET_UNCOMPLETED_ACTION = "get_uncompleted_action";      //未完成
    public static final String UN_CHECK_ACTION = "un_check_action";      //未查看
    /**
     * Optional gate asked before a row is newly ticked. It is not asked when a row is unticked.
     */
    InterceptHandler interceptHandler;
    private OnSelectListener selectListener;

    /**
     * Task id most recently passed through mockTaskClick. convert gives the row with this id the
     * highlighted background.
     */
    private String lastSelected = "";
    /**
     * Maximum for both progress circles in convert. It comes from setCountStu.
     */
    private int countStu = 0;
    /**
     * Data index found by the last mockTaskClick, or -1 if that task id was not in the list.
     */
    public int currentClickPos = -1;
    private boolean isBatchSendMode;

    public int getCountStu() {
        return countStu;
    }

    /**
     * Number of rows that can be selected, counted when edit mode is switched on. The click
     * handler and selectAll compare the selection size with it to report "all selected".
     */
    private int maxCount = 0;

    private boolean isEdit = false;

    /**
     * Ticked tasks. Membership uses TaskDetail's equals and hashCode, so the check in convert and
     * removeSelectItem depends on them.
     */
    private Set<TaskDetail> selectTasks = new HashSet<>();

    public boolean isEdit() {
        return isEdit;
    }

    public void setBatchSendMode(boolean batchSendMode) {
        isBatchSendMode = batchSendMode;
    }

    public TaskBatchDeleteAdapter() {
        super(R.layout.teacher_classroom_content_taskcomm_layout);
        this.isBatchSendMode = false;
    }

    /**
     * Turning edit mode on counts the rows filter allows, so rows of item type 20 are left out.
     * For example, five rows with one of type 20 give maxCount 4. Turning it off clears the
     * selection. Neither branch refreshes the list, so the caller must notify the adapter to
     * redraw the checkboxes.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (isEdit) {
            maxCount = 0;
            for (TaskDetail taskDetail : getData()) {
                if (!filter(taskDetail)) {
                    maxCount++;
                }
            }
        } else {
            selectTasks.clear();
        }

    }

    public int getSelectCount() {
        return selectTasks.size();
    }

    /**
     * The stored value is the size of the teacher's student list from RelationManager. It only
     * reaches the progress bars on the next bind.
     */
    public void setCountStu(int countStu) {
        this.countStu = RelationManager.getInstance().getTeaAllStudents().size();
    }


    @Override
    protected void convert(final BaseViewHolder helper, TaskDetail item) {
        // The switch below is keyed on the item type, while some branches inside it test the task
        // type instead.
        final int itemType = item.getItemType();
        helper.addOnLongClickListener(R.id.rlContainer);
        final View llmenuLayout = helper.getView(R.id.llmenuLayout);
        final ImageView ivSelect = helper.getView(R.id.ivSelect);
        // The selected state is taken from selectTasks on every bind, so a recycled checkbox never
        // keeps another row's tick. The image at the end of convert follows this state.
        ivSelect.setSelected(selectTasks.contains(item));
        TextView tvendlesson = helper.getView(R.id.tip_end_class);
        final TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        final TextView tvHandin = helper.getView(R.id.tvHandin);
        final CircleProgressBar cwpProBar = helper.getView(R.id.circleCwpBar);
        ImageView ivLock = helper.getView(R.id.ivLock);
        TextView tvLimit = helper.getView(R.id.tvLimit);
        // These resets are needed because views are recycled: case 10/24 can show tvLimit and cut
        // tvContent to one line, and the end-of-class row hides the container.
        tvLimit.setVisibility(View.GONE);
        tvLimit.setText("");
        tvContent.setMaxLines(3);
        tvendlesson.setVisibility(View.GONE);
        // Every exit path of this and the other click listeners calls trackViewOnClick. A quick
        // repeat click or a missing network ends the handler before the lock operation runs.
        ivLock.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            TaskOperHelper.getInstance().taskLockOper(item.getTaskId(), item.getTaskStatus(), true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        final ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(item, ivRelationIcon);
        // Stores the current holder position on the model, so code holding the TaskDetail can find
        // its row.
        item.setAdapterPosition(helper.getAdapterPosition());
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        rlContainer.setVisibility(View.VISIBLE);
        // index is the item's place in the reversed list built by indexOf. The numbering therefore
        // counts from the end of the data. A row that indexOf leaves out gets no new index text.
        int index = indexOf(item);
        if (index != -1) {
            helper.setText(R.id.tvIndex, "" + (index + 1));
        }
        // The plain background is set on every bind so that a recycled row loses an earlier
        // highlight. Only the lastSelected row then receives the state-list background.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        if (lastSelected.equals(item.getTaskId())) {
            setSelectedBg(rlContainer);
        }
        final ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));

        final CircleProgressBar circleProrBar = helper.getView(R.id.circleProrBar);
        cwpProBar.setMax(countStu);
        circleProrBar.setMax(countStu);

        // The count of students who have viewed the item comes from CwpSeeResultHelper using the
        // item's viewed ids. Both circles print the raw progress number in the centre.
        cwpProBar.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds()));
        cwpProBar.setSetCenterProText(true);
        circleProrBar.setSetCenterProText(true);
        cwpProBar.setProgressFormatter((progress, max) -> progress + "");
        circleProrBar.setProgressFormatter((progress, max) -> progress + "");

        // This circle opens the view-result screen through a message. The other circle sends
        // UN_CHECK_ACTION. Both are guarded against quick repeats and a missing network.
        cwpProBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            ContextMessage.sendMsg("teacher_cwp_seeresult_action", item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

        circleProrBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg(UN_CHECK_ACTION, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        item.setFromPrepareDeskTop(false);
        // Chooses the suffix for the hand-in count: the sign-in text for item type 13, otherwise
        // the hand-in text. Task type 23 or item type 18 on the training platform switches it to
        // the submit text.
        String dataType = itemType == 13 ? " 签到" : " 上交";
        if ((23 == item.getTaskType() || 18 == item.getItemType()) && ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
            dataType = "提交";
        }
        // A positive count is wrapped in a coloured font through Html. For example, 5 with the
        // hand-in suffix shows as "5 上交" in the online colour, and 0 shows as plain "0 上交". Case
        // 15 replaces this text later.
        if (item.getCompletedNum() > 0) {
            tvHandin.setText(Html.fromHtml("<font color='" + Utils.getString(R.string.online_person_color) + "'>" + item.getCompletedNum() + dataType + "</font>"));
        } else {
            tvHandin.setText("0".concat(dataType));
        }
        // Unlike the circles, this click only checks for quick repeats and not for the network.
        tvHandin.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            ContextMessage.sendMsg(GET_UNCOMPLETED_ACTION, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Item type 8 with pptSource 1 gets a fixed PPT image. Every other row takes its icon from
        // LocalTaskResHelper through loadSrcImg.
        if (itemType == 8 && item.getPptSource() == 1) {
            ivTaskImg.setImageResource(R.mipmap.img_task_ppt_xh);
        } else {
            loadSrcImg(itemType, ivTaskImg);
        }


        // Each case sets the visibility of the views it uses, because a recycled view keeps
        // whatever an earlier row left.
        switch (itemType) {
            case 1:
                ivOperMore.setVisibility(View.VISIBLE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText(item.getContent());
                circleProrBar.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;


            // These types show the viewed count in circleProrBar and hide the hand-in text.
            case 2:
            case 3:
            case 4:
            case 27:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);
                circleProrBar.setProgress(item.getViewedNum());
                circleProrBar.setVisibility(View.VISIBLE);
                break;

            case 5:
            case 6:
            case 7:
            case 12:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.VISIBLE);
                cwpProBar.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                break;

            // The lock image depends on the task status: status 1 uses the list lock icon, any
            // other status the selectable lock. Inside this item-type group the task type then
            // decides what shows. Types 18 and 28 show only the hand-in text, 19 shows none of the
            // three, and the rest show the lock and the viewed circle.
            case 8:
            case 11:
            case 14:
            case 18:
            case 19:
            case 28:
            case 29:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                cwpProBar.setVisibility(View.GONE);
                circleProrBar.setProgress(item.getViewedNum());

                if (item.getTaskStatus() == 1) {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);
                }
                if (item.getTaskType() == 18L || item.getTaskType() == 28L) {
                    circleProrBar.setVisibility(View.GONE);
                    ivLock.setVisibility(View.GONE);
                    tvHandin.setVisibility(View.VISIBLE);
                } else if (item.getTaskType() == 19L) {
                    circleProrBar.setVisibility(View.GONE);
                    ivLock.setVisibility(View.GONE);
                    tvHandin.setVisibility(View.GONE);
                } else {
                    tvHandin.setVisibility(View.GONE);
                    ivLock.setVisibility(View.VISIBLE);
                    circleProrBar.setVisibility(View.VISIBLE);
                }
                break;

            // Shows the counts for both answers in tvContent as HTML and hides all action views.
            case 9:
                cwpProBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml("举手: <font color='#3082FC'>" + item.getPositive() + " 人</font>\t\t不举手: " + item.getNegative() + " 人"));
                break;

            // The limit note appears only when the app check, the ended-class check and the
            // formal-class check all pass, and when the text is not empty. In that case tvContent
            // drops to one line to make room. tvLimit is marked selected when the task status is
            // 2.
            case 10:
            case 24:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isEndUpClass() && ClassRoomConfig.getInstance().isFormalClass()) {
                    tvLimit.setSelected(item.getTaskStatus() == 2);
                    if (!TextUtils.isEmpty(item.getEndForCwpLockContent())) {
                        tvLimit.setText(item.getEndForCwpLockContent());
                        tvLimit.setVisibility(View.VISIBLE);
                        tvContent.setMaxLines(1);
                    } else {
                        tvLimit.setVisibility(View.GONE);
                    }
                }
                cwpProBar.setVisibility(View.VISIBLE);
                ivLock.setVisibility(View.VISIBLE);
                circleProrBar.setVisibility(View.GONE);
                if (item.getTaskStatus() == 1) {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);
                }
                break;

            // The sign-in count goes into the content text here, so tvHandin is hidden.
            case 13:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo() + "(" + item.getCompletedNum() + "签到) ");
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);


                break;

            // tvHandin shows the unscored count instead of the hand-in text set above.
            case 15:
                ivLock.setVisibility(View.GONE);

                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.VISIBLE);
                tvHandin.setText(item.getUnScoredNum() + "未打分");
                circleProrBar.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);


                break;

            case 16:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);
                break;

            // The end-of-class row hides the whole task container and shows only the stage text.
            // filter treats this item type as not selectable.
            case 20:
                rlContainer.setVisibility(View.GONE);
                tvendlesson.setVisibility(View.VISIBLE);
                tvendlesson.setText(item.getClassroomStageContent());
                break;

            case 22:
                ivLock.setVisibility(View.GONE);

                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);
                circleProrBar.setProgress(item.getCompletedNum());
                circleProrBar.setVisibility(View.VISIBLE);
                break;
            // On the training platform the memo's "问答" wording is replaced with "讨论" before it is
            // shown.
            case 23:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                String content = item.getMemo();
                if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                    content = content.replace("问答", "讨论");
                }
                tvContent.setText(content);
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);
                break;
            // Unknown item types show a fixed unsupported-task message with all actions hidden.
            default:
                ivOperMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText("暂不支持该任务,请升级客户端");
                circleProrBar.setVisibility(View.GONE);
                cwpProBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
        }

        // This block runs after the switch, so edit mode overrides whatever the switch made
        // visible. Only rows that pass filter show a checkbox, and the action views are hidden
        // while rows are being picked.
        if (isEdit) {
            if (filter(item)) {
                ivSelect.setVisibility(View.GONE);
            } else {
                ivSelect.setVisibility(View.VISIBLE);
            }
            ivOperMore.setVisibility(View.GONE);
            tvHandin.setVisibility(View.GONE);
            ivTaskImg.setVisibility(View.VISIBLE);
            circleProrBar.setVisibility(View.GONE);
            cwpProBar.setVisibility(View.GONE);
            ivLock.setVisibility(View.GONE);
            helper.getView(R.id.ai_switch_compat).setVisibility(View.GONE);

        } else {
            // llmenuLayout is only made visible here. Edit mode leaves it as the layout or an
            // earlier bind set it.
            ivSelect.setVisibility(View.GONE);
            llmenuLayout.setVisibility(View.VISIBLE);
        }
        ivSelect.setImageResource(ivSelect.isSelected() ? R.mipmap.comm_checkbox_select : R.mipmap.comm_checkbox_default);
        // The same handler is used for the checkbox and the whole container, so tapping anywhere
        // on the row toggles it. Ticking asks interceptHandler with the current count first, and a
        // true answer stops the tick. After a toggle the row is rebound and the listener receives
        // the count, count >= maxCount as "all", and the batch-send check.
        View.OnClickListener selectClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivSelect.isSelected() && interceptHandler != null && interceptHandler.intercept(selectTasks.size())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ivSelect.setSelected(!ivSelect.isSelected());
                if (ivSelect.isSelected()) {
                    selectTasks.add(item);
                } else {
                    selectTasks.remove(item);
                }
                // Rebinding the row redraws the checkbox image from the new selected state.
                notifyItemChanged(helper.getAdapterPosition());
                if (selectListener != null) {
                    selectListener.onSelect(selectTasks.size(), selectTasks.size() >= maxCount, checkEnableBatchSendBtn());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        ivSelect.setOnClickListener(selectClick);
        rlContainer.setOnClickListener(selectClick);
        TextView tvNoSendTip = helper.getView(R.id.tvNoSendTip);
        // The tip uses the same conditions as checkEnableBatchSendBtn, so a row marked here is one
        // that disables the batch-send button when selected.
        if (isBatchSendMode) {
            setNoSendTipStatus(tvNoSendTip, item);
        } else {
            tvNoSendTip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the unsupported-batch-send tip when the task is already marked sent, or when its type
     * is 18, 28 or 29. Otherwise the tip is hidden.
     */
    private void setNoSendTipStatus(TextView tvMsg, TaskDetail item) {
        if (item.getSentMark() == 1 || item.getTaskType() == 18L
                || item.getTaskType() == 28L || item.getTaskType() == 29L) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText("*不支持批量发送");
        } else {
            tvMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false as soon as one selected task has sent mark 1 or task type 18, 28 or 29. An
     * empty selection returns true.
     */
    private boolean checkEnableBatchSendBtn() {
        for (TaskDetail item : selectTasks) {
            if (item.getSentMark() == 1 || item.getTaskType() == 18L
                    || item.getTaskType() == 28L || item.getTaskType() == 29L) {
                return false;
            }
        }
        return true;
    }

    public void setInterceptHandler(InterceptHandler interceptHandler) {
        this.interceptHandler = interceptHandler;
    }

    /**
     * True means the row cannot be selected. At present that covers only item type 20, which is
     * also the type setEdit leaves out of maxCount.
     */
    private boolean filter(TaskDetail taskDetail) {
        return taskDetail.getItemType() == 20;
    }

    /**
     * Selecting all adds every row that filter allows, and deselecting clears the set. The whole
     * list is redrawn, and the listener receives the select flag itself as "all" instead of
     * comparing the count with maxCount.
     */
    public void selectAll(boolean select) {
        if (select) {
            for (TaskDetail taskDetail : getData()) {
                if (!filter(taskDetail)) {
                    selectTasks.add(taskDetail);
                }
            }
        } else {
            selectTasks.clear();
        }
        notifyDataSetChanged();
        if (selectListener != null) {
            // The batch-send flag is computed with checkEnableBatchSendBtn, as for single toggles.
            selectListener.onSelect(selectTasks.size(), select, checkEnableBatchSendBtn());
        }
    }

    /**
     * Returns a new list, so callers can change it without touching selectTasks. The order follows
     * HashSet iteration, not the row order.
     */
    public List<TaskDetail> getTaskIds() {
        List<TaskDetail> ids = new ArrayList<>();
        if (selectTasks.isEmpty()) {
            return ids;
        }
        ids.addAll(selectTasks);
        return ids;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Removes, through the data list's iterator, every row whose task is in selectTasks, then
     * redraws the whole list. The iterator's remove is used because removing from the list inside
     * a for-each loop would throw ConcurrentModificationException.
     */
    public void removeSelectItem() {
        Iterator<TaskDetail> taskDetailIterator = getData().iterator();
        while (taskDetailIterator.hasNext()) {
            TaskDetail taskDetail = taskDetailIterator.next();
            if (selectTasks.contains(taskDetail)) {
                taskDetailIterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Highlight background for the lastSelected row. The normal state is the item background at
     * alpha 76 of 255, and the pressed state puts a translucent black filter over it with
     * SRC_ATOP.
     */
    private void setSelectedBg(View view) {
        // Create normal state drawable
        Drawable ndraw = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        ndraw.setAlpha(76); // 30% = 255 * 0.3
        // Create pressed state drawable with a translucent black overlay
        Drawable pdraw = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        pdraw.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pdraw);
        // The empty state set matches every state, and StateListDrawable picks the first match. It
        // must therefore come after the pressed entry, or the pressed look would never show.
        stateListDrawable.addState(new int[]{}, ndraw);
        view.setBackground(stateListDrawable);
    }

    public void loadSrcImg(final int itemType, ImageView ivImg) {
        int localRes = LocalTaskResHelper.getLocalTaskRes(itemType);
        ivImg.setImageResource(localRes);
    }

    /**
     * Task types 2, 27 and 3 get the image-task menu array, and all others the general one. The
     * menu opens at MainDeskTopActivity.point. The clicked position is stored as the task's create
     * mode before CLASSROOM_TASK_OPERATION is sent.
     */
    public void showRelationOperMenu(final TaskDetail item, XhFloatMenu mBottomMenu) {
        if (item != null
                && (item.getTaskType() == 2L
                || item.getTaskType() == 27L
                || item.getTaskType() == 3L)) {
            mBottomMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
        } else {
            mBottomMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }
        mBottomMenu.show(MainDeskTopActivity.point);
        mBottomMenu.setOnItemClickListener((itemView, position) -> {
            item.setTaskCreateMode(position);
            ContextMessage.sendMsg(CLASSROOM_TASK_OPERATION, item);
        });

    }

    /**
     * The menu entries depend on the task type. Task type 8 gets a three-entry menu with repair
     * when the transfer auth is 1. With more than one entry, position 0 sends the remarks message,
     * 1 sends the revoke message, and any other position changes the PPT load type. With a single
     * entry the task type decides: 15 renames, 13 shows a toast, and others revoke.
     */
    public void showMoreOperMenu(final TaskDetail item, XhFloatMenu mBottomMenu) {
        if (item.getTaskType() == 1L || item.getTaskType() == 13L) {
            mBottomMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
        } else if (item.getTaskType() == 15L) {
            mBottomMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_rename));

        } else if (item.getTaskType() == 8L) {
            if (ClassRoomConfig.getInstance().getTransferAuth() == 1) {
                mBottomMenu.items(new String[]{"重命名", "删除", "修复"});
            } else {
                mBottomMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
            }
        } else {
            mBottomMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
        }
        mBottomMenu.show(MainDeskTopActivity.point);
        mBottomMenu.setOnItemClickListener((view, position) -> {
            if (mBottomMenu.getMenuItemListSize() > 1) {
                if (0 == position) {
                    ContextMessage.sendMsg(CLASSROOM_DISPALY_SET_REMARKS, item);
                } else if (1 == position) {
                    ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, item);
                } else {
                    PrepareUpdateTaskHelper.changePptLoadType(this, item);
                }
            } else {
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
     * Hides the more-operations button for the listed task types and for tasks whose upload has
     * started. Otherwise it shows the button.
     */
    public void setRelationOper(final TaskDetail item, ImageView ivOperMore) {
        if (item.getTaskType() == 5L || item.getTaskType() == 6L || item.getTaskType() == 7L ||
                item.getTaskType() == 8L || item.getTaskType() == 11L || item.getTaskType() == 10L ||
                item.getTaskType() == 9L || item.getTaskType() == 15L || item.getTaskType() == 13L ||
                item.getTaskType() == 14L || item.getTaskType() == 16L) {
            ivOperMore.setVisibility(View.GONE);
        } else if (item.getIsStartUpload() == 1) {
            ivOperMore.setVisibility(View.GONE);
        } else {
            ivOperMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置关联图标
     */
    public void setRelationIcon(final TaskDetail item, ImageView ivOperMore) {
        // The icon is hidden when the related value is 0 or the task type is 18 or 28. Related
        // values without a matching icon leave the view visible with its drawable cleared.
        int relateId = item.getIsRelated();
        if (item.getIsRelated() == 0 || item.getTaskType() == 18L || item.getTaskType() == 28L) {
            ivOperMore.setVisibility(View.GONE);
        } else {
            ivOperMore.setVisibility(View.VISIBLE);
            if (relateId == 1) {
                ivOperMore.setImageResource(R.mipmap.begin_relative_word);

            } else if (relateId == 2 || relateId == 27) {
                ivOperMore.setImageResource(R.mipmap.begin_relative_img);
            } else if (relateId == 3) {
                ivOperMore.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (relateId == 4) {
                ivOperMore.setImageResource(R.mipmap.begin_relative_voice);
            } else if (relateId == 8) {
                ivOperMore.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (relateId == 11) {//doc关联图照
                ivOperMore.setImageResource(R.mipmap.begin_relative_doc_word);
            } else if (relateId == 14) {//pdf关联图照
                ivOperMore.setImageResource(R.mipmap.begin_relative_pdf);
            } else {
                ivOperMore.setImageDrawable(null);
            }
        }
    }

    /**
     * 只更新一些特定属性
     */
    public void updateTaskDetail(TaskDetail newTaskDetail) {
        // Updates from another classroom, or for a task id not in the list, are ignored. Matching
        // fields are copied onto the existing object, so references held elsewhere, including in
        // selectTasks, see the new values. The whole list is then redrawn.
        if (newTaskDetail == null)
            return;
        String courseId = newTaskDetail.getClassroomId();
        String thisClassRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        if (!courseId.equals(thisClassRoomId)) {
            return;
        }
        int position = getAdapterPositionByTaskId(newTaskDetail.getTaskId());
        if (position == -1) {
            return;
        }
        TaskDetail taskDetail = getItem(position);
        if (taskDetail != null) {
            taskDetail.setIsStartUpload(newTaskDetail.getIsStartUpload());
            taskDetail.setCompletedNum(newTaskDetail.getCompletedNum());
            taskDetail.setMemo(newTaskDetail.getMemo());
            taskDetail.setPositive(newTaskDetail.getPositive());
            taskDetail.setNegative(newTaskDetail.getNegative());
            taskDetail.setIsRelated(newTaskDetail.getIsRelated());
            taskDetail.setViewedNum(newTaskDetail.getViewedNum());
            taskDetail.setViewedIds(newTaskDetail.getViewedIds());
            taskDetail.setTaskStatus(newTaskDetail.getTaskStatus());
            taskDetail.setMemo(newTaskDetail.getMemo());
            taskDetail.setSentMark(newTaskDetail.getSentMark());
            taskDetail.setTaskType(newTaskDetail.getTaskType());
            taskDetail.setTimeLength(newTaskDetail.getTimeLength());
            taskDetail.setViewedNum(newTaskDetail.getViewedNum());
            taskDetail.setSourceId(newTaskDetail.getSourceId());
            taskDetail.setMaterialIcon(newTaskDetail.getMaterialIcon());
            taskDetail.setContent(newTaskDetail.getContent());
            taskDetail.setNumber(newTaskDetail.getNumber());
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the data that returns the first index whose task id matches, or -1. taskId
     * must not be null, because equals is called on it.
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
     * Looks the row up by task id, so a different object with the same id still removes the row.
     * Nothing happens when the id is not found.
     */
    public void removeItem(TaskDetail taskDetail) {
        if (taskDetail == null) return;
        int position = getAdapterPositionByTaskId(taskDetail.getTaskId());
        if (position > -1) {
            remove(position);
        }
    }

    /**
     * Builds the list back to front without task type 20 and returns the item's place in it. With
     * data [A, B, C], where none is type 20, A gets 2, which convert shows as "3". A type-20 item
     * gets -1.
     */
    private int indexOf(TaskDetail taskDetail) {
        List<TaskDetail> dataLisst = getData();
        List<TaskDetail> realData = new ArrayList<>();
        for (int i = dataLisst.size() - 1; i >= 0; i--) {
            TaskDetail item = dataLisst.get(i);
            if (item.getTaskType() != 20L) {//下课状态信息不显示
                realData.add(item);
            }
        }
        return realData.indexOf(taskDetail);
    }

    /**
     * 模拟点击某个item
     */
    public void mockTaskClick(String taskId) {
        // When the id is not found, currentClickPos stays at -1 and nothing else changes.
        // Otherwise the click message is sent, the id is recorded as lastSelected, and the list is
        // redrawn to move the highlight.
        currentClickPos = getAdapterPositionByTaskId(taskId);
        if (currentClickPos == -1) {
            return;
        }
        TaskDetail taskDetail = getData().get(currentClickPos);
        HLog.d("ClassRoomContentDisplayAdapter", "点击课堂 taskType: " + taskDetail.getTaskType());
        ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, taskDetail);
        lastSelected = taskDetail.getTaskId();
        notifyDataSetChanged();
    }


    /**
     * count is the selection size, all tells whether everything selectable is selected, and
     * batchSendEnable is the result of checkEnableBatchSendBtn.
     */
    public interface OnSelectListener {
        void onSelect(int count, boolean all, boolean batchSendEnable);
    }

    /**
     * Receives the number already selected. Returning true blocks the new selection.
     */
    public interface InterceptHandler {
        boolean intercept(int count);
    }
}

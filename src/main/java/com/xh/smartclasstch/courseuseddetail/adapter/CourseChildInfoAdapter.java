/*
 * Shows a draggable list of classroom tasks, each row with an icon, a title and a progress label,
 * plus a lock switch for type 23. convert picks the label text from the item type. In preview mode
 * it shows fixed sample text; otherwise it shows a percentage of totalStuCount, which must be set
 * through setTotalStuCount or every percentage reads 0%. Most taps post ContextMessage events
 * carrying the TaskDetail, or call TaskOperHelper. Only the report label opens an activity
 * directly. Incoming changes are applied through updateTaskDetail and removeItem, which find rows
 * by task id.
 */
package com.xh.smartclasstch.courseuseddetail.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.TaskOperHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.base.AppManager;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.YZYStudyReportActivity;

import java.util.List;

public class CourseChildInfoAdapter extends BaseItemDraggableAdapter<TaskDetail, BaseViewHolder> {
    /**
     * Denominator for every progress percentage; it stays 0 until setTotalStuCount runs.
     */
    private int totalStuCount = 0;
    protected XhFloatMenu floatMenu;

    public CourseChildInfoAdapter(List<TaskDetail> list) {
        super(R.layout.course_child_info_list_item_layout, list);
    }

    /**
     * Takes the size of the teacher's full student list from RelationManager at call time, so it
     * must be called again whenever that list changes.
     */
    public void setTotalStuCount() {
        totalStuCount = RelationManager.getInstance().getTeaAllStudents().size();
    }



    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        int taskType = item.getItemType();
        item.getOriginTotalNumber();

        // A new menu is built on every bind and stored in this shared field. The more-button
        // lambda reads the field when tapped, so it opens the menu from the most recent bind. The
        // cast requires the row's context to be an Activity.
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());
        LinearLayout rlContainer = helper.getView(R.id.rlContainer);
        TextView tvDiscuss = helper.getView(R.id.tvDiscuss);
        SwitchCompat swStudyOrder = helper.getView(R.id.swStudyOrder);
        TextView tvAskSubmitNum = helper.getView(R.id.tvAskSubmitNum);
        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        // Default row background; type 23 rows replace it just below.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f));
        ivOperMore.setOnClickListener(v -> {
            showMoreOperMenu(item, floatMenu);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivOperMore.setVisibility(item.isFromCourseCenter() ? View.GONE : View.VISIBLE);
        rlContainer.setOnClickListener(v -> {
            // Blocked fast repeat taps and offline taps still report the click to analytics before
            // returning, and no message is posted.
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }   //网络判断
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg("classroom_item_click", item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Type 23 rows show the lock switch instead of the progress label; the switch is off when
        // task status is 2 and on for any other status.
        if (taskType == 23) {
            swStudyOrder.setVisibility(View.VISIBLE);
            tvAskSubmitNum.setVisibility(View.GONE);
            tvDiscuss.setVisibility(View.GONE);
            rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_2, 0.1f));

            if (item.getTaskStatus() == 2) {
                swStudyOrder.setChecked(false);
            } else {
                swStudyOrder.setChecked(true);
            }
        } else {
            swStudyOrder.setVisibility(View.GONE);
            tvAskSubmitNum.setVisibility(View.GONE);
            tvDiscuss.setVisibility(View.VISIBLE);
        }

        // In preview mode the labels are fixed samples, and the label and switch listeners below
        // are attached only outside preview mode.
        if (ClassRoomConfig.getInstance().isPreviewMode()) {
            ivOperMore.setVisibility(View.GONE);
            if (taskType == 10) {
                tvDiscuss.setText("99% 已看");
            } else if (taskType == 18) {
                tvDiscuss.setText("80% 上交");
            } else if (taskType == 31) {
                tvDiscuss.setText("成绩单");
            }
            else {
                tvDiscuss.setText("60% 浏览");
            }
        } else {
            if (totalStuCount > 0) {
                if (taskType == 10) {
                    int seeNumber = CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds());
                    // Float division avoids integer truncation before rounding. Example: 7 of 30
                    // students gives 23.33, shown as "23% 已看".
                    int percent = Math.round(seeNumber * 100.0f / totalStuCount);
                    tvDiscuss.setText(percent + "% 已看");
                } else if (taskType == 18) {
                    int percent = Math.round(item.getCompletedNum() * 100.0f / totalStuCount);
                    tvDiscuss.setText(percent + "% 上交");
                }
                else if (taskType == 31) {
                    tvDiscuss.setText("成绩单");
                }
                else {
                    int seeNumber = CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds());
                    int percent = Math.round(seeNumber * 100.0f / totalStuCount);
                    tvDiscuss.setText(percent + "% 浏览");
                }
            } else {
                // With no student count, every percentage label reads 0%, and the computed viewed
                // count is discarded.
                if (taskType == 10) {
                    CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds());
                    tvDiscuss.setText("0% 已看");
                } else if (taskType == 18) {
                    tvDiscuss.setText("0% 上交");
                }
                else if (taskType == 31) {
                    tvDiscuss.setText("成绩单");
                }
                else {
                    CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds());
                    tvDiscuss.setText("0% 浏览");
                }
            }


            swStudyOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Only a pressed switch counts as a user change; setChecked during binding can
                    // fire a listener left from an earlier bind, and that call is ignored here.
                    if (!buttonView.isPressed()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        return;
                    }
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        return;
                    }
                    // The switch does not change the item itself; it passes the task id and
                    // current status to TaskOperHelper.
                    TaskOperHelper.getInstance().taskLockOper(item.getTaskId(), item.getTaskStatus(), true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            tvDiscuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Routing by type: 18 asks for uncompleted students, 10 and 24 open viewing
                    // results, and 31 opens the study report with the answer sheet id as a
                    // teacher. Any other type posts un_check_action.
                    if (taskType == 18) {
                        ContextMessage.sendMsg("get_uncompleted_action", item);
                    } else if (taskType == 10 || taskType == 24) {
                        ContextMessage.sendMsg("teacher_cwp_seeresult_action", item);
                    } else if(taskType == 31){
                        //学情报告
                        Intent intent = new Intent();
                        intent.putExtra("yzy_word_id", item.getAnswerSheetId());
                        intent.putExtra("yzy_is_teacher", true);
                        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), YZYStudyReportActivity.class, intent);
                    }else {
                        ContextMessage.sendMsg("un_check_action", item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        item.setFromPrepareDeskTop(false);
        // The current position is stored on the item so that code receiving it through messages
        // can locate its row.
        item.setAdapterPosition(helper.getAdapterPosition());
        TextView ivCategory = helper.getView(R.id.tvTaskName);
        ivCategory.setText(item.getMemo());
        // Discussion tasks always show "讨论区" as their title, replacing the memo set above.
        if (item.getTaskType() == 23) {
            ivCategory.setText("讨论区");
        }
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        int resId = LocalTaskResHelper.getLocalCourseTaskRes(taskType);
        ivTaskImg.setImageResource(resId);

    }

    /**
     * 教师端 上课详情页面 更多按钮操作
     */
    public void showMoreOperMenu(final TaskDetail taskDetail, final XhFloatMenu floatMenu) {
        // Offers a single delete entry at the point stored statically on
        // TeaCourseUsedDetailActivity. Choosing it only posts the revoke message; the row itself
        // is removed later through removeItem.
        floatMenu.items(new String[]{"删除"});
        floatMenu.show(TeaCourseUsedDetailActivity.point);
        floatMenu.setOnItemClickListener((v, position) -> {
            if (floatMenu.getMenuItemListSize() >= 1) {
                if (position == 0)
                    ContextMessage.sendMsg("classroom_taskdetail_revoke", taskDetail);
            }
        });
    }

    /**
     * A null task, or one whose id is not in the list, is ignored; otherwise the base adapter
     * removes that row.
     */
    public void removeItem(TaskDetail taskDetail) {
        if(taskDetail == null){
            return;
        }
        int index = getAdapterPositionByTaskId(taskDetail.getTaskId());
        if(index > -1){
            this.remove(index);
        }
    }


    /**
     * Marks the task as status 1, redraws the list and then persists the change through
     * TaskDetailDaoHelper.
     */
    private void updateUpdateState(TaskDetail detail) {
        detail.setTaskStatus(1);
        notifyDataSetChanged();
        TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
    }

    /**
     * 根据任务id查找其在列表中的位置
     * @return 未找到时返回-1
     */
    public int getAdapterPositionByTaskId(String taskId) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            TaskDetail item = mData.get(i);
            if(taskId.equals(item.getTaskId())){
                //找到索引
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Ignores null input, tasks from a classroom other than the current ClassRoomConfig one, and
     * unknown task ids. Fields are copied onto the existing object, so the row keeps its identity
     * and position before the full redraw.
     */
    public void updateTaskDetail(TaskDetail taskDetail) {
        if (taskDetail == null) {
            return;
        }
        if (!taskDetail.getClassroomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }


        int index = getAdapterPositionByTaskId(taskDetail.getTaskId());
        if (index == -1) {
            return;
        }
        TaskDetail oldTaskDetail = getItem(index);
        if(oldTaskDetail == null)
            return;
        oldTaskDetail.setIsStartUpload(taskDetail.getIsStartUpload());
        oldTaskDetail.setCompletedNum(taskDetail.getCompletedNum());
        oldTaskDetail.setMemo(taskDetail.getMemo());
        oldTaskDetail.setPositive(taskDetail.getPositive());
        oldTaskDetail.setNegative(taskDetail.getNegative());
        oldTaskDetail.setIsRelated(taskDetail.getIsRelated());
        oldTaskDetail.setViewedNum(taskDetail.getViewedNum());
        oldTaskDetail.setViewedIds(taskDetail.getViewedIds());
        oldTaskDetail.setOnlyTeacherSee(taskDetail.isOnlyTeacherSee());
        oldTaskDetail.setTaskStatus(taskDetail.getTaskStatus());
        oldTaskDetail.setMemo(taskDetail.getMemo());
        oldTaskDetail.setSentMark(taskDetail.getSentMark());
        oldTaskDetail.setTaskType(taskDetail.getTaskType());
        oldTaskDetail.setTimeLength(taskDetail.getTimeLength());
        oldTaskDetail.setViewedNum(taskDetail.getViewedNum());
        oldTaskDetail.setSourceId(taskDetail.getSourceId());
        oldTaskDetail.setMaterialIcon(taskDetail.getMaterialIcon());
        oldTaskDetail.setContent(taskDetail.getContent());
        oldTaskDetail.setNumber(taskDetail.getNumber());
        notifyDataSetChanged();
    }
}

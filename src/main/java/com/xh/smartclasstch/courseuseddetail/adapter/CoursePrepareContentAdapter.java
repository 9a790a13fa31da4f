/*
 * Binds each TaskDetail in the list to one row of a course prepare list. The binding sets the
 * 1-based index, the badge, the relation icon, the send button state, the task icon and the memo
 * text. Row taps and menu picks mostly post ContextMessage events carrying the TaskDetail. The
 * rename, copy, revoke, visibility, send and task-operation work is done by whoever handles those
 * events. Visibility depends on state inherited from ClassRoomPrepareContentAdapter:
 * formCourseType, createCloudEnable and the shared floatMenu field. Later updates find rows by
 * taskId with a linear scan over mData, patch the existing objects and sometimes persist them
 * through TaskDetailDaoHelper.
 */
package com.xh.smartclasstch.courseuseddetail.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.comm.utils.TimeUtil;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.makercenter.MakerCenterManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the parent's binding and menu hooks. It reads the inherited fields formCourseType,
 * floatMenu, createCloudEnable, its, deskIds and mData without declaring them.
 */
public class CoursePrepareContentAdapter extends ClassRoomPrepareContentAdapter {

    /**
     * The given list becomes the adapter's backing data, which getAdapterPositionByTaskId and
     * updateDefaultDeskTopName index into directly.
     */
    public CoursePrepareContentAdapter(List<TaskDetail> list) {
        super(R.layout.teacher_course_prepare_list_item_layout, list);
    }

    /**
     * Runs on every row bind and also writes back into the bound TaskDetail, setting its
     * adapterPosition and fromPrepareDeskTop. Several visibility decisions overwrite earlier ones,
     * so the order of the blocks below matters.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void convert(final BaseViewHolder holder, final TaskDetail classRoomShowBean) {
        int type = classRoomShowBean.getItemType();
        holder.addOnLongClickListener(R.id.rlContainer);
        // A new menu is stored in the shared floatMenu field on every bind. The click lambdas
        // below read that field when tapped, not when bound, so they use the menu from the latest
        // bind.
        floatMenu = new XhFloatMenu((Activity) holder.itemView.getContext());
        RelativeLayout item = holder.getView(R.id.rlContainer);
        ImageView ivdrag = holder.getView(R.id.ivdrag);
        TextView tvOnlyTeaSee = holder.getView(R.id.tvOnlyTeaSee);
        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f);
        item.setBackground(drawable);
        // The only-teacher-see badge follows the flag on every bind, so a recycled row never keeps
        // a stale badge.
        if (classRoomShowBean.isOnlyTeacherSee()) {
            tvOnlyTeaSee.setVisibility(View.VISIBLE);
        } else {
            tvOnlyTeaSee.setVisibility(View.GONE);
        }
        // A tap inside the long quick-click window is swallowed. The tracking call still runs on
        // both paths, so every tap is recorded.
        item.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            checkUpdateTipAndClick(classRoomShowBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Positions are zero-based and the label is one-based: the first row (position 0) shows
        // "1".
        holder.setText(R.id.tvPrepareIndex, "" + (holder.getAdapterPosition() + 1));
        classRoomShowBean.setAdapterPosition(holder.getAdapterPosition());
        ImageView ivRelationIcon = holder.getView(R.id.ivRelationIcon);
        setRelationIcon(classRoomShowBean, ivRelationIcon);
        final TextView tvEdit = holder.getView(R.id.tvEditInfo);

        ImageView ivAddRelation = holder.getView(R.id.ivAddRelation);
        // This sets the relation button's visibility. The sent branch below may hide it again, and
        // so may the formCourseType 1/3 check further down.
        setRelationOper(classRoomShowBean, ivAddRelation);
        TextView tvBeginTime = holder.getView(R.id.tvMakeSureSend);
        LogUtils.e("cb", "发送状态是:" + classRoomShowBean.getSentMark());
        long date = classRoomShowBean.getExpectedSendDate();

        // There are three send states. A sentMark of 1 means sent: grey text and a dimmed row at
        // alpha 0.7. Otherwise, an expected send date later than now shows the formatted time plus
        // a suffix, in orange. A date of 0 or any past time shows the plain send label.
        if (classRoomShowBean.getSentMark() == 1) {
            tvBeginTime.setText("已发送");
            tvBeginTime.setTextColor(Utils.getColor(R.color.task_has_send_default));
            tvEdit.setTextColor(Color.parseColor("#AAAAAA"));
            holder.setAlpha(R.id.rlitemLayout, 0.7f);
            ivAddRelation.setVisibility(View.GONE);
        } else {
            if (date > System.currentTimeMillis()) {
                // If formatting the date throws, the exception is only printed and the remaining
                // styling in this block is skipped.
                try {
                    tvBeginTime.setText(TimeUtil.convertTimeToStr(date) + "发送");
                    holder.setAlpha(R.id.rlitemLayout, 1.0f);
                    tvBeginTime.setTextColor(Utils.getColor(R.color.color_FA9D00));
                    tvEdit.setTextColor(Color.parseColor("#666666"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                tvBeginTime.setText("发送");
                tvBeginTime.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                tvEdit.setTextColor(Color.parseColor("#666666"));
                holder.setAlpha(R.id.rlitemLayout, 1.0f);
            }
        }
        // The send tap checks network first, then the middle quick-click interval, and only then
        // posts the task to the desktop. sentMark is read again at tap time, so a row marked sent
        // after binding shows a toast instead of sending twice.
        tvBeginTime.setOnClickListener(v -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (classRoomShowBean.getSentMark() == 1) {
                ToastUtils.showShort("上课桌面已存在该任务");
            } else {
                ContextMessage.sendMsg("prepare_send_task_to_desktop", classRoomShowBean);
                LogUtils.e("cb", "备课taskId:" + classRoomShowBean.getTaskId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The send button is shown only when formCourseType is 4 or 6, whatever state the text was
        // given above.
        if (formCourseType == 4 || formCourseType == 6) {
            tvBeginTime.setVisibility(View.VISIBLE);
        } else {
            tvBeginTime.setVisibility(View.GONE);
        }
        classRoomShowBean.setFromPrepareDeskTop(true);
        classRoomShowBean.setAdapterPosition(holder.getAdapterPosition());
        ImageView ivTaskImg = holder.getView(R.id.ivTaskImg);
        // Type 8 with pptSource 1 gets its own ppt image. Every other combination uses the
        // per-type image from LocalTaskResHelper.
        if (type == 8 && classRoomShowBean.getPptSource() == 1) {
            ivTaskImg.setImageResource(R.mipmap.img_task_ppt_xh);
        } else {
            ivTaskImg.setImageResource(LocalTaskResHelper.getLocalCourseTaskRes(type));
        }
        // The update marker is visible only while taskStatus is 4. That is the same value
        // checkUpdateTipAndClick treats as updated and updateUpdateState clears to 1.
        holder.setGone(R.id.item_tv_update, classRoomShowBean.getTaskStatus() == 4);

        ImageView ivOperMore = holder.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_course_more_icon));
        ivOperMore.setOnClickListener(v -> {
            showMoreOperMenu(classRoomShowBean, floatMenu);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A modifyType of 1 hides the more-operations button. The formCourseType 1/3 check below
        // can also hide it.
        ivOperMore.setVisibility(classRoomShowBean.getModifyType() == 1 ? View.GONE : View.VISIBLE);
        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        // The quick-click check runs before the network check here, the reverse of the send
        // button's order.
        ivAddRelation.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showRelationOperMenu(classRoomShowBean, floatMenu);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // For formCourseType 1 or 3, this runs after every earlier visibility choice for these
        // three views, so it hides them whatever those choices were.
        if (formCourseType == 1 || formCourseType == 3) {
            ivOperMore.setVisibility(View.GONE);
            ivAddRelation.setVisibility(View.GONE);
            ivdrag.setVisibility(View.GONE);
        }
        // Type 1 shows its content text with no icon. The listed types show the icon and the memo.
        // Any other type leaves the text and icon as already set in this bind.
        switch (type) {
            case 1:
                tvEdit.setText(classRoomShowBean.getContent());
                ivTaskImg.setVisibility(View.GONE);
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
            case 31:
                ivTaskImg.setVisibility(View.VISIBLE);
                String info=classRoomShowBean.getMemo();
                // For type 23 when the classroom config reports the training platform, one word in
                // the memo is replaced before display.
                if (type==23&&ClassRoomConfig.getInstance().isFromTrainingPlatform()){
                    info=info.replace("问答","讨论");
                }
                // Type 23 shows the memo only when formCourseType is 0 and a fixed label
                // otherwise. For example, type 23 with formCourseType 4 shows the fixed label, and
                // type 5 always shows the memo.
                tvEdit.setText(type != 23 || formCourseType == 0 ? info : "讨论区");
                break;
            default:
                break;
        }
    }

    /**
     * Handles a row tap in one of three ways. If the task is both sent (sentMark 1) and updated
     * (taskStatus 4), any open dialog is closed and a single-button notice is shown; its button
     * clears the update state and then posts the click event. If the task is updated but not sent,
     * the state is cleared silently before posting. Otherwise the click event is posted at once.
     */
    @Override
    public void checkUpdateTipAndClick(final TaskDetail item) {
        boolean isSent = item.getSentMark() == 1 ? true : false;
        boolean isTaskUpdated = item.getTaskStatus() == 4;
        HLog.d("fzl", "sentMark" + item.getSentMark() + "，taskStatus=" + item.getTaskStatus());
        if (isSent && isTaskUpdated) {
            SingleBtnDialogHelper.getInstance().dissmissDialog();
            SingleBtnDialogHelper.getInstance()
                    .setContentSize(24)
                    .setMsgContent("<font color='#3A3A3A'>该任务已更新，请删除上<br/>课桌面任务后重新发送</font>")
                    .setSecButtonText("<font color='#666666'>我知道了</font>")
                    .setCallBackListener(() -> {
                        updateUpdateState(item);
                        ContextMessage.sendMsg("classroom_item_click", item);
                    }).show(false);
        } else {
            if (isTaskUpdated) {
                updateUpdateState(item);
            }
            ContextMessage.sendMsg("classroom_item_click", item);
        }
    }

    /**
     * 更新任务更新状态
     *
     * @param item
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateUpdateState(TaskDetail item) {
        // Setting the status to 1 takes the row out of the updated state, so the refresh hides its
        // update marker. The change is then saved, so it survives a reload from the database.
        item.setTaskStatus(1);
        notifyDataSetChanged();
        TaskDetailDaoHelper.getInstance().updateTaskDetail(item);

    }

    /**
     * The icon is hidden when isRelated is 0 or the task type is 18. The known relation codes map
     * to their images. Any other nonzero code leaves the view visible but with no image.
     */
    @Override
    public void setRelationIcon(TaskDetail classRoomShowBean, ImageView ivRelationIcon) {
        int relation = classRoomShowBean.getIsRelated();
        if (classRoomShowBean.getIsRelated() == 0||18L==classRoomShowBean.getTaskType()) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (relation == 1) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_word);
            } else if (relation == 2 || relation == 27) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_img);
            } else if (relation == 3) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_baiban);
            } else if (relation == 4) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_voice);
            } else if (relation == 8) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_ppt);
            } else if (relation == 11) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_doc_word);
            } else if (relation == 14) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_pdf);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        }
    }


    @Override
    public void showMoreOperMenu(final TaskDetail item, XhFloatMenu floatMenu) {
        if (formCourseType == 4 || formCourseType == 6) {
            floatMenu.items("重命名", "复制", "删除");
        } else {
            if (!item.isOnlyTeacherSee()) {
                floatMenu.items(Color.parseColor("#333333"), 0, "重命名", "复制", "删除", "仅教师可见");
            } else {
                floatMenu.items(Color.parseColor("#333333"), 0, "重命名", "复制", "删除", "取消教师可见");
            }
            if (item.getTaskType() == 23L) {
                floatMenu.items(Color.parseColor("#333333"), 0, "重命名", "复制", "删除");
            }
        }
        // The menu is anchored at a static point held by TeaCourseUsedDetailActivity. The item
        // listener is attached after show and replaces any earlier listener on the shared menu.
        floatMenu.show(TeaCourseUsedDetailActivity.point);
        floatMenu.setOnItemClickListener((view, position) -> {
            if (floatMenu.getMenuItemListSize() >= 1) {
                switch (position) {
                    case 0:
                        ContextMessage.sendMsg("prepare_set_remarks", item);
                        break;
                    case 1://复制
                        // With no network the lambda returns before posting, so a copy request is
                        // never queued offline.
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            return;
                        } else {
                            ContextMessage.sendMsg("classroom_prepare_taskdetail_copy", item);
                        }
                        break;
                    case 2:
                        ContextMessage.sendMsg("classroom_prepare_taskdetail_revoke", item);
                        break;
                    case 3:
                        ContextMessage.sendMsg("course_set_task_only_tea_see", item);
                        break;
                }
            }
        });
    }

    @Override
    public void goSetting(long type, TaskDetail mItem) {
        // Chooses the settings dialog from the task type. Types 10 and 24 open the micro-class
        // dialog, 18 opens the cloud-bean dialog, and every other type opens the material dialog.
        if (type == 10L || type == 24L) {
            MakerCenterManager.getInstance().openMicroClassSettingDialog(type, mItem);
        } else if (type == 18L) {
            MakerCenterManager.getInstance().openCloudBeanSettingDialog(type, mItem);
        } else {
            MakerCenterManager.getInstance().openMaterialTaskSettingDialog(type, mItem);
        }
    }

    @Override
    public void showRelationOperMenu(final TaskDetail item, XhFloatMenu menu) {
        // The result for permission code 106 chooses between the string-array variants below.
        boolean generationManagerAbility = AppPermissionManager.getInstance().hasPermission(106);
        if (item != null && (item.getTaskType() == 2L || item.getTaskType() == 27L
                || item.getTaskType() == 3L)) {
            if (generationManagerAbility) {
                menu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_choose));
            } else {
                menu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
            }
        } else if (item != null && (item.getTaskType() == 14L || item.getTaskType() == 11L)) {
            // Types 14 and 11 add entries only without the permission. With it, the list is
            // emptied here and the size check below decides.
            if (!generationManagerAbility) {
                menu.setWrapContent(true);
                menu.items(Utils.getContext().getResources().getStringArray(R.array.cloud_bean_task_oper_material));
            } else {
                menu.items(new String[0]);
            }
        } else {
            if (generationManagerAbility) {
                menu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_choose));
            } else {
                menu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
            }
        }
        // If the chosen branch left no entries, only a toast is shown and no listener is set.
        if (menu.getMenuItemListSize() == 0) {
            ToastUtils.showLong("暂无可创建题型");
        } else {
            menu.show(TeaCourseUsedDetailActivity.point);
            menu.setOnItemClickListener((view, position) -> {
                // For types 14 and 11 the create mode is always 4, whatever position was picked.
                // Type 18 shows a toast and posts nothing. For other types the picked position
                // becomes the create mode, so picking the second entry gives mode 1.
                if (item.getTaskType() == 14L || item.getTaskType() == 11L) {
                    item.setTaskCreateMode(4);
                } else if (item.getTaskType() == 18L) {
                    ToastUtils.showShort("云豆作业已创建，不用再次创建");
                    return;
                } else {
                    item.setTaskCreateMode(position);
                }
                ContextMessage.sendMsg("classroom_task_operation", item);
            });
        }
    }

    @Override
    public void setRelationOper(TaskDetail classRoomShowBean, ImageView ivAddRelation) {
        long type = classRoomShowBean.getTaskType();
        if (type == 5L || type == 6L || type == 7L
                || type == 8L || type == 10L || type == 24L
                || type == 12L || type == 13L || type == 23L||
                type == 27L||type==18L) {
            ivAddRelation.setVisibility(View.GONE);
        } else if (type == 14L||type==11L) {
            if (classRoomShowBean.getSentMark()==0){
                ivAddRelation.setVisibility(createCloudEnable ? View.VISIBLE : View.GONE);
            } else {
                ivAddRelation.setVisibility(View.GONE);
            }
        } else {
            ivAddRelation.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTaskDetail(TaskDetail classRoomShowBean) {
        // Finds the row by taskId and returns silently when it is absent. Otherwise it copies the
        // new values onto the object already in the list, so the list keeps the same instance.
        int adapterPosition = getAdapterPositionByTaskId(classRoomShowBean.getTaskId());
        if (adapterPosition == -1) {
            return;
        }
        TaskDetail pl = getItem(adapterPosition);
        pl.setIsStartUpload(classRoomShowBean.getIsStartUpload());
        pl.setCompletedNum(classRoomShowBean.getCompletedNum());
        pl.setMemo(classRoomShowBean.getMemo());
        pl.setPositive(classRoomShowBean.getPositive());
        pl.setNegative(classRoomShowBean.getNegative());
        pl.setIsRelated(classRoomShowBean.getIsRelated());
        pl.setViewedNum(classRoomShowBean.getViewedNum());
        pl.setTaskStatus(classRoomShowBean.getTaskStatus());
        pl.setMemo(classRoomShowBean.getMemo());
        pl.setOnlyTeacherSee(classRoomShowBean.isOnlyTeacherSee());
        pl.setSentMark(classRoomShowBean.getSentMark());
        pl.setTaskType(classRoomShowBean.getTaskType());
        pl.setTaskMaxTime(classRoomShowBean.getTaskMaxTime());
        pl.setHomeworkAutoPass(classRoomShowBean.getHomeworkAutoPass());//是否自动批阅
        pl.setAdvanceSignOut(classRoomShowBean.getAdvanceSignOut());//是否提前下课

        pl.setTimeLength(classRoomShowBean.getTimeLength());
        pl.setViewedNum(classRoomShowBean.getViewedNum());
        pl.setSourceId(classRoomShowBean.getSourceId());
        pl.setMaterialIcon(classRoomShowBean.getMaterialIcon());
        pl.setContent(classRoomShowBean.getContent());
        pl.setNumber(classRoomShowBean.getNumber());
        pl.setExpectedSendDate(classRoomShowBean.getExpectedSendDate());
        // The whole list is refreshed rather than one row, though only the found position changed.
        notifyDataSetChanged();
    }


    @Override
    public void removeItem(TaskDetail classRoomShowBean) {
        if (classRoomShowBean != null) {
            int adapterPosition = getAdapterPositionByTaskId(classRoomShowBean.getTaskId());
            if (adapterPosition > -1) {
                remove(adapterPosition);
            }
        }
    }

    @Override
    public int getAdapterPositionByTaskId(String taskId) {
        for (int i = 0; i < mData.size(); i++) {
            if (taskId.equals(mData.get(i).getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized void setAllDeskTop(ArrayList<MultiItemEntity> desktopNames) {
        try {
            its.clear();
            deskIds.clear();
            if (desktopNames != null && desktopNames.size() > 0) {
                for (int i = 0; i < desktopNames.size(); i++) {
                    if (desktopNames.get(i) instanceof ClassRoomShowBean) {
                        ClassRoomShowBean model = (ClassRoomShowBean) desktopNames.get(i);
                        its.add(model.getTitle());
                        deskIds.add(model.getDeskTopId());
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新默认桌面名字
     *
     * @param position
     * @param desktopName
     * @param desktopId
     */
    @Override
    public void updateDefaultDeskTopName(int position, String desktopName, String desktopId) {
        // The position indexes mData directly, so it must lie within the current list; an
        // out-of-range value throws IndexOutOfBoundsException.
        final TaskDetail pl = mData.get(position);
        pl.setDefaultDesktopName(desktopName);
        pl.setDefaultDesktopId(desktopId);
        notifyDataSetChanged();
    }

    @Override
    public void upDateItemStatus(TaskDetail backupTask) {
        // The argument's backup task id is matched against each row's own taskId. If a row has
        // taskId "A" and the backup carries backupTaskId "A", that row is reset.
        final String taskId = backupTask.getBackupTaskId();
        LogUtils.e("cb", "backupTaskId:" + taskId);
        List<TaskDetail> allData = getData();
        if (allData != null) {
            for (int i = 0; i < allData.size(); i++) {
                TaskDetail detail = allData.get(i);
                LogUtils.e("cb", "taskId:" + detail.getTaskId());
                // Only the first match is handled. It is marked unsent, saved, and redrawn alone
                // before returning. If nothing matches, nothing changes.
                if (TextUtils.equals(detail.getTaskId(), taskId)) {
                    detail.setSentMark(0);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
                    notifyItemChanged(i);
                    return;
                }
            }
        }

    }
}

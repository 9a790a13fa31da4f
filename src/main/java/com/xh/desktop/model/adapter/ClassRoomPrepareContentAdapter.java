/*
 * Binds task rows on a lesson-preparation list, drag-enabled through the adapter base class, and
 * turns taps on each row into ContextMessage broadcasts that carry the row's TaskDetail. Each bind
 * in convert sets the row's send state, icons and button visibility from the task's sent mark,
 * scheduled send date, type, permissions and role, and it sets formCourseType. Float menus for
 * more operations and for related-content creation map a tapped index to a message or a
 * MakerCenterManager dialog. The public update methods find rows by task id and copy in new state,
 * and some of them write it to the local store through TaskDetailDaoHelper before refreshing. Call
 * setFormCourseType before binding, because convert reads it on every row.
 */
package com.xh.desktop.model.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.comm.utils.TimeUtil;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.helper.PrepareUpdateTaskHelper;
import com.xh.desktop.ui.TaskChangedTipDialog;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.makercenter.MakerCenterManager;
import com.xh.microrecord.bean.res.MicroRecordTaskDetailResEntity;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are TaskDetail objects. Row state lives in the items themselves, so the
 * update methods change an item and then refresh the views.
 */
public class ClassRoomPrepareContentAdapter extends BaseItemDraggableAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Message keys sent through ContextMessage with the TaskDetail as payload. The receivers copy,
     * revoke or edit the remarks of a task.
     */
    public static final String CLASSROOM_PREPARE_TASKDETAIL_COPY = "classroom_prepare_taskdetail_copy";
    public static final String CLASSROOM_PREPARE_TASKDETAIL_REVOKE = "classroom_prepare_taskdetail_revoke";
    public static final String PREPARE_SET_REMARKS = "prepare_set_remarks";

    /**
     * Defaults to 0. A non-zero value hides the related-content button, type 23 rows show a fixed
     * label, and 4 or 6 also hide the change tip and anchor the more-menu at
     * TeaCourseUsedDetailActivity.point.
     */
    protected int formCourseType;

    protected IPrepareAdapterOperListener prepareAdapterOperListener;
    /**
     * Kept in step with deskIds by setAllDeskTop: index i of both lists describes the same
     * desktop.
     */
    protected ArrayList<String> its = new ArrayList<>();
    protected ArrayList<String> deskIds = new ArrayList<>();

    /**
     * Replaced with a new menu on every bind. Click handlers read the field when tapped, so they
     * use the menu made for the most recently bound row.
     */
    protected XhFloatMenu floatMenu;


    protected XhGeneralMenu xhGeneralMenu = null;

    /**
     * Read once when the adapter is built, so later permission changes don't affect rows until a
     * new adapter exists.
     */
    protected final boolean createCloudEnable = AppPermissionManager.getInstance().hasPermission(100);

    /**
     * The given layout must contain every view id that convert looks up, or getView returns
     * nothing for them.
     */
    public ClassRoomPrepareContentAdapter(int layoutResId, List<TaskDetail> data) {
        super(layoutResId, data);
    }


    public ClassRoomPrepareContentAdapter(List<TaskDetail> data) {
        super(R.layout.teacher_classroom_prepare_list_item_layout, data);
    }

    public void setFormCourseType(int formCourseType) {
        this.formCourseType = formCourseType;
    }

    /**
     * Runs for each row bind on a possibly recycled view. Every visibility, text and alpha that
     * may differ between rows has to be set on each path, or the previous row's state shows
     * through.
     */
    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {

        int itemType = item.getItemType();
        // Long presses on the container go to the base adapter's child long-click listener, which
        // drag handling or the host can use.
        helper.addOnLongClickListener(R.id.rlContainer);
        // The cast requires the item view to be hosted directly by an Activity context.
        floatMenu = new XhFloatMenu(((Activity) helper.itemView.getContext()));
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        ImageView ivSetTaskSendTime = helper.getView(R.id.ivSetTaskSendTime);
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));

        rlContainer.setOnClickListener(v -> {
            // Each early exit still calls trackViewOnClick, so the click is tracked on every path
            // through the handler.
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // When the classroom config disallows it, types 10 and 4 are stopped here with a
            // toast, and checkUpdateTipAndClick is never reached.
            if (!ClassRoomConfig.getInstance().createAudioUpClassEnable()) {
                if (itemType == 10 || itemType == 4) {
                    ToastUtils.showShort(itemType == 10 ? "上课中无法使用备课桌面微课任务！" : "上课中无法使用备课桌面录音任务！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }


            checkUpdateTipAndClick(item);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Shown index is one-based: adapter position 0 displays "1".
        helper.setText(R.id.tvPrepareIndex, (helper.getAdapterPosition() + 1) + "");
        item.setAdapterPosition(helper.getAdapterPosition());
        setRelationIcon(item, helper.getView(R.id.ivRelationIcon));
        ImageView ivAddRelation = helper.getView(R.id.ivAddRelation);
        setRelationOper(item, ivAddRelation);

        TextView tvEditInfo = helper.getView(R.id.tvEditInfo);
        TextView tvMakeSureSend = helper.getView(R.id.tvMakeSureSend);
        LogUtils.e("cb", "发送状态是:" + item.getSentMark());

        // Captured at bind time. The send button compares this copy, not a later value on the
        // item, so the row must be rebound after the date changes.
        final long expectedSendDate = item.getExpectedSendDate();
        // Sent rows are dimmed to 70% and lose both the related-content and schedule buttons,
        // whatever setRelationOper chose earlier.
        if (item.getSentMark() == 1) {
            //已发送
            tvMakeSureSend.setText("已发送");
            helper.setAlpha(R.id.rlitemLayout, 0.7f);
            ivAddRelation.setVisibility(View.GONE);
            ivSetTaskSendTime.setVisibility(View.GONE);
            tvMakeSureSend.setTextColor(Utils.getColor(R.color.task_has_send_default));
            tvEditInfo.setTextColor(Color.parseColor("#AAAAAA"));

        } else {
            // A date of 0 or in the past takes the pending branch. For example, upDateItemStatus
            // resets the date to 0, so the row shows the plain send label again.
            if (expectedSendDate > System.currentTimeMillis()) {
                // If the time formatting throws, the rest of this block is skipped, and the
                // exception is only printed.
                try {
                    tvMakeSureSend.setText(TimeUtil.convertTimeToStr(expectedSendDate) + "发送");
                    helper.setAlpha(R.id.rlitemLayout, 1f);
                    tvMakeSureSend.setTextColor(Utils.getColor(R.color.color_FA9D00));
                    tvEditInfo.setTextColor(Color.parseColor("#666666"));
                    ivSetTaskSendTime.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //待发送
                tvMakeSureSend.setText("发送");
                // Only pending rows without a future date show the schedule button.
                ivSetTaskSendTime.setVisibility(View.VISIBLE);
                tvMakeSureSend.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                helper.setAlpha(R.id.rlitemLayout, 1f);
                tvEditInfo.setTextColor(Color.parseColor("#666666"));
            }

        }

        // Both checks come before sending. The schedule message goes out only with a network and
        // outside the quick-click window.
        ivSetTaskSendTime.setOnClickListener(v -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg("prepare_task_set_send_time", item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvMakeSureSend.setOnClickListener(v -> {

            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // A sent row only shows a toast and sends no message.
            if (item.getSentMark() == 1) {
                ToastUtils.showShort("上课桌面已存在该任务");
            } else {
                // A scheduled date still in the future reopens the send-time setting instead of
                // sending at once. Rows with no date, or a date already passed, are sent directly.
                if (expectedSendDate > System.currentTimeMillis()) {
                    ContextMessage.sendMsg("prepare_task_set_send_time", item);
                } else {
                    ContextMessage.sendMsg("prepare_send_task_to_desktop", item);
                }
                LogUtils.e("cb", "备课taskId:" + item.getTaskId());
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Runs after the listener is attached, so in the course maker center the button is hidden
        // but still wired.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            //课程制作中心不显示发送
            tvMakeSureSend.setVisibility(View.GONE);
        }
        // Set during binding so every message sent from this row carries the prepare-desktop flag.
        item.setFromPrepareDeskTop(true);
        item.setAdapterPosition(helper.getAdapterPosition());
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        // Type 8 with pptSource 1 gets its own image. All other rows use the LocalTaskResHelper
        // lookup by item type.
        if (itemType == 8 && item.getPptSource() == 1) {
            ivTaskImg.setImageResource(R.mipmap.img_task_ppt_xh);
        } else {
            ivTaskImg.setImageResource(LocalTaskResHelper.getLocalTaskRes(itemType));
        }
        // The base holder shows the update badge only while task status is 4. updateUpdateState
        // sets status 1 to hide it.
        helper.setGone(R.id.item_tv_update, item.getTaskStatus() == 4);

        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        ivOperMore.setOnClickListener(v -> {

            // Reads the floatMenu field at click time rather than the menu created for this row.
            showMoreOperMenu(item,floatMenu);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        int modifyType = item.getModifyType();
        // modifyType 1 hides the more-operations button entirely.
        ivOperMore.setVisibility(modifyType == 1 ? View.GONE : View.VISIBLE);

        TextView ivTipChanged = helper.getView(R.id.ivTaskChanged);
        ivTipChanged.setOnClickListener(v -> {
            // Types 11 and 14 set create mode 5 and send the operation message, after a tip dialog
            // while the stored flag is false. All other types send the change message instead.
            if (itemType == 11 || itemType == 14) {
                //作业
                if (!XHSPUtil.getBoolean("task_changed_tip")) {
                    //提示过后就不再提示
                    new TaskChangedTipDialog(itemType).removeAndShowDialog("TaskChangedTipDialog");
                }
                item.setTaskCreateMode(5);
                ContextMessage.sendMsg("classroom_task_operation", item);
            } else {
                ContextMessage.sendMsg("classroom_task_change_work_or_read", item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        boolean hasRight = AppPermissionManager.getInstance().hasPermission(120);
        // Needs permission 120, an unsent row and type 11, 14 or 28. Lines that follow can still
        // hide it for formCourseType 4 or 6.
        boolean showTipIfCanChange = hasRight && item.getSentMark() != 1 && (itemType == 11 || itemType == 14 || itemType == 28); //只在未发送的时候显示
        ivTipChanged.setVisibility(showTipIfCanChange ? View.VISIBLE : View.GONE);
        if (formCourseType == 4 || formCourseType == 6) {
            ivTipChanged.setVisibility(View.GONE);
        }
        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        ivAddRelation.setOnClickListener(v -> {
            // The quick-click check runs before the network check here, the reverse of the two
            // send buttons.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Types 2 and 3 ask the server first, and getTaskDetail runs the callback only when
            // the material has no micro records.
            if (item.getItemType() == 2 || (item.getItemType() == 3)) {
                //通过请求得到有无微课录音，没有才显示出创建的菜单
                getTaskDetail(item.getTaskId(), () -> {
                    //无批注微课录音
                    showRelationOperMenu(item, floatMenu);
                });
            } else {
                showRelationOperMenu(item, floatMenu);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

        // Can only hide the button after setRelationOper and the sent-mark branch, so a non-zero
        // course type always wins.
        if (formCourseType != 0) {
            ivAddRelation.setVisibility(View.GONE);
        }

        // Type 1 shows content text with no image. Listed types show the memo with the image. Any
        // other type leaves both views as a recycled row had them.
        switch (itemType) {
            case 1:
                tvEditInfo.setText(item.getContent());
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
            case 28:
            case 29:
            case 31:
                ivTaskImg.setVisibility(View.VISIBLE);
                String mMemo = item.getMemo();
                if (itemType == 23) {
                    if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                        // Rewrites every occurrence of one word in the memo on the training
                        // platform, for type 23 only.
                        mMemo = mMemo.replace("问答", "讨论");
                    }
                }
                // In any non-zero course type, type 23 shows a fixed label in place of the memo.
                tvEditInfo.setText(itemType == 23 && formCourseType != 0 ? "讨论区" : mMemo);

                break;
        }
    }

    /**
     * 已发送且已更新的任务先提示重新发送，否则直接响应点击
     * @param item 被点击的任务
     */
    protected void checkUpdateTipAndClick(TaskDetail item) {
        // Either way the row ends with status 1 and a click message. The order differs: a sent,
        // updated task waits for the dialog button first.
        boolean isSend = item.getSentMark() == 1;
        boolean isUpdate = item.getTaskStatus() == 4;
        HLog.d("fzl","sentMark"+item.getSentMark() + "，taskStatus=" + item.getTaskStatus());
        if (isSend && isUpdate) {
            // Dismisses any dialog already open from the shared helper before reusing it, so only
            // one copy is shown.
            SingleBtnDialogHelper.getInstance().dissmissDialog();
            SingleBtnDialogHelper.getInstance().setContentSize(24)
                    .setMsgContent("<font color='#3A3A3A'>该任务已更新，请删除上<br/>课桌面任务后重新发送</font>")
                    .setSecButtonText("<font color='#666666'>我知道了</font>")
                    .setCallBackListener(() -> {
                        // Runs only when the single button is pressed, so closing the dialog any
                        // other way sends no click.
                        updateUpdateState(item);
                        ContextMessage.sendMsg("classroom_item_click", item);
                    }).show(false);
        } else {
            if (isUpdate) {
                updateUpdateState(item); // 更新本地数据库和界面显示
            }
            ContextMessage.sendMsg("classroom_item_click", item);
        }
    }

    /**
     * Updates the in-memory item and refreshes every row before writing to the local store. If the
     * write fails, the screen already shows status 1.
     */
    protected void updateUpdateState(TaskDetail item) {
        item.setTaskStatus(1);
        notifyDataSetChanged();

        TaskDetailDaoHelper.getInstance().updateTaskDetail(item); // 更新本地数据库
    }

    public void setRelationIcon(TaskDetail item, ImageView ivRelationIcon) {
        // Visibility follows the related value, but types 18 and 28 hide the icon even when
        // related. A related value with no matching image leaves the view visible with no
        // drawable.
        int isRelated = item.getIsRelated();
        if (item.getIsRelated() == 0 || item.getTaskType() == 18 || item.getTaskType() == 28) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (isRelated == 1) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_word);
            }
            //1：有文件，2、27：有图片，3：有白板，4：有录音，8：有ppt，11：有文档，14：有pdf
            else if (isRelated == 2 || isRelated == 27) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_img);
            } else if (isRelated == 3) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_baiban);
            } else if (isRelated == 4) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_voice);
            } else if (isRelated == 8) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_ppt);
            } else if (isRelated == 11) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_doc_word);
            } else if (isRelated == 14) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_pdf);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        }

    }

    public void showMoreOperMenu(TaskDetail taskDetail,XhFloatMenu floatMenu) {
        // Types 10 and 24 share menus and actions. The chosen menu depends on role, dot style,
        // type and transfer authority, and the click handler must use the same conditions to read
        // indexes.
        long taskType = taskDetail.getTaskType();
        boolean isMicroOrMaterial = (taskType == 10 || taskType == 24);
        boolean isCMC = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        if (isCMC) {
            if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                floatMenu.items(Utils.getContext().getResources()
                        .getStringArray(isMicroOrMaterial ? R.array.task_oper_mode_two_prepare_micro_cmc : R.array.task_oper_mode_two_prepare));
            } else {
                floatMenu.items(Utils.getContext().getResources()
                        .getStringArray(isMicroOrMaterial ? R.array.task_oper_mode_two_prepare_micro_cmc : R.array.task_oper_mode_two_prepare_cmc));
            }
        } else {
            if (taskType == 8) {
                if (ClassRoomConfig.getInstance().getTransferAuth() == 1) {
                    // Only task type 8 with transfer authority 1 gets this four-entry menu, whose
                    // fourth entry is handled by index 3 in the non-maker branch.
                    floatMenu.items(new String[]{"重命名" , "复制", "删除", "修复"});
                } else {
                    floatMenu.items(
                            Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare));
                }
            } else {
                floatMenu.items(
                        Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare));
            }
        }
        // Same course-type values as the tip check in convert: 4 or 6 anchor the menu at the
        // course-used screen's point, all others at the main desktop's.
        if (formCourseType == 4 || formCourseType == 6) {
            floatMenu.show(TeaCourseUsedDetailActivity.point);
        } else {
            floatMenu.show(MainDeskTopActivity.point);
        }
        // Indexes are positions in the array given to items above, so reordering those array
        // resources changes which action each index fires.
        floatMenu.setOnItemClickListener((v, index) -> {
            // A menu with one entry or none ignores all clicks.
            if (floatMenu.getMenuItemListSize() > 1) {
                if (isCMC) {
                    if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                        switch (index) {
                            case 0:
                                //修改备注
                                ContextMessage.sendMsg(PREPARE_SET_REMARKS, taskDetail);
                                break;
                            case 1:
                                // Returning leaves the listener, so without a network the copy or
                                // setting step is skipped.
                                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                    return;
                                } else if (isMicroOrMaterial) {
                                    goSetting(taskType, taskDetail);
                                } else {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                                }
                                break;
                            case 2:
                                if (isMicroOrMaterial) {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                                } else {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                }
                                break;
                            case 3:
                                if (isMicroOrMaterial) {
                                    //给到微课替换弹窗
                                    MakerCenterManager.getInstance().openMicroReplaceDialog(taskDetail);
                                }
                                break;
                            case 4:
                                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                break;
                        }
                    } else {
                        switch (index) {
                            case 0:
                                //修改备注
                                ContextMessage.sendMsg(PREPARE_SET_REMARKS, taskDetail);
                                break;
                            case 1:
                                goSetting(taskType, taskDetail);
                                break;
                            case 2:
                                //复制
                                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                    return;
                                }
                                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                                break;
                            case 3:
                                if (isMicroOrMaterial) {
                                    //给到微课替换弹窗
                                    MakerCenterManager.getInstance().openMicroReplaceDialog(taskDetail);
                                } else {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                }
                                break;
                            case 4:
                                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                break;
                        }
                    }
                } else {
                    switch (index) {
                        case 0:
                            //修改备注
                            ContextMessage.sendMsg(PREPARE_SET_REMARKS, taskDetail);
                            break;
                        case 1:
                            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                return;
                            }
                            ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);

                            break;
                        case 2:
                            ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                            break;

                        case 3:
                            // Reached from the four-entry type 8 menu. With a resource array it
                            // fires only if that array has a fourth entry.
                            PrepareUpdateTaskHelper.changePptLoadType(this, taskDetail);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 按任务类型打开对应的设置弹窗
     *
     * @param taskType 任务类型
     */
    protected void goSetting(long taskType, TaskDetail taskDetail) {
        // Types 10 and 24 open the micro-lesson settings and 18 the cloud-bean settings. Every
        // other type opens the material settings.
        if (taskType == 10 || taskType == 24) {
            MakerCenterManager.getInstance().openMicroClassSettingDialog(taskType, taskDetail);

        } else if (taskType == 18) {
            MakerCenterManager.getInstance().openCloudBeanSettingDialog(taskType, taskDetail);
        } else {
            MakerCenterManager.getInstance().openMaterialTaskSettingDialog(taskType, taskDetail);
        }

    }

    public void showRelationOperMenu(TaskDetail item, XhFloatMenu floatMenu) {
        // Permission 106 picks between the two array sets for each type group. The empty-menu
        // check below then decides whether anything is shown.
        boolean onLineHomework = AppPermissionManager.getInstance().hasPermission(106);
        // Without braces, the else on the following branches binds to this outer if, because the
        // inner if already has its own else.
        if (item != null && (item.getTaskType() == 2 || item.getTaskType() == 27 || item.getTaskType() == 3))
            if (onLineHomework) {
                floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_choose));
            } else {
                floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
            }
        else if (item != null && (item.getTaskType() == 14 || item.getTaskType() == 11)) {
            // With permission 106, types 11 and 14 get no entries here. The menu is emptied, and
            // the check below shows a toast.
            if (!onLineHomework) {
                floatMenu.setWrapContent(true);
                int menuRes = (RoleJudgmentHelper.getInstance().isLianYunKeApp() && ClassRoomConfig.getInstance().isFromTrainingPlatform()) ?
                        R.array.cloud_bean_task_oper_material_training : R.array.cloud_bean_task_oper_material;
                floatMenu.items(Utils.getContext().getResources().getStringArray(menuRes));
            } else {
                floatMenu.items(new String[0]);
            }
        } else {
            if (onLineHomework) {
                floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_choose));
            } else
                floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }
        // Returns before show or listener setup, so an empty menu leaves the previous listener in
        // place and shows a toast.
        if (floatMenu.getMenuItemListSize() == 0) {
            ToastUtils.showLong("暂无可创建题型");
            return;
        }
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((v, index) -> {
            // Types 11 and 14 always use create mode 4 whatever entry is tapped. Types 18 and 28
            // stop with a toast. All others store the tapped index as the create mode.
            if (item.getTaskType() == 14 || item.getTaskType() == 11) {
                item.setTaskCreateMode(4);
            } else if (item.getTaskType() == 18) {
                ToastUtils.showShort("云豆作业已创建，不用再次创建");
                return;
            } else if (item.getTaskType() == 28) {
                ToastUtils.showShort("作业文档已创建，不用再次创建");
                return;
            } else {
                item.setTaskCreateMode(index);
            }
            ContextMessage.sendMsg("classroom_task_operation", item);

        });
    }

    public void setRelationOper(TaskDetail item, ImageView ivAddRelation) {
        // Uses task type, while convert switches on item type. The two can differ per item.
        long itemType = item.getTaskType();
        switch ((int) itemType) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 24:
            case 12:
            case 13:
            case 23:
            case 27:
            case 18:
            case 28:
            case 29:
                ivAddRelation.setVisibility(View.GONE);
                break;
            case 14:
            case 11:
                // Only sent mark 0 can show the button, and only when createCloudEnable was true
                // when the adapter was built.
                if (item.getSentMark() == 0) {
                    ivAddRelation.setVisibility(createCloudEnable ? View.VISIBLE : View.GONE);
                } else {
                    ivAddRelation.setVisibility(View.GONE);
                }
                break;
            default:
                ivAddRelation.setVisibility(View.VISIBLE);
                // Returning here skips only the break. The button stays hidden for these roles.
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    //百分云看不到作业创建
                    ivAddRelation.setVisibility(View.GONE);
                    return;
                }

                break;
        }
    }

    /**
     * Copies fields onto the item already in the list rather than replacing it, so code holding
     * that instance sees the change. Nothing is persisted here.
     */
    public void updateTaskDetail(TaskDetail taskDetail) {
        int position = getAdapterPositionByTaskId(taskDetail.getTaskId());
        // A task not in the list is ignored.
        if (position == -1) {
            return;
        }
        TaskDetail detail = getItem(position);
        detail.setIsStartUpload(taskDetail.getIsStartUpload());
        detail.setCompletedNum(taskDetail.getCompletedNum());
        detail.setMemo(taskDetail.getMemo());
        detail.setPositive(taskDetail.getPositive());
        detail.setNegative(taskDetail.getNegative());
        detail.setIsRelated(taskDetail.getIsRelated());
        detail.setViewedNum(taskDetail.getViewedNum());
        detail.setTaskStatus(taskDetail.getTaskStatus());
        detail.setMemo(taskDetail.getMemo());
        detail.setOnlyTeacherSee(taskDetail.isOnlyTeacherSee());
        detail.setSentMark(taskDetail.getSentMark());
        detail.setTaskType(taskDetail.getTaskType());
        detail.setTaskMaxTime(taskDetail.getTaskMaxTime());
        detail.setHomeworkAutoPass(taskDetail.getHomeworkAutoPass());
        detail.setAdvanceSignOut(taskDetail.getAdvanceSignOut());
        detail.setTimeLength(taskDetail.getTimeLength());
        detail.setViewedNum(taskDetail.getViewedNum());
        detail.setSourceId(taskDetail.getSourceId());
        detail.setMaterialIcon(taskDetail.getMaterialIcon());
        detail.setContent(taskDetail.getContent());
        detail.setNumber(taskDetail.getNumber());
        // Copying the scheduled date lets the next bind move the row between pending and scheduled
        // display.
        detail.setExpectedSendDate(taskDetail.getExpectedSendDate());
        detail.setDocHomeworkTaskVo(taskDetail.getDocHomeworkTaskVo());
        detail.setAnswerSheetId(taskDetail.getAnswerSheetId());
        // Refreshes all rows, not just the changed one, so index labels and cross-row state stay
        // current.
        notifyDataSetChanged();
    }

    /**
     * Null input and unknown ids are ignored. Remove on the base adapter takes the data index that
     * the lookup returns.
     */
    public void removeItem(TaskDetail taskDetail) {
        if (taskDetail != null) {
            int position = getAdapterPositionByTaskId(taskDetail.getTaskId());
            if (position > -1) {
                remove(position);
            }
        }
    }

    /**
     * Returns the index in mData of the first match, or -1. taskId must be non-null because equals
     * is called on it. Example: ids [a, b, a] with "a" gives 0.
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
     * Callback type held through the getter and setter for outside code. Its arguments carry a row
     * position and desktop id and name.
     */
    public interface IPrepareAdapterOperListener {
        void defaultDeskTopChange(int position, String defaultDeskTopId, String mTaskId, String content);
    }

    /**
     * Synchronized so two rebuilds can't interleave their clears and adds. A null list clears both
     * lists. Non-ClassRoomShowBean entries are skipped, which keeps titles and ids aligned.
     * Exceptions are printed and swallowed.
     */
    public synchronized void setAllDeskTop(ArrayList<MultiItemEntity> itemEntityArrayList) {
        try {
            its.clear();
            deskIds.clear();
            if (itemEntityArrayList != null) {
                for (int i = 0; i < itemEntityArrayList.size(); i++) {
                    MultiItemEntity multiItemEntity = itemEntityArrayList.get(i);
                    if (multiItemEntity instanceof ClassRoomShowBean) {
                        ClassRoomShowBean classRoomShowBean = (ClassRoomShowBean) multiItemEntity;
                        its.add(classRoomShowBean.getTitle());
                        deskIds.add(classRoomShowBean.getDeskTopId());
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public IPrepareAdapterOperListener getPrepareAdapterOperListener() {
        return prepareAdapterOperListener;
    }

    public void setPrepareAdapterOperListener(IPrepareAdapterOperListener prepareAdapterOperListener) {
        this.prepareAdapterOperListener = prepareAdapterOperListener;
    }

    /**
     * The position indexes mData directly and must be in range, or get throws. The change stays in
     * memory only.
     */
    public void updateDefaultDeskTopName(int position, String defaultDeskTopName, String defaultDeskTopId) {
        TaskDetail item = mData.get(position);
        item.setDefaultDesktopName(defaultDeskTopName);
        item.setDefaultDesktopId(defaultDeskTopId);
        notifyDataSetChanged();
    }


    /**
     * 更新任务项发送状态
     *
     * @param taskId 任务id
     * @param value  发送状态
     */
    public void upDateItemSendMark(String taskId, int value) {

        // Updates, persists and refreshes only the first row with a matching id. TextUtils.equals
        // treats two nulls as equal. With no match, nothing changes.
        LogUtils.e("cb", "taskId:" + taskId);
        List<TaskDetail> data = getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {

                TaskDetail detail = data.get(i);
                LogUtils.e("cb", "taskId:" + detail.getTaskId());
                if (TextUtils.equals(detail.getTaskId(), taskId)) {
                    // A value of 1 makes the next bind draw the row as sent and hide its schedule
                    // and relation buttons.
                    detail.setSentMark(value);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //重置备份任务的发送状态和发送设置
    public void upDateItemStatus(TaskDetail taskDetail) {

        // Matches rows whose own task id equals the given task's backup id, not the given task's
        // id.
        String backupTaskId = taskDetail.getBackupTaskId();
        LogUtils.e("cb", "backupTaskId:" + backupTaskId);
        List<TaskDetail> data = getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                TaskDetail detail = data.get(i);
                LogUtils.e("cb", "taskId:" + detail.getTaskId());
                if (TextUtils.equals(detail.getTaskId(), backupTaskId)) {
                    // Clearing the sent mark and the date to 0 returns the row to the plain
                    // pending look on rebind.
                    detail.setSentMark(0);
                    detail.setExpectedSendDate(0);
                    detail.setHomeworkAutoPass(false);
                    detail.setTaskMaxTime(0);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
                    // Only the matched row is redrawn, using its data index as the position.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 请求任务详情，任务中没有微录时执行回调
     *
     * @param taskId   任务id
     * @param runnable 回调
     */
    private void getTaskDetail(String taskId, Runnable runnable) {
        // The progress indicator is hidden on both success and failure before anything else runs.
        CommonDialogHelper.getInstance().showProgress();
        BaseTeaReqBean reqBean = new BaseTeaReqBean(taskId);
        HLog.d(TAG, "老师获取任务详情 请求url: /api/v1/tea/classroom/taskDetail 请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/tea/classroom/taskDetail", reqBean, new BaseRequestCallBack<MicroRecordTaskDetailResEntity>() {
            @Override
            public void successCallBack(MicroRecordTaskDetailResEntity entity) {
                CommonDialogHelper.getInstance().hideProgress();
                // A non-200 code, or a material type other than 2 or 3, ends silently with no
                // callback and no toast.
                if (entity.getCode() == 200) {
                    try {
                        int type = entity.getData().getMaterial().getType();
                        if (type == 2 || type == 3) {
                            List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> images = entity.getData().getMaterial().getImages();
                            List<Object> list = new ArrayList<>();
                            // Collects micro records from every image. A single record on any
                            // image blocks creation and shows a toast.
                            for (int i = 0; i < images.size(); i++) {
                                list.addAll(images.get(i).getMicroRecordList());
                            }
                            if (list.isEmpty()) {
                                runnable.run();
                            } else {
                                ToastUtils.showShort("该任务中包含微录，暂不支持创建题型");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                // Logs the failure code and message, then shows the message in a toast.
                HLog.d(ClassRoomPrepareContentAdapter.TAG, "获取图片详情失败： code: " + code + " msg: " + errorMsg);
                ToastUtils.showShort("失败:" + errorMsg);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

}

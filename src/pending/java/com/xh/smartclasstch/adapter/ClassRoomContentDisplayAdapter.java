/*
 * Binds classroom task rows (TaskDetail) into a list and turns taps on them into ContextMessage
 * broadcasts keyed by the string constants below. convert sets the shared parts of every row
 * (index number, background, selection, progress rings, hand-in label, image and listeners), and a
 * switch on the item type then decides which views show. The selected task id lives in
 * lastSelected, and a full refresh repaints the highlight. updateTaskDetail and removeItem find
 * rows by task id, so outside updates can patch or drop one row in place.
 */
package com.xh.smartclasstch.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.TaskOperHelper;
import com.xh.business_module.log.HLog;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity;

/**
 * BaseQuickAdapter inflates the single layout given to the constructor for every row and calls
 * convert to bind each one.
 */
public class ClassRoomContentDisplayAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    public ClassRoomContentDisplayAdapter() {
        super(R.layout.teacher_classroom_content_taskcomm_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // The switch keys on getItemType, while setRelationOper and the two menu methods check
        // getTaskType.
        int type = item.getItemType();
        TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        TextView tvHandin = helper.getView(R.id.tvHandin);
        CircleProgressBar circleCwpBar = helper.getView(R.id.circleCwpBar);
        ImageView ivLock = helper.getView(R.id.ivLock);
        // Ignores rapid repeat taps and a missing network before toggling the lock, and passes the
        // current status so the helper knows which way to switch.
        ivLock.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskOperHelper.getInstance().taskLockOper(item.getTaskId(), item.getTaskStatus());
        });
        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(item, ivRelationIcon);
        // The position is stored on the item at bind time, so it reflects where this row sat when
        // it was last bound.
        item.setAdapterPosition(helper.getAdapterPosition());
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        // Rows are numbered downward from the item count: with 5 items, position 0 shows 5 and
        // position 4 shows 1.
        helper.setText(R.id.tvIndex, (getItemCount() - helper.getAdapterPosition()) + "");
        // Every bind resets the plain background and the selected row is repainted below, so a row
        // that loses the selection gets this one back.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        //如果点击了此条目，则需要进行选中
        rlContainer.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            HLog.d("ClassRoomContentDisplayAdapter", "点击课堂 taskType: " + item.getTaskType());
            ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, item);
            //这里进行选中处理
            lastSelected = item.getTaskId();
            notifyDataSetChanged();
        });
        //这里进行选中状态的维护
        if (lastSelected.equals(item.getTaskId())) {
            setSelectedBg(rlContainer);
        }

        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        // floatMenu is assigned further down in convert; this works because the lambdas read the
        // field when tapped, not when bound, so they use the menu created by the most recent
        // convert call.
        ivOperMore.setOnClickListener(v -> showMoreOperMenu(item, floatMenu));

        ImageView ivAddRelation = helper.getView(R.id.ivAddRelation);
        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        ivAddRelation.setOnClickListener(v -> showRelationOperMenu(item, floatMenu));
        // Sets add-relation visibility from the task type; the default branch of the switch can
        // still hide it afterwards.
        setRelationOper(item, ivAddRelation);

        CircleProgressBar circleProrBar = helper.getView(R.id.circleProrBar);
        // Both rings share the original total as their maximum; the switch chooses which one
        // shows.
        circleCwpBar.setMax(item.getOriginTotalNumber());
        circleProrBar.setMax(item.getOriginTotalNumber());
        // The seen count comes from the viewed ids and appears in the ring centre as a plain
        // number, without the maximum.
        int seenNum = CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds());
        circleCwpBar.setProgress(seenNum);
        circleCwpBar.setSetCenterProText(true);
        circleCwpBar.setProgressFormatter((progress, max) -> progress + "");
        circleCwpBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            ContextMessage.sendMsg("teacher_cwp_seeresult_action", item);
        });
        item.setFromPrepareDeskTop(false);
        String extra;
        // Item type 13 labels the count as sign-ins and all others as hand-ins. A positive count
        // is wrapped in a font tag coloured from the online_person_color string, while zero shows
        // a plain "0" with the label.
        if (type == 13) {
            extra = " 签到";
        } else {
            extra = " 上交";
        }
        if (item.getCompletedNum() > 0) {
            tvHandin.setText(Html.fromHtml(
                    "<font color='" + Utils.getString(R.string.online_person_color) + "'>"
                            + item.getCompletedNum() + extra + "</font>"));
        } else {
            tvHandin.setText("0" + extra);
        }
        tvHandin.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg(GET_UNCOMPLETED_ACTION, item);
        });
        loadSrcImg(item.getMenuDetail(), ivTaskImg);

        // A new menu tied to the row's context is created on each bind; the cast needs the item
        // view to be hosted by an Activity.
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());

        switch (type) {
            case 1:
                ivOperMore.setVisibility(View.VISIBLE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText(item.getContent());
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                // Before an upload starts, hand-in shows only for types 5, 6 and 7, and the
                // view-progress ring only for 2 and 3, filled with viewedNum. Once isStartUpload
                // is non-zero, hand-in always shows and the ring hides. Example: type 3 not
                // uploading shows the ring, while type 5 uploading shows hand-in.
                if (item.getIsStartUpload() == 0) {
                    if (type == 5 || type == 6 || type == 7) {
                        tvHandin.setVisibility(View.VISIBLE);
                    } else {
                        tvHandin.setVisibility(View.GONE);
                    }
                    if (type == 2 || type == 3) {
                        circleProrBar.setVisibility(View.VISIBLE);
                        circleProrBar.setProgress(item.getViewedNum());
                    } else {
                        circleProrBar.setVisibility(View.GONE);
                    }
                } else {
                    tvHandin.setVisibility(View.VISIBLE);
                    circleProrBar.setVisibility(View.GONE);
                }
                circleCwpBar.setVisibility(View.GONE);
                break;
            case 8:
            case 11:
            case 14:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.VISIBLE);
                circleProrBar.setVisibility(View.GONE);
                // Task status 1 picks the list lock icon; any other status uses the selectable
                // lock drawable.
                if (item.getTaskStatus() == 1) {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);
                }
                break;
            case 9:
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.VISIBLE);
                // Shows the raised-hand and not-raised counts, with the raised count in blue.
                tvContent.setText(
                        Html.fromHtml("举手: <font color='#3082FC'>" + item.getPositive() + " 人</font>"
                                + "\t\t不举手: " + item.getNegative() + " 人"));
                break;
            case 10:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.VISIBLE);
                ivLock.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                break;
            case 13:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo() + "( " + item.getCompletedNum() + " 签到 ) ");
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            // Unknown types hide every control, add-relation included, and show an upgrade notice
            // instead of the task content.
            default:
                ivOperMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText("暂不支持该任务,请升级客户端");
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                ivAddRelation.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A StateListDrawable uses the first state set that matches, so the pressed entry must come
     * before the empty set, which matches every state. The resting layer is the list background at
     * alpha 76 of 255. The pressed layer tints it with black at alpha 25 via SRC_ATOP, so only its
     * painted pixels darken.
     */
    private void setSelectedBg(View container) {
        Drawable selected_bg = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        selected_bg.setAlpha(76);
        Drawable click_bg = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        click_bg.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, click_bg);
        drawable.addState(new int[]{}, selected_bg);
        container.setBackground(drawable);
    }


    /**
     * Loads the task source image with the default icon as placeholder; with no menu detail, the
     * default icon is set directly.
     */
    public void loadSrcImg(MenuDetail menuDetail, ImageView ivHead) {
        if (menuDetail != null) {
            ImageLoaderTools.getInstance().loadImage(menuDetail.getTasksrc(), ivHead, R.mipmap.task_defaut_icon);
        } else {
            ivHead.setImageResource(R.mipmap.task_defaut_icon);
        }
    }

    /**
     * Empty until a row is tapped, so no row is highlighted at first; convert compares it with
     * each task id.
     */
    private String lastSelected = "";

    //关联操作弹框
    public void showRelationOperMenu(final TaskDetail data, XhFloatMenu floatMenu) {
        // Image tasks (types 2 and 3) get their own option list. The tapped position is stored as
        // the task create mode before the item is broadcast, so listeners read the choice from the
        // item.
        if (data != null && (data.getTaskType() == 2L || data.getTaskType() == 3L)) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((view, position) -> {
            data.setTaskCreateMode(position);
            ContextMessage.sendMsg(CLASSROOM_TASK_OPERATION, data);
        });
    }

    //非关联操作弹框
    public void showMoreOperMenu(final TaskDetail data, XhFloatMenu floatMenu) {
        // Types 1 and 13 get one option array and other types another; the click handler depends
        // only on how many entries are shown.
        if (data.getTaskType() == 1L || data.getTaskType() == 13L) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
        }
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((view, position) -> {
            // With several entries, position 0 sets remarks and every other position revokes; a
            // single-entry menu always revokes. Example: with two entries, position 1 revokes.
            if (floatMenu.getMenuItemListSize() > 1) {
                if (position == 0) {
                    ContextMessage.sendMsg(CLASSROOM_DISPALY_SET_REMARKS, data);
                } else {
                    ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, data);
                }
            } else {
                ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, data);
            }

        });
    }

    private XhFloatMenu floatMenu;

    public void setRelationOper(TaskDetail item, ImageView ivAddRelation) {
        long type = item.getTaskType();
        // These types never offer add-relation; other types offer it only while isStartUpload is
        // not 1.
        if (type == 5L
                || type == 6L
                || type == 7L
                || type == 8L
                || type == 11L
                || type == 10L
                || type == 9L
                || type == 13L
                || type == 14L
                ) {
            ivAddRelation.setVisibility(View.GONE);
        } else {
            if (item.getIsStartUpload() == 1) {
                ivAddRelation.setVisibility(View.GONE);
            } else {
                ivAddRelation.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setRelationIcon(TaskDetail menuInfo, ImageView iconView) {
        // isRelated 0 hides the icon, and 1, 2, 3, 4, 8 and 11 each select an icon. Any other
        // non-zero value leaves the view visible but empty.
        int relateType = menuInfo.getIsRelated();
        if (menuInfo.getIsRelated() == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            if (relateType == 1) {
                iconView.setImageResource(R.mipmap.begin_relative_word);
            } else if (relateType == 2) {
                iconView.setImageResource(R.mipmap.begin_relative_img);
            } else if (relateType == 3) {
                iconView.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (relateType == 4) {
                iconView.setImageResource(R.mipmap.begin_relative_voice);
            } else if (relateType == 8) {
                iconView.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (relateType == 11) {
                iconView.setImageResource(R.mipmap.begin_relative_doc_word);
            } else {
                iconView.setImageDrawable(null);
            }
        }
    }


    /**
     * Message keys sent through ContextMessage.sendMsg, with the tapped TaskDetail as payload.
     */
    public static final String CLASSROOM_TASK_ITEM_CLICK = "classroom_item_click";
    public static final String CLASSROOM_TASK_OPERATION = "classroom_task_operation";
    public static final String GET_UNCOMPLETED_ACTION = "get_uncompleted_action";
    public static final String CLASSROOM_DISPALY_SET_REMARKS = "classroom_dispaly_set_remarks";
    public static final String CLASSROOM_TASKDETAIL_REVOKE = "classroom_taskdetail_revoke";

    public void updateTaskDetail(TaskDetail detail) {
        if (detail == null) {
            return;
        }
        // Updates for another classroom or an unknown task id are ignored; getClassroomId must be
        // non-null here.
        if (!detail.getClassroomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }
        int position = getAdapterPositionByTaskId(detail.getTaskId());
        if (position == -1) {
            return;
        }
        // Copies the changed fields onto the existing item instead of replacing it, then rebinds
        // only that row.
        TaskDetail taskDetail = getItem(position);
        if (taskDetail != null) {
            taskDetail.setIsStartUpload(detail.getIsStartUpload());
            taskDetail.setCompletedNum(detail.getCompletedNum());
            taskDetail.setMemo(detail.getMemo());
            taskDetail.setPositive(detail.getPositive());
            taskDetail.setNegative(detail.getNegative());
            taskDetail.setIsRelated(detail.getIsRelated());
            taskDetail.setViewedNum(detail.getViewedNum());
            taskDetail.setTaskStatus(detail.getTaskStatus());
            taskDetail.setMemo(detail.getMemo());
            taskDetail.setSentMark(detail.getSentMark());
            taskDetail.setTaskType(detail.getTaskType());
            taskDetail.setTimeLength(detail.getTimeLength());
            taskDetail.setViewedNum(detail.getViewedNum());
            taskDetail.setSourceId(detail.getSourceId());
            taskDetail.setMaterialIcon(detail.getMaterialIcon());
            taskDetail.setContent(detail.getContent());
            taskDetail.setNumber(detail.getNumber());
            notifyItemChanged(position, "");
        }
    }

    /**
     * Linear search of mData for the first matching task id, returning -1 when it is absent;
     * taskId must be non-null because equals is called on it.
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
     * Does nothing for a null detail or an id that is not in the list.
     */
    public void removeItem(TaskDetail detail) {
        if (detail != null) {
            int position = getAdapterPositionByTaskId(detail.getTaskId());
            if (position > -1) {
                remove(position);
            }
        }
    }

}

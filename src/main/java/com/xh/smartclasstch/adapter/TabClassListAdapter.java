/*
 * Shows classes as selectable rows whose selection is kept as class ids in checkClassIds, so it
 * survives rebinding and reordering. Each bind derives the item's select flag from that list and
 * picks colors and backgrounds from three modes: formal, not editable, or normal. A tap toggles
 * the id and broadcasts the ClassDetail through ContextMessage under ITEM_ADD_DATA or
 * ITEM_REMOVE_DATA. It then rebinds only that row.
 */
package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

public class TabClassListAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {

    /**
     * Message keys posted with the tapped ClassDetail when a class is added to or removed from the
     * selection.
     */
    public final static String ITEM_ADD_DATA = "item_add_data";
    public final static String ITEM_REMOVE_DATA = "item_remove_data";

    private boolean isNotEditStatus;//是否为不可编辑状态，此时列表锁定，不可再选择
    private boolean isFormalStatus;//正式状态，不可修改的班级保持选中且不响应点击


    //被选中的班级id
    private ArrayList<Long> checkClassIds = new ArrayList<>();
    private boolean isShowMemberNum = true;//是否显示班级成员数量
    private ArrayList<Long> unChangeClassIds = new ArrayList<>();//不可修改的班级id集合

    public TabClassListAdapter() {
        super(R.layout.teacher_tab_class_list_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        TextView tvName = helper.getView(R.id.tvName);
        item.setAdapterPosition(helper.getAdapterPosition());

        if (isShowMemberNum) {
            tvName.setText(item.getClassName() + "/" + item.getMemberNum());
        } else {
            tvName.setText(item.getClassName());
        }

        long classId = item.getClassId();
        // Formal status is checked before the not-editable flag, so a selected class gets the
        // formal theme when both flags are set.
        if (checkClassIds.contains(classId)) {
            item.setSelect(true);
            if (isFormalStatus) {
                setNormalCheckTheme(tvName, classId);
            } else if (isNotEditStatus) {
                tvName.setTextColor(Utils.getColor(R.color.color_C4C4C4));
                tvName.setBackgroundResource(R.mipmap.teacher_tab_list_item_not_enable);
            } else {
                tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                tvName.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
            }
        } else {
            item.setSelect(false);
            // Unselected rows keep the default background in every mode; only the text color greys
            // out when editing is locked.
            tvName.setTextColor(Utils.getColor(isNotEditStatus ? R.color.color_C4C4C4 : R.color.color_666666));
            tvName.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
        }
        item.setAdapterPosition(helper.getAdapterPosition());

        // The listener is cleared first because a recycled holder may still carry another item's
        // listener. The locked cases below then leave the row inert.
        helper.itemView.setOnClickListener(null);
        if(isNotEditStatus)
            return;
        if(isFormalStatus && unChangeClassIds.contains(classId))
            //正式模式下，不可修改的班级不响应点击
            return;

        helper.itemView.setOnClickListener(v -> {
            // item.isSelect() was set from checkClassIds in this bind, so it reflects the
            // selection at the time the row was drawn.
            if (item.isSelect()) {
                checkClassIds.remove(Long.valueOf(classId));
                ContextMessage.sendMsg(ITEM_REMOVE_DATA, item);
            } else {
                checkClassIds.add(Long.valueOf(classId));
                ContextMessage.sendMsg(ITEM_ADD_DATA, item);
            }
            // A non-null payload rebinds just this row, and convert recomputes its select flag and
            // colors from the updated id list.
            this.notifyItemChanged(helper.getAdapterPosition(), "");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * 设置班级选中状态主题
     * 1.如果是不可选的班级，用特定的背景和字体颜色
     * 2.如果是可选的班级，只设置字体颜色
     */
    private void setNormalCheckTheme(TextView tvName, long classId) {
        // Both branches use the same text color; only the background tells an unchangeable class
        // apart from an ordinary selected one.
        if (unChangeClassIds.contains(classId)) {
            tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvName.setBackgroundResource(R.drawable.shape_corner4_e5);
        } else {
            tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvName.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
        }
    }


    /**
     * Drops the class id from the selection and redraws every row without posting any message.
     */
    public void removeDate(long classId, int i) {
        checkClassIds.remove(Long.valueOf(classId));
        notifyDataSetChanged();
    }


    public ArrayList<Long> getCheckClassIds() {
        return checkClassIds;
    }

    /**
     * Keeps the caller's list itself, so later taps add to and remove from that same list.
     */
    public void setCheckClassIds(ArrayList<Long> checkClassIds) {
        this.checkClassIds = checkClassIds;
        notifyDataSetChanged();
    }

    /**
     * Copies the ids into the adapter's own list without redrawing; the new ids apply from the
     * next bind.
     */
    public void setUnChangeClassIds(ArrayList<Long> unChangeClassIds) {
        this.unChangeClassIds.clear();
        this.unChangeClassIds.addAll(unChangeClassIds);
    }

    /**
     * No redraw here, unlike setIsFormalStatus, so the new lock state shows only when rows are
     * next bound.
     */
    public void setNotEditStatus(boolean notEditStatus) {
        isNotEditStatus = notEditStatus;
    }

    public void setIsFormalStatus(boolean isFormalStatus) {
        this.isFormalStatus = isFormalStatus;
        notifyDataSetChanged();
    }

    public void setShowMemberNum(boolean showMemberNum) {
        isShowMemberNum = showMemberNum;
    }
}

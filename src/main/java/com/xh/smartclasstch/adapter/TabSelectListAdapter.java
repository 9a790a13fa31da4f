package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

/**
 * The classes picked for a classroom (name / members). Tapping one asks to take it off
 * ("tab_has_select_remove_item" with the class).
 */
public class TabSelectListAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {

    public static final String TAB_HAS_SELECT_REMOVE_ITEM = "tab_has_select_remove_item";
    /** Item type of a picked class (removeBean). */
    public static final String TYPE_CLASS = "class";

    public TabSelectListAdapter() {
        super(R.layout.teacher_tab_class_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setText(item.getClassName() + "/" + item.getMemberNum());
        tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
        tvName.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
        helper.itemView.setOnClickListener(v -> {
            ContextMessage.sendMsg(TAB_HAS_SELECT_REMOVE_ITEM, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /** Takes the picked item of this type and id off (classes: type "class"). */
    public void removeBean(String type, long id) {
        if (!TYPE_CLASS.equals(type)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getClassId() == id) {
                mData.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }
}

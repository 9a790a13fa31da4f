/*
 * Shows one row per assistant teacher: each list item is an Integer key, and the row text is built
 * from the ClassDetail list stored under that key in a separately supplied map. setMapData must be
 * called before rows are bound, because convert reads the map with no null check. A row's delete
 * icon removes its key from the list and broadcasts TAB_DELETE_ASSISTANT_ITEM through
 * ContextMessage with an empty payload.
 */
package com.xh.smartclasstch.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 *
 * 主要用作创建助教展示
 */
public class AssistantListAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Keyed by the same Integer values that make up the adapter's data list; rows follow the order
     * of that list, not the map's insertion order.
     */
    private LinkedHashMap<Integer, ArrayList<ClassDetail>> assistantMap;//用于显示助教对应班级分布情况
    public static final String TAB_DELETE_ASSISTANT_ITEM = "tab_delete_assistant_item";//移除助教开课项

    public AssistantListAdapter() {
        super(R.layout.teacher_create_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer kv) {
        // Every row is drawn at 30% opacity, whatever its content.
        helper.itemView.setAlpha(0.3f);
        TextView answerTv = helper.getView(R.id.set_answer_selected_item_tv);
        ArrayList<ClassDetail> classDetails = assistantMap.get(kv);
        answerTv.setGravity(Gravity.CENTER_VERTICAL);
        StringBuilder builder = new StringBuilder();
        // Builds text such as "Name:ClassA/30 ClassB/25". The assistant name comes from the first
        // entry only, then each class name and member count follow, separated by single spaces
        // with none after the last. A missing key or an empty list leaves the text empty.
        if (!Utils.isListEmpty(classDetails)) {
            builder.append(classDetails.get(0).getAssistantTeacherName()).append(":");
            int size = classDetails.size();
            for (int i = 0; i < size; i++) {
                ClassDetail classDetail = classDetails.get(i);
                builder.append(classDetail.getClassName()).append("/").append(classDetail.getMemberNum());
                if (i != (size-1)) {
                    builder.append(" ");
                }
            }
        }
        answerTv.setText(builder.toString());
        ImageView deleteView = helper.getView(R.id.set_answer_delete_iv);
        deleteView.setVisibility(View.GONE);
        deleteView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_remove_icon, 0.05f));
        deleteView.setOnClickListener(v -> {
            // kv is an Integer object, so this calls List.remove(Object) and removes the matching
            // value, not the element at index kv.
            mData.remove(kv);
            // Reads the holder's layout position when the click happens, not when the row was
            // bound, since earlier removals can shift rows.
            notifyItemRemoved(helper.getLayoutPosition());
            ContextMessage.sendMsg(TAB_DELETE_ASSISTANT_ITEM, "");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setMapData(LinkedHashMap<Integer, ArrayList<ClassDetail>> assistantMap) {
        this.assistantMap = assistantMap;
    }
}

package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.Student;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

/**
 * The single students picked for a classroom. Tapping a student takes it off the list, except the
 * students kept from before (old / existing ones), which stay.
 */
public class TabStudentListAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

    /** ids of the picked students */
    private ArrayList<Long> hasCheckIds = new ArrayList<>();
    /** ids of the students that may not be taken off */
    private final ArrayList<Long> unChangeIds = new ArrayList<>();
    private IStudentDataChangeListener studentDataChangeListener;

    public TabStudentListAdapter() {
        super(R.layout.teacher_tab_class_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setText(item.getUserName());
        final long stuId = item.getUserId();
        if (unChangeIds.contains(stuId)) {
            tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvName.setBackgroundResource(R.drawable.shape_corner4_e5);
            helper.itemView.setOnClickListener(null);
            return;
        }
        tvName.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
        tvName.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
        helper.itemView.setOnClickListener(v -> {
            removeDate(stuId, getData().size());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setStudentDataChangeListener(IStudentDataChangeListener listener) {
        this.studentDataChangeListener = listener;
    }

    /**
     * The live list of picked ids.
     */
    public ArrayList<Long> getHasCheckIds() {
        return hasCheckIds;
    }

    public void setHasCheckIds(ArrayList<Long> hasCheckIds) {
        this.hasCheckIds = hasCheckIds == null ? new ArrayList<>() : hasCheckIds;
    }

    /**
     * The students the classroom already had: picked, and kept on the list.
     */
    public void setOldCheckIds(ArrayList<Long> oldCheckIds) {
        unChangeIds.clear();
        for (Long id : oldCheckIds) {
            addExitCheckId(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks a student the classroom already has: picked, and kept on the list.
     */
    public void addExitCheckId(long stuId) {
        if (!unChangeIds.contains(stuId)) {
            unChangeIds.add(stuId);
        }
        if (!hasCheckIds.contains(stuId)) {
            hasCheckIds.add(stuId);
        }
    }

    public ArrayList<Long> getUnChangeClassIds() {
        return new ArrayList<>(unChangeIds);
    }

    /**
     * Takes the student off the list and the picked ids.
     */
    public void removeDate(long stuId, int size) {
        hasCheckIds.remove(Long.valueOf(stuId));
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getUserId() == stuId) {
                getData().remove(i);
                break;
            }
        }
        notifyDataSetChanged();
        if (studentDataChangeListener != null) {
            studentDataChangeListener.studentDataChange();
        }
    }

    public interface IStudentDataChangeListener {
        void studentDataChange();
    }
}

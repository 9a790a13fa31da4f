/*
 * Shows all students from the local database in a grid of LINE_ITEM_COUNT columns and lets the
 * teacher toggle each one. The list is read off the main thread. Only once it is shown is the
 * opener asked for the current picks, and its answer is accepted only when it carries this
 * screen's own tag. checkIds and unChangeIds are shared by the activity and its adapter: the
 * adapter reads them to draw each name and changes checkIds on a tap, and the count line is
 * redrawn after every change.
 */
package com.xh.smartclasstch.studentmanager.ui.impl;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.commbean.CheckStuBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

import frame.activity.FrameActivity;

/**
 * Picks single students from the teacher's students. On start it asks the page that opened it for
 * the students already picked ("send_to_studentlist_hascheck_action"; the answer
 * "get_has_check_student_ids" carries them and the ones that may not be unpicked); on confirm it
 * sends the picked ids ("call_back_select_stulist_action").
 */
public class ManageStudentActivity extends FrameActivity {

    private static final int LINE_ITEM_COUNT = 5;

    /**
     * identityHashCode makes the tag differ between two open instances, so one screen does not
     * take the other's answer.
     */
    private final String checkTag = "ManageStudentActivity@" + System.identityHashCode(this);
    private final ArrayList<Long> checkIds = new ArrayList<>();
    private final ArrayList<Long> unChangeIds = new ArrayList<>();
    private StudentAdapter adapter;
    private TextView tvCount;

    @Override
    public int getLayoutResId() {
        return R.layout.manage_student_activity;
    }

    @Override
    public void initView() {
        tvCount = findViewById(R.id.tvManageStudentCount);
        findViewById(R.id.ivManageStudentBack).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tvManageStudentSure).setOnClickListener(v -> {
            // A copy is sent, so the receiver does not hold this screen's own list.
            ContextMessage.sendMsg("call_back_select_stulist_action", new ArrayList<>(checkIds));
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rvStudents = findViewById(R.id.rvManageStudent);
        rvStudents.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        adapter = new StudentAdapter();
        rvStudents.setAdapter(adapter);
        // Shows the count for zero picks until the answer arrives.
        updateCount();
        new AbstractRxAsyncTask<ArrayList<Student>>() {
            @Override
            protected ArrayList<Student> call() {
                return StudentDaoHelper.getInstance().queryAllStudentList();
            }

            @Override
            protected void onResult(ArrayList<Student> students) {
                adapter.setNewData(students);
                // Asked only after the rows exist, so the notifyDataSetChanged that follows the
                // answer marks loaded rows.
                ContextMessage.sendMsg("send_to_studentlist_hascheck_action", checkTag);
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        if ("get_has_check_student_ids".equals(action) && data instanceof CheckStuBean
                && checkTag.equals(((CheckStuBean<?>) data).getTag())) {
            CheckStuBean<?> bean = (CheckStuBean<?>) data;
            // Cleared before filling, so a repeated answer replaces the picks instead of adding to
            // them. Ids that are not a List leave no student picked.
            checkIds.clear();
            if (bean.getIds() instanceof List) {
                checkIds.addAll((List<Long>) bean.getIds());
            }
            unChangeIds.clear();
            if (bean.getUnChangeIds() != null) {
                unChangeIds.addAll(bean.getUnChangeIds());
            }
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    private void updateCount() {
        // The count text is the string resource filled with the number of picked ids.
        tvCount.setText(getString(R.string.manage_student_activity_count, checkIds.size()));
    }

    private class StudentAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

        StudentAdapter() {
            super(R.layout.manage_student_activity_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Student item) {
            TextView tvName = helper.getView(R.id.tvManageStudentName);
            tvName.setText(item.getUserName());
            final long stuId = item.getUserId();
            // Selected marks a picked student; disabled marks one whose pick is locked.
            tvName.setSelected(checkIds.contains(stuId));
            tvName.setEnabled(!unChangeIds.contains(stuId));
            helper.itemView.setOnClickListener(v -> {
                // Locked students ignore taps, so their pick stays as the opener sent it.
                if (unChangeIds.contains(stuId)) {
                    return;
                }
                if (checkIds.contains(stuId)) {
                    // Long.valueOf makes this remove the id as a value, not the element at an
                    // index.
                    checkIds.remove(Long.valueOf(stuId));
                } else {
                    checkIds.add(stuId);
                }
                // The position is read at tap time, since the holder may show a different row than
                // when it was bound.
                notifyItemChanged(helper.getAdapterPosition());
                updateCount();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}

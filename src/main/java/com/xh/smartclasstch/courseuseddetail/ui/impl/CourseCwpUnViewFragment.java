/*
 * Lists the students who have not viewed a courseware task. It asks the activity-wide view model
 * for their names and wraps each name in a StudentAnswerInfo for the tags layout. It shows the
 * empty hint when there are no names and reports the count to the host activity with the flag
 * false. The failure callback does nothing, so the views keep their inflated state.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.widget.TagsLayout;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courseuseddetail.model.TeaCourseCwpUseViewModel;

import java.util.ArrayList;

import frame.fragment.BaseFragment;
import kotlin.Unit;

/**
 * Tab "not viewed" of TeaCourseCwpUseViewActivity: the names of the students who have not viewed
 * the courseware task.
 */
public class CourseCwpUnViewFragment extends BaseFragment {

    private final String taskId;

    public CourseCwpUnViewFragment(String taskId) {
        this.taskId = taskId;
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_cwp_un_view_fragment, container, false);
        setContentView(view);
        TagsLayout tagCwpUnView = view.findViewById(R.id.tagCwpUnView);
        TextView tvEmpty = view.findViewById(R.id.tvCwpUnViewEmpty);
        // Scoped to the activity, so this tab and the viewed tab share one view model instance.
        TeaCourseCwpUseViewModel viewModel = ViewModelProviders.of(requireActivity()).get(TeaCourseCwpUseViewModel.class);
        viewModel.getUncompleted(taskId, names -> {
            // The result can arrive after the fragment is detached. In that case requireActivity
            // would throw, so the result is dropped.
            if (!isAdded()) {
                return Unit.INSTANCE;
            }
            // TagsLayout takes StudentAnswerInfo items, so each name becomes one item with only
            // the student name set.
            ArrayList<StudentAnswerInfo> students = new ArrayList<>();
            for (String name : names) {
                StudentAnswerInfo info = new StudentAnswerInfo();
                info.setStuName(name);
                students.add(info);
            }
            tagCwpUnView.addChildView(students);
            tvEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            ((TeaCourseCwpUseViewActivity) requireActivity()).setCount(names.size(), false);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
    }
}

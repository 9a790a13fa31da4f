/*
 * Lists the students who viewed a courseware task, sorted by study time. Each load asks the
 * activity-wide view model, with a progress dialog shown while it waits. On success it replaces
 * the adapter rows, toggles the empty hint and reports the count to the host with the flag true.
 * Tapping the sort head flips the direction and loads again.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courseuseddetail.adapter.CwpViewAdapter;
import com.xh.smartclasstch.courseuseddetail.model.TeaCourseCwpUseViewModel;

import frame.fragment.BaseFragment;
import kotlin.Unit;

/**
 * Tab "viewed" of TeaCourseCwpUseViewActivity: the students who viewed the courseware task, with
 * their viewing time and play / pause bar. Tapping the time head flips the sort order.
 */
public class CourseCwpViewFragment extends BaseFragment {

    private static final String ORDER_BY_STUDY_TIME = "studyTime";

    private final String taskId;
    /**
     * Starts false, meaning descending. It is sent as the string "true" or "false" with each
     * request.
     */
    private boolean asc;
    private CwpViewAdapter adapter;
    private TextView tvEmpty;

    public CourseCwpViewFragment(String taskId) {
        this.taskId = taskId;
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_cwp_view_fragment, container, false);
        setContentView(view);
        RecyclerView rvCwpView = view.findViewById(R.id.rvCwpView);
        tvEmpty = view.findViewById(R.id.tvCwpViewEmpty);
        rvCwpView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CwpViewAdapter();
        rvCwpView.setAdapter(adapter);
        view.findViewById(R.id.tvSortTime).setOnClickListener(v -> {
            // The flag is flipped before loading, so the new request already carries the new
            // direction.
            asc = !asc;
            loadData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        loadData();
    }

    private void loadData() {
        TeaCourseCwpUseViewModel viewModel = ViewModelProviders.of(requireActivity()).get(TeaCourseCwpUseViewModel.class);
        // Every load, including each sort tap, shows the dialog. The success callback hides it
        // before the isAdded check, so a detached fragment does not leave it showing.
        CommonDialogHelper.getInstance().showProgress();
        viewModel.getCompletedStuInfo(taskId, ORDER_BY_STUDY_TIME, String.valueOf(asc), list -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (!isAdded()) {
                return Unit.INSTANCE;
            }
            // The rows are replaced as a whole, so a sort tap redraws the full list in the new
            // order.
            adapter.setNewData(list);
            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            ((TeaCourseCwpUseViewActivity) requireActivity()).setCount(list.size(), true);
            return Unit.INSTANCE;
        }, () -> {
            // On failure the previous rows stay, and the hint shows only if nothing was loaded
            // before.
            if (isAdded()) {
                tvEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
            return Unit.INSTANCE;
        });
    }
}

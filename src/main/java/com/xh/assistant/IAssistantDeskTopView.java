package com.xh.assistant;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.assistant.adapter.AssistantTaskListAdapter;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseActivity;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * What the assistant desktop shows for its presenter.
 */
public interface IAssistantDeskTopView extends IBaseView {

    ImageView getIvConnectStatus();

    TextView getTvNoTask();

    SwipeRefreshLayout getSwipeTaskList();

    AssistantTaskListAdapter getStudentTaskListAdapter();

    void updateTaskList(ArrayList<TaskDetail> list);

    void callBackHasError(int httpCode, String msg);

    void callBackGetClassDetailSuccess(ClassDetailResponseDataBean dataBean);

    void refreshClassroomName(String name);

    String getClassroomName();

    void showErrorDialog(String msg);

    /**
     * Shows how many linked classes have not entered yet while the task list is empty.
     */
    void upAssistantHint();

    BaseActivity getCurrentActivity();
}

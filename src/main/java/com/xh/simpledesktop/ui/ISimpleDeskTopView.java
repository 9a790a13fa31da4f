/*
 * Contract between the simple desktop screen and its logic. It exposes the widgets the logic
 * drives, namely the connection icon, the no-task text, the swipe-refresh list and its adapter. It
 * also defines callbacks that push back task lists, errors with their HTTP code, class details and
 * the classroom name.
 */
package com.xh.simpledesktop.ui;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseActivity;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.simpledesktop.adapter.SimpleTaskListAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * 对外展示的行为定义到这里面.
 */

public interface ISimpleDeskTopView extends IBaseView {

    ImageView getIvConnectStatus();

    TextView getTvNoTask();

    SwipeRefreshLayout getSwipeTaskList();

    SimpleTaskListAdapter getStudentTaskListAdapter();

    void updateTaskList(ArrayList<TaskDetail> list);

    void callBackHasError(int httpcode,String msg);

    void callBackGetClassDetailSuccess(ClassDetailResponseDataBean dataBean);

    void refreshClassroomName(String name);

    String getClassroomName();

    void showErrorDialog(String msg);

    /**
     * 默认空实现,其他页面不需要实现.
     */
    default void upAssistantHint() {}

    BaseActivity getCurrentActivity();
}

/*
 * Shows the classroom tool menu as a list and routes clicks on menu tools, classroom tasks and
 * hand-up actions to the presenter or to dialogs. The list is filled from MenuToolManager in one
 * of two ways. When the "isFromCourse" argument is nonzero, the course menu is fetched directly.
 * Otherwise the presenter runs the query and results come back through queryCallBackupdateAdapter,
 * which reads MenuToolManager's global load state. A single inflated state view serves as the
 * adapter's empty view: it shows loading or retry text, and clicking it reloads. initView branches
 * on formCourseType, so it relies on getBundleData having already read the argument.
 */
package com.xh.desktop.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.presenter.impl.FunctionLeftChildToolsPresenter;
import com.xh.desktop.ui.IFunctionLeftChildToolsView;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomLeftContentAdapter;
import com.xh.smartclasstch.startpage.manager.MenuToolManager;
import com.xh.tea.manager.DialogFragmentManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

/**
 * 功能描述：功能工具页面
 */
public class FunctionLeftChildToolsFragment extends BaseFragment<IFunctionLeftChildToolsView, FunctionLeftChildToolsPresenter> implements IFunctionLeftChildToolsView {
    /**
     * Its checked state only toggles tvisOpen's selected look; nothing else here reads it.
     */
    private SwitchCompat switchCompat;
    private TextView tvisOpen;
    private RelativeLayout rlBroadCast;
    private RecyclerView recycleList;
    /**
     * Starts with no data, so the empty view shows until setNewData supplies items.
     */
    private ClassRoomLeftContentAdapter classRoomLeftContentAdapter = null;
    /**
     * Inflated once and reused as the empty view for both loading and failure; only stateTv's text
     * tells the two apart.
     */
    private View menuStateView;
    private TextView stateTv;
    /**
     * 0 means the general menu. A nonzero value is the course id passed to getCourseMenus, and
     * processingBusiness receives it as a true flag.
     */
    private int formCourseType = 0;

    @Override
    public int layoutId() {
        return R.layout.teacher_menu_tool_layout;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // With missing arguments or a missing key the value stays 0, so the fragment falls
            // back to the general menu.
            formCourseType = bundle.getInt("isFromCourse", 0);
        }
    }

    @Override
    public void initView() {
        switchCompat = generateFindViewById(R.id.switchCompat);
        tvisOpen = generateFindViewById(R.id.tvisOpen);
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvisOpen.setSelected(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rlBroadCast = generateFindViewById(R.id.rlBroadCast);
        recycleList = generateFindViewById(R.id.recycleList);

        classRoomLeftContentAdapter = new ClassRoomLeftContentAdapter(null);
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(classRoomLeftContentAdapter);
        // Inflated with no parent so the adapter can attach it as its empty view.
        menuStateView = View.inflate(getActivity(), R.layout.menu_tool_state_layout, null);
        stateTv = menuStateView.findViewById(R.id.tv_state);
        stateTv.setOnClickListener(v -> {
            // A rapid repeat click is dropped but still reported to tracking.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            LogUtils.e("cb", "点击了!!");
            // In course mode every click retries the course fetch, whatever the general load state
            // is.
            if (formCourseType != 0) {
                getCourseMenus(formCourseType);
            } else {
                int menuState = MenuToolManager.getMenuState();
                //加载失败或未发起时点击重新加载
                if (menuState == 3 || menuState == 0) {
                    MenuToolManager.getMenuTool(new MenuToolManager.OnMenuListener() {
                        @Override
                        protected void onSuccess(List<MenuDetail> menuDetails) {
                            // Success goes through queryCallBackupdateAdapter, which re-reads the
                            // state and shows the list only when that state is 2.
                            queryCallBackupdateAdapter(menuDetails);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Only the general menu registers the permission listener; course menus do not reload on
        // permission changes.
        if (formCourseType != 0) {
            getCourseMenus(formCourseType);
        } else {
            queryMenus();

            AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        }
    }

    public void queryMenus() {
        presenter.queryAllMenus();
    }

    /**
     * On success the adapter's data is replaced. On failure the retry text is set, so a click on
     * stateTv comes back here through the course branch.
     */
    private void getCourseMenus(int couserId) {
        MenuToolManager.getMenuToolFromCourse(couserId, new MenuToolManager.OnMenuListener() {
            @Override
            protected void onSuccess(List<MenuDetail> menuDetails) {
                classRoomLeftContentAdapter.setNewData(menuDetails);
            }

            @Override
            protected void onFailed() {
                super.onFailed();
                stateTv.setText("点击重新加载");
                classRoomLeftContentAdapter.setEmptyView(menuStateView);
            }
        });
    }

    /**
     * 监听权限变化做出变化 刷新左侧选项
     */
    private final OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = ((reqeustCode, result) -> {
        // Any other request code is ignored.
        if (reqeustCode == 106) {
            queryMenus();
        }
    });

    @Override
    public FunctionLeftChildToolsPresenter initPresenter() {
        return new FunctionLeftChildToolsPresenter(this);
    }

    @Override
    public void onMsgEvent(String event, Object data) {
        super.onMsgEvent(event, data);
        // A menu item click is skipped while offline or inside the quick-click window. Its long
        // tool type is narrowed to int, and an empty task id is passed.
        if (event.equals("left_menu_item_click")) {
            //左侧菜单点击事件
            if (!getHasNoNetWorkStatus() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                MenuDetail menuDetail = (MenuDetail) data;
                int toolType = (int) menuDetail.getToolType();
                presenter.processingBusiness(toolType, getFragmentManager(),
                        ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                        "", menuDetail.isCurrentDeskIsBegin(), formCourseType != 0);
            }
        } else if (event.equals("main_desktop_current_position")) {
            // The catch absorbs a non-Integer or null payload, leaving the adapter mode unchanged.
            try {
                int currentDeskTopPosition = (Integer) data;
                // Position 0 is the prepare desktop and any other value is the class desktop. On
                // the prepare desktop the broadcast row is always hidden; on the class desktop it
                // is visible only for VIP users.
                if (currentDeskTopPosition == 0) {
                    //当前处于备课界面
                    classRoomLeftContentAdapter.prepareDesktopInitTools();
                    rlBroadCast.setVisibility(View.INVISIBLE);
                } else {
                    //上课界面
                    classRoomLeftContentAdapter.beginDesktopInitTools();
                    rlBroadCast.setVisibility(View.INVISIBLE);
                    if (UserVipConfig.getInstance().isVipUser()) {
                        rlBroadCast.setVisibility(View.VISIBLE);
                    }

                }
                //刷新左侧工具列表
                classRoomLeftContentAdapter.deskTopHasChange();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (event.equals("classroom_task_operation")) {
            if (!getHasNoNetWorkStatus()) {
                TaskDetail taskDetail = (TaskDetail) data;
                String taskId = taskDetail.getTaskId();
                int taskCreateMode = taskDetail.getTaskCreateMode();
                // Stays 0 when taskCreateMode matches no branch, and 0 is still passed to
                // processingBusiness.
                int toolType = 0;
                if (taskCreateMode == 0) {
                    //申请任务
                    toolType = 5;
                } else if (taskCreateMode == 1) {
                    //录播任务
                    toolType = 6;
                } else if (taskCreateMode == 2) {
                    //文件上传任务
                    toolType = 7;
                } else if (taskCreateMode == 3) {
                    //抢答任务
                    toolType = 12;
                } else if (taskCreateMode == 4) {
                    //投票任务
                    if (ClassRoomConfig.getInstance().isLinkClass()) {
                        ToastUtils.showLong("联课中暂未开放");
                        return;
                    }
                    toolType = 18;
                } else if (taskCreateMode == 5) {
                    //问卷任务
                    if (ClassRoomConfig.getInstance().isLinkClass()) {
                        ToastUtils.showLong("联课中暂未开放");
                        return;
                    }
                    toolType = 28;
                }
                // Inverted: a task from the prepare desktop sends false, and any other task sends
                // true.
                boolean currentIsDeskBegin = !taskDetail.isFromPrepareDeskTop();
                presenter.processingBusiness(toolType, getFragmentManager(),
                        ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                        taskId, currentIsDeskBegin, formCourseType != 0);
            }
        } else if (event.equals("teacher_hand_up_action")) {
            //教师举手帮助操作
            if (!getHasNoNetWorkStatus()) {
                // Skipped while offline, and the data collection call is skipped with it.
                DialogFragmentManager.INSTANCE.showCreateRaiseHandDialog();
                DataCollectionHelper.setBury(9, true);
            }
        }
    }

    @Override
    public void queryCallBackupdateAdapter(List<MenuDetail> datas) {
        // The branch follows the global load state, not datas. For example, in state 3 the retry
        // text shows even if datas holds items.
        int menuState = MenuToolManager.getMenuState();
        switch (menuState) {
            case 0:
            case 3:
                //加载未发起和失败直接显示加载失败
                stateTv.setText("点击重新加载");
                classRoomLeftContentAdapter.setEmptyView(menuStateView);
                break;
            case 1:
                //正在加载
                if (menuState == 1) {
                    stateTv.setText("正在加载中");
                }
                classRoomLeftContentAdapter.setEmptyView(menuStateView);
                break;
            case 2:
                //加载成功的话刷新数据
                boolean enableAI = AppPermissionManager.getInstance().hasPermission(121);
                LogUtils.e("cb", "menu成功了直接加载本地数据, 是否有ai权限enableAI：" + enableAI);
                if (enableAI) {
                    MenuDetail menuDetail = new MenuDetail();
                    menuDetail.setIsTitle(1);
                    menuDetail.setName("AI助教");
                    datas.add(menuDetail);
                    MenuDetail menuDetail1 = new MenuDetail();
                    menuDetail1.setIsTitle(0);
                    menuDetail1.setName("AI助教");
                    menuDetail1.setImgsrc("http://files.example/SB103007/530881fde28845bb803af8e0f3f0266a.png");
                    menuDetail1.setTasksrc("http://files.example/SB103007/530881fde28845bb803af8e0f3f0266a.png");
                    menuDetail1.setToolIndex(4001);
                    menuDetail1.setToolType(4001L);
                    datas.add(menuDetail1);
                }
                // Replaces, rather than merges, whatever the adapter held before.
                classRoomLeftContentAdapter.setNewData(datas);
                break;
        }
    }

    @Override
    public RelativeLayout getRlBroadCast() {
        return rlBroadCast;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so later permission results no longer call queryMenus on a destroyed
        // fragment.
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }
}

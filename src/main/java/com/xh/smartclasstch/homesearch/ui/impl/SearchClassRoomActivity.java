/*
 * Runs the teacher's search screen, which has a classroom tab, a file tab for tasks and, with
 * permission 109, a public-class tab. startSearch builds each query from the search text, the
 * class picked in the class strip, the time window and the tab state held in searchType and
 * isClass, and hands it to the presenter. The presenter answers through callBackSearchList,
 * callBackTaskList or callBackHasError. Tapping a result either broadcasts a ContextMessage event
 * or opens another screen. Events handled in onMsgEvent finish the task flow, so currentTaskDetail
 * must be set before its classroom checks run.
 */
package com.xh.smartclasstch.homesearch.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.adapter.SearchTaskAdapter;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.business_module.weiget.CommonListPopWindow;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.helper.TeaTaskJumpHelper;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.adapter.TeaSearchGradeAdapter;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homesearch.presenter.impl.SearchClassRoomPresenter;
import com.xh.smartclasstch.homesearch.ui.ISearchClassRoomView;
import com.xh.smartclasstch.homesearch.widget.JoinChooseClassDialog;
import com.xh.tea.completion.widget.AndroidBug5497Workaround;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import frame.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchClassRoomActivity extends BaseActivity<ISearchClassRoomView, SearchClassRoomPresenter> implements ISearchClassRoomView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Converted from 16 dp to pixels once, when the class loads. It is the gap on both axes of the
     * classroom grid and the horizontal gap in the class strip.
     */
    public static final int ITEM_SPACE_SIZE = DensityUtil.dp2px(16);
    /**
     * Column count of the classroom grid.
     */
    public static final int LINE_ITEM_COUNT = 4;

    public static final String TEA_SEARCH_TASK_CLICK = "tea_search_task_click";

    private SwipeRefreshLayout swipeView;
    private TextView tvShowNoData;
    private RecyclerView recycleList;
    private ClassRoomAdapter classRoomAdapter = null;
    /**
     * Passed to the presenter as the search type. It is 1 only on the third tab, and every new
     * ClassRoomAdapter receives searchType == 1 as its public-search flag.
     */
    private int searchType = 0; //0：老师  1：公开课
    private ClearEditText etSearchContent;
    private ImageView ivBack;
    private TextView tvShowSeacherResult;
    private TabLayout tabLayout;
    /**
     * False only while the file tab is selected. It tells the presenter whether to search
     * classrooms or tasks. Together with searchType it decides whether a class filter with empty
     * text can start a search.
     */
    private boolean isClass = true;
    /**
     * Query window in epoch milliseconds, sent with every search. It starts as the span ending at
     * the moment the screen opens and is replaced whenever the time picker is used.
     */
    private long startTime = 0L;
    private long endTime = 0L;

    /**
     * Adapter row whose apply button opened the join dialog last; joinSuccess redraws this row.
     */
    private int joinPosition;
    private TextView tvSelectTime;


    private TeaSearchGradeAdapter teaSearchGradeAdapter;
    private RecyclerView gradeRecycleView;
    /**
     * Class id picked in the class strip, as a string, or null when none is picked; sent with
     * every search.
     */
    private String currentClassId;

    /**
     * Built on the first tap of the time selector and reused afterwards, so its items and listener
     * come from that first tap.
     */
    private CommonListPopWindow timeSelectPopwindow;
    private TextView tvTip;

    private RecyclerView recycleTaskList;
    private SearchTaskAdapter taskAdapter;
    //固定一年的时间段
    private static final long ONE_YEAR_TIME = 31622399999L;

    /**
     * Read once in initView. When true, the bottom-bar views replace the top-bar ones and the time
     * popup opens with an offset.
     */
    private boolean bigScreen;

    private int defaultColor;
    /**
     * Task tapped last in the file tab. It is held until the matching tea_real_enter_class_detail
     * event, so the task can be opened once its classroom has been entered.
     */
    private TaskDetail currentTaskDetail = null;

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_search_class_room_activity;
    }

    /**
     * Asks the presenter for the classroom's current state before entering it. With consume status
     * 2 only a toast is shown; otherwise the detail is broadcast as
     * tea_recent_new_task_enter_classroom for another part of the app to act on.
     */
    private void checkClassroomStatus(String classroomId) {

        presenter.checkClassroomStatus(classroomId, new RefreshSingleClassRoomHelper.ICheckClassStatus() {
            @Override
            public void checkDone(ClassRoomDetail classRoomDetail) {
                if (classRoomDetail.getClassroomConsumeStatus() == 2) {
                    ToastUtils.showShort("该任务所属课堂正在上课，请从课堂列表进入");
                } else {
                    ContextMessage.sendMsg("tea_recent_new_task_enter_classroom", classRoomDetail);
                }
            }
        });
    }


    @Override
    public void initView() {
        // The flag defaults to false when the extra or the intent is absent. It limits the tabs
        // and changes what a classroom tap does.
        Intent intent = this.getIntent();
        if (intent != null) {
            isFromYZYHomeworkSelectActivity = intent.getBooleanExtra("isFromYZYHomeworkSelectActivity", false);
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        long currentTimeMillis = System.currentTimeMillis();
        // ONE_YEAR_TIME is 366 × 86,400,000 − 1 = 31,622,399,999 ms, so the default window starts
        // one millisecond short of 366 days before now and ends now.
        this.startTime = currentTimeMillis - ONE_YEAR_TIME;
        this.endTime = currentTimeMillis;
        tvSelectTime = findViewById(R.id.tvSelectTime);
        tvTip = findViewById(R.id.tvTip);
        tabLayout = findViewById(R.id.tabLayout);
        gradeRecycleView = findViewById(R.id.gradeRecycleView);//班级列表
        recycleTaskList = findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new SearchTaskAdapter();
        recycleTaskList.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // Taps do nothing while the network is down or arrive too quickly after the last
                // tap.
                if (getHasNoNetWorkStatus()) {
                    return;
                }

                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }

                SearchTaskResponse.Data.PageDTO pageDTO = taskAdapter.getData().get(i);
                // The tapped task is stored in the local database before any check runs.
                TaskDetailDaoHelper.getInstance().insert(pageDTO);

                // Set before the asynchronous checks, because the later enter-class event is
                // matched against this field.
                currentTaskDetail = pageDTO;

                // These item types first need a downloaded resource. When the presenter reports it
                // missing, nothing more happens here.
                if (pageDTO.getItemType() == 4 || pageDTO.getItemType() == 24 || pageDTO.getItemType() == 8 ||
                        pageDTO.getItemType() == 10 || pageDTO.getItemType() == 11 || pageDTO.getItemType() == 14 || pageDTO.getItemType() == 18 || pageDTO.getItemType() == 28) { //需要先检查资源是否已下载的任务类型
                    presenter.checkPptHasDownLoad(pageDTO, new RefreshSingleClassRoomHelper.ICheckDownloadStatus() {
                        @Override
                        public void check(boolean hasDownLoad) {
                            if (hasDownLoad) {
                                checkClassroomStatus(pageDTO.getClassroomId());
                            }
                        }
                    });

                } else {
                    checkClassroomStatus(pageDTO.getClassroomId());
                }
            }
        });

        swipeView = generateFindViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        // The first adapter is built for the classroom tab; a tab switch replaces it.
        classRoomAdapter = new ClassRoomAdapter("", this, searchType == 1);
        tvShowNoData = generateFindViewById(R.id.tvShowNoData);
        recycleList = generateFindViewById(R.id.recycleList);
        // Four-column vertical grid; the same spacing value is used for rows and columns.
        recycleList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));  //默认排下来是GridLayoutManager.VERTICAL
        recycleList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, ITEM_SPACE_SIZE));
        recycleList.setAdapter(classRoomAdapter);
        tvShowSeacherResult = generateFindViewById(R.id.tvShowSeacherResult);
        etSearchContent = generateFindViewById(R.id.etSearchContent);
        ivBack = generateFindViewById(R.id.ivBack);
        View viewById = generateFindViewById(R.id.rlTopBar);
        View viewById1 = generateFindViewById(R.id.fl);
        View foldLayoutView = generateFindViewById(R.id.drag_fold_layout);
        // On big screens the top bar is hidden and the tab, tip, time, class strip, search and
        // back fields are rebound to their bottom-bar copies. This must happen before the
        // listeners below are attached, or they would bind to hidden views. The swipe view, result
        // lists and result label are shared by both layouts.
        bigScreen = ScreenConfig.isShowWxQrCode();
        if (bigScreen) {
            this.tabLayout.setVisibility(View.GONE);
            viewById1.setVisibility(View.GONE);
            viewById.setVisibility(View.GONE);
            foldLayoutView.setVisibility(View.VISIBLE);
            this.tabLayout = generateFindViewById(R.id.tabLayoutBottom);
            this.tvTip = generateFindViewById(R.id.tvTipBottom);
            this.tvSelectTime = generateFindViewById(R.id.tvSelectTimeBottom);
            this.gradeRecycleView = generateFindViewById(R.id.gradeRecycleViewBottom);
            this.etSearchContent = generateFindViewById(R.id.etSearchContentBottom);
            this.ivBack = generateFindViewById(R.id.ivBackBottom);
            AndroidBug5497Workaround.assistActivity(this);
        }
        ivBack.setOnClickListener(this);
        etSearchContent.setHint("请输入课堂名称、课堂ID、教师名称");
        // Only the keyboard's search action starts a search and consumes the event; other actions
        // return false so default handling still runs.
        etSearchContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //先隐藏键盘
                startSearch();
                return true;
            }
            return false;
        });

        // defaultColor is loaded only when permission 109 is held, the same check that adds the
        // public-class tab.
        if (supportAssistant()) {
            defaultColor = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.color_424242);
        }
        // Attaches the click listeners to the adapter created above. Every time classRoomAdapter
        // is replaced this must be called again before the adapter goes into the list.
        initAdapter();

        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each entry's value is 0 for the recent-year choice or the year itself, covering
                // the current year and the four before it. The list is rebuilt on every tap, but
                // only the first tap's list reaches the popup.
                List<CommonListPopWindow.Item> items = new ArrayList<>();
                items.add(new CommonListPopWindow.Item("近一年", 0));
                items.add(new CommonListPopWindow.Item(year + "年", year));
                items.add(new CommonListPopWindow.Item((year - 1) + "年", year - 1));
                items.add(new CommonListPopWindow.Item((year - 2) + "年", year - 2));
                items.add(new CommonListPopWindow.Item((year - 3) + "年", year - 3));
                items.add(new CommonListPopWindow.Item((year - 4) + "年", year - 4));

                if (timeSelectPopwindow == null) {
                    timeSelectPopwindow = new CommonListPopWindow(SearchClassRoomActivity.this, items);
                    timeSelectPopwindow.setOnTypeClickListener(new CommonListPopWindow.OnTypeClickListener() {
                        @Override
                        public void onTypeClick(int pos, String itemName) {
                            tvSelectTime.setText(itemName);

                            // The code uses pos as the chosen entry's value: 0 restores a rolling
                            // window ending now, and any other number is taken as a year.
                            if (pos == 0) {
                                long currentTime = System.currentTimeMillis();
                                //近一年
                                startTime = currentTime - ONE_YEAR_TIME;
                                endTime = currentTime;
                            } else {
                                //某年
                                calendar.set(pos, 0, 1, 0, 0, 0);
                                long timeInMillis = calendar.getTimeInMillis();
                                startTime = timeInMillis;
                                calendar.set(pos + 1, 0, 1, 0, 0, 0);
                                endTime = calendar.getTimeInMillis() - 1;
                            }
                            refresh();

                        }
                    });
                }


                // On big screens the popup opens shifted 100 px left and 420 px up from the
                // selector in the bottom bar.
                if (bigScreen) {
                    timeSelectPopwindow.showAsDropDown(tvSelectTime, -100, -420);
                } else {
                    timeSelectPopwindow.showAsDropDown(tvSelectTime);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Tab positions map straight to the switch cases below. When the screen is opened with
        // isFromYZYHomeworkSelectActivity, only the classroom tab exists.
        tabLayout.addTab(tabLayout.newTab().setText("课堂"));
        if (!isFromYZYHomeworkSelectActivity) {
            tabLayout.addTab(tabLayout.newTab().setText("文件"));
            if (AppPermissionManager.getInstance().hasPermission(109)) {
                tabLayout.addTab(tabLayout.newTab().setText("公开课"));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case sets searchType and isClass, shows the matching list and hint, then
                // calls refresh so results match the new tab at once.
                switch (tab.getPosition()) {
                    case 0:
                        searchType = 0;
                        isClass = true;
                        // A fresh adapter carries the public-search flag for this tab. initAdapter
                        // runs before setAdapter so the new adapter has click listeners.
                        classRoomAdapter = new ClassRoomAdapter("", SearchClassRoomActivity.this, searchType == 1);
                        initAdapter();
                        recycleList.setAdapter(classRoomAdapter);
                        etSearchContent.setHint("请输入课堂名称、课堂ID、教师名称");
                        recycleTaskList.setVisibility(View.GONE);
                        recycleList.setVisibility(View.VISIBLE);
                        gradeRecycleView.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.GONE);
                        refresh();
                        break;
                    case 1:
                        // The file tab shows the task list and the tip and hides the class strip;
                        // isClass false makes the presenter search tasks.
                        etSearchContent.setHint("请输入");
                        recycleTaskList.setVisibility(View.VISIBLE);
                        recycleList.setVisibility(View.GONE);
                        gradeRecycleView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        isClass = false;
                        searchType = 0;
                        refresh();
                        break;
                    case 2:
                        searchType = 1;
                        isClass = true;
                        classRoomAdapter = new ClassRoomAdapter("", SearchClassRoomActivity.this, searchType == 1);
                        initAdapter();
                        recycleList.setAdapter(classRoomAdapter);
                        etSearchContent.setHint("请输入课堂名称、课堂ID、教师名称");
                        recycleTaskList.setVisibility(View.GONE);
                        recycleList.setVisibility(View.VISIBLE);
                        // The class strip is hidden on the public-class tab. Because searchType is
                        // 1 here, startSearch clears results rather than searching when the text
                        // is empty, even with a class selected.
                        gradeRecycleView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.GONE);
                        refresh();
                        break;
                }
                // Reports the tab selection to the analytics helper after each switch.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        gradeRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        teaSearchGradeAdapter = new TeaSearchGradeAdapter();
        gradeRecycleView.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 0));
        gradeRecycleView.setAdapter(teaSearchGradeAdapter);
        // The class strip is filled once from the local database and does not change while the
        // screen is open.
        ArrayList<ClassDetail> classDetails = ClassDetailDaoHelper.getInstance().queryClassList(true);
        //老师绑定的班级列表
        teaSearchGradeAdapter.setNewData(classDetails);
        teaSearchGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Uses the helper's middle quick-click interval to drop repeated taps.
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                    return;
                }

                // The position is read back after setting it because the adapter can report -1. In
                // that case the class filter is cleared; otherwise it becomes the tapped class's
                // id.
                teaSearchGradeAdapter.setCurrentSelectPosition(position);

                int currentPosition = teaSearchGradeAdapter.getCurrentSelectPosition();
                if (currentPosition == -1) {
                    currentClassId = null;
                } else {
                    ClassDetail classDetail = teaSearchGradeAdapter.getItem(currentPosition);
                    // A null item leaves the previous currentClassId in place.
                    if (classDetail != null) {
                        currentClassId = String.valueOf(classDetail.getClassId());
                    }
                }
                HLog.d(SearchClassRoomActivity.class.getSimpleName(), "当前选择的班级为currentClassId：" + currentClassId);
                // Picking or clearing a class starts a search. Per the guard in startSearch, with
                // empty text this only queries on the classroom tab.
                startSearch();   //选择了班级也需要search
            }
        });

    }

    /**
     * Asks for confirmation before sending to the classroom; cancel does nothing. Confirm
     * broadcasts create_task_and_enter_classroom, and the later
     * create_task_and_enter_classroom_finish_search_activity event closes this screen.
     */
    private void showSendConfirmDialog(ClassRoomDetail classRoomDetail) {
        final String roomTitle = classRoomDetail.getClassroomName();
        CommonNewInstanceDialogHelper.getInstance().setTitle("确定发送至").setMsgContent("<font color='#333333' font-size='26px'>" + "\"" + roomTitle + "\"" + "</font>")
                .setFirstButtonText("取消").setSecButtonText("确定").
                setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        ContextMessage.sendMsg("create_task_and_enter_classroom", classRoomDetail);
                    }
                }).show();
    }

    /**
     * Binds tap handling to whichever ClassRoomAdapter is current, so it must run after every
     * adapter swap.
     */
    private void initAdapter() {
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }

            // View type 1 is a classroom row and 2 a folder row; other types are ignored.
            int itemType = adapter.getItemViewType(position);
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) adapter.getItem(position);
            if (itemType == 1) {
                // In a public search, rows with a status other than 2 do not respond to taps.
                if (classRoomAdapter.isPublicSearch() && classRoomDetail.getStatus() != 2) {
                    return;
                }

                // When opened from the homework selection flow, a classroom tap asks for
                // confirmation before sending; otherwise the detail is broadcast as
                // teacher_enter_classroom_detail.
                if (isFromYZYHomeworkSelectActivity) {
                    showSendConfirmDialog(classRoomDetail);
                } else {
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", classRoomDetail);
                }
            } else if (itemType == 2) {
                // Item type 2 opens the folder, as the classroom list does: a course folder in its own screen.
                Bundle bundle = new Bundle();
                bundle.putString("key_package_id", classRoomDetail.getFolderId());
                bundle.putString("key_package_name", classRoomDetail.getFolderName());
                // Both screens get the same bundle keys; isFromCourse picks the course-package
                // screen over the class-package screen.
                if (classRoomDetail.isFromCourse()) {
                    TeaCourseUsedPackageActivity.launcher(SearchClassRoomActivity.this, TeaCourseUsedPackageActivity.class, bundle);
                } else {
                    ClassPackageActivity.launcher(SearchClassRoomActivity.this, ClassPackageActivity.class, bundle);
                }
            }

        });
        classRoomAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            // The apply button opens the join dialog only for status 1, and records the row for
            // joinSuccess.
            if (id == R.id.item_tv_apply) {
                ClassRoomDetail classRoomDetail = classRoomAdapter.getItem(position);
                if (classRoomDetail.getStatus() == 1) {
                    joinPosition = position;
                    showJoinDialog(classRoomDetail);
                }
            }
        });
    }

    @Override
    public SearchClassRoomPresenter initPresenter() {
        return new SearchClassRoomPresenter(this);
    }

    @Override
    protected void netWorkChange(boolean isNetworkUsable, int netWorkType) {

    }


    @Override
    public void onClick(View v) {
        // Both back buttons, top and bottom bar, close the keyboard before finishing.
        switch (v.getId()) {
            case R.id.ivBack://返回
            case R.id.ivBackBottom:
                XHKeyBoardUtil.closeKeybord(etSearchContent, this);
                finish();
                break;
        }
        // Every click reported here goes to the analytics helper, whatever the view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetails) {
        // Switches to the classroom grid and stops the refresh spinner, whichever request
        // finished.
        recycleTaskList.setVisibility(View.GONE);
        recycleList.setVisibility(View.VISIBLE);
        swipeView.setRefreshing(false);
        // The first result's server time is given to the adapter as its current time, so rows can
        // be judged against server time, not device time.
        if (!Utils.isListEmpty(classRoomDetails)) {
            ClassRoomDetail classRoomDetail = classRoomDetails.get(0);
            classRoomAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
        }
        //搜索结果更新
        classRoomAdapter.setNewData(classRoomDetails);
        // The count label shows even for zero results; only the no-data label depends on the
        // count.
        tvShowSeacherResult.setText("结果 " + classRoomDetails.size() + " 条");
        //显示搜索结果
        if (classRoomDetails.size() > 0) {
            tvShowSeacherResult.setVisibility(View.VISIBLE);
            tvShowNoData.setVisibility(View.GONE);
        } else {
            tvShowSeacherResult.setVisibility(View.VISIBLE);
            tvShowNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void callBackTaskList(List<SearchTaskResponse.Data.PageDTO> pageDTOdetails) {
        recycleList.setVisibility(View.GONE);
        recycleTaskList.setVisibility(View.VISIBLE);
        swipeView.setRefreshing(false);
        String trim = etSearchContent.getText().toString().trim();
        // Results are kept only if the search field still holds text; when it is empty they are
        // discarded and the list is cleared.
        if (!TextUtils.isEmpty(trim)) {
            //搜索结果更新
            taskAdapter.setNewData(pageDTOdetails);
            tvShowSeacherResult.setText("结果 " + pageDTOdetails.size() + " 条");
            tvShowSeacherResult.setVisibility(View.VISIBLE);
            //显示搜索结果
            if (pageDTOdetails.size() > 0) {
                tvShowNoData.setVisibility(View.GONE);
            } else {
                tvShowNoData.setVisibility(View.VISIBLE);
            }
        } else {
            tvShowSeacherResult.setVisibility(View.GONE);
            tvShowNoData.setVisibility(View.GONE);
            //搜索结果更新
            taskAdapter.setNewData(null);
        }
    }

    @Override
    public void callBackHasError(int erroCode, String msg) {
        // Stops the spinner and leaves turning the error code and message into a toast to the
        // shared helper.
        swipeView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(erroCode, msg);
    }

    @Override
    public ClassRoomAdapter getClassRoomAdapter() {
        return classRoomAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (etSearchContent != null)
            XHKeyBoardUtil.closeKeybord(etSearchContent, this);
    }

    @Override
    public void onRefresh() {
        startSearch();
    }

    /**
     * Shows the spinner first so programmatic refreshes look like a pull-down.
     */
    private void refresh() {
        swipeView.setRefreshing(true);
        startSearch();
    }

    public void startSearch() {
        KeyBoardUtils.closeKeyboard(etSearchContent);
        // Example: empty text, class selected, classroom tab (isClass true, searchType 0) goes on
        // to search; the same on the file or public tab clears both lists and stops instead.
        // Whitespace-only text counts as empty.
        if (TextUtils.isEmpty(etSearchContent.getText().toString().trim()) && (TextUtils.isEmpty(currentClassId) || !isClass || searchType != 0)) {
            //搜索框为空，且未按班级搜索课堂时，清空搜索结果
            tvShowNoData.setVisibility(View.GONE);
            tvShowSeacherResult.setVisibility(View.GONE);
            classRoomAdapter.setNewData(null);
            taskAdapter.setNewData(null);
            swipeView.setRefreshing(false);
            return;
        }

        // With no network the spinner is stopped and no request is sent.
        if (getHasNoNetWorkStatus()) {
            swipeView.setRefreshing(false);
            return;
        }
        swipeView.setRefreshing(true);
        // The untrimmed text is sent, though the empty check above trims it.
        presenter.searchClassRoom(isClass, searchType, etSearchContent.getText().toString(), startTime, endTime, currentClassId);
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    /**
     * Handles app-wide events. Only the first event checks obj for null; the others pass it on or
     * cast it as is.
     */
    @Override
    public void onMsgEvent(String eventTag, Object obj) {
        super.onMsgEvent(eventTag, obj);
        if (eventTag.equals("schoolmode_change_success_update_classroom")) {//老师版收到课模式变化通知//更新课堂列表中的课模式名称
            if (obj == null)
                return;
            UpdateSchoolModeBean updateSchoolModeBean = (UpdateSchoolModeBean) obj;
            classRoomAdapter.updateSchoolModeTag(updateSchoolModeBean);
        } else if (eventTag.equals("schoolmode_student_update_classlist")) {//学生版收到课模式变化通知
            presenter.updateClassListSchoolMode(obj);
        } else if (eventTag.equals("refresh_single_classroom")) {
            presenter.refreshSingleClassRoom(obj);
        } else if (eventTag.equals("tea_real_enter_class_detail")) {
            // The event's room id is compared with the tapped task's classroom, and the task opens
            // only on a match. currentTaskDetail is cleared in either case, so a later event
            // cannot reopen it.
            String roomId = (String) obj;
            if (currentTaskDetail != null && currentTaskDetail.getClassroomId().equals(roomId)) {
                TeaTaskJumpHelper.getInstance().jumpToTask(currentTaskDetail, false);
            }

            currentTaskDetail = null;
        } else if ("create_task_and_enter_classroom_finish_search_activity".equals(eventTag)) {
            finish();
        }
    }

    /**
     * Opens a class picker for the classroom; confirming passes the chosen classes and the
     * classroom to the presenter's join request.
     */
    private void showJoinDialog(ClassRoomDetail classRoomDetail) {
        JoinChooseClassDialog joinChooseClassDialog = new JoinChooseClassDialog(this);
        joinChooseClassDialog.setClassDetail(classRoomDetail);
        joinChooseClassDialog.setOnChooseConfirmClickListener(classList -> {
            presenter.joinClass(classList, classRoomDetail);

        });
        joinChooseClassDialog.show();
    }


    /**
     * Set only in initView from the intent. When true, only the classroom tab is added and
     * classroom taps ask for confirmation before sending.
     */
    private boolean isFromYZYHomeworkSelectActivity = false;

    @Override
    public void joinSuccess(ClassRoomDetail classRoomDetail) {
        // After a successful join the row is marked status 3 and only the recorded joinPosition
        // row is redrawn.
        classRoomDetail.setStatus(3);
        classRoomAdapter.notifyItemChanged(joinPosition);
    }

    /**
     * Uses permission 109, the same check that decides whether the public-class tab is added.
     */
    public boolean supportAssistant() {
        return AppPermissionManager.getInstance().hasPermission(109);
    }
}

/*
 * Shows a grid of classrooms and class packages in one of four modes fixed by the fragment
 * arguments: the calendar (by day or by week), the all-classrooms tab, a package's detail page, or
 * the course entry page. The presenter loads pages and reports back through
 * updateClassRoomListToAdapter, callBackListError and the delete, archive and copy callbacks. The
 * fragment owns the adapter, the empty, error and progress views, and the pull-to-refresh spinner.
 * A long press enters edit mode, after which taps toggle items in two selection maps; these maps
 * are shared by reference with the adapter and handed to the presenter for move, copy, archive and
 * delete. Messages from other screens arrive in onMsgEvent and either patch the adapter in place
 * or reload the list.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.utils.CalendarItemDecoration;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CourseListLoadMoreView;
import com.xh.common.widget.WrapGridLayoutManager;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.makercenter.MakerCenterManager;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.adapter.TeaCourseHomeClassRoomAdapter;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedPackageActivity;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.homepage.dialog.MovePackageDialog;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Implements IClassListView so the presenter can call back into it, and OnClickListener for the
 * four bottom edit buttons and the error layout.
 */
public class ClassListFragment extends BaseFragment<IClassListView, ClassListPresenter> implements IClassListView, View.OnClickListener {
    /**
     * Argument keys written by getClassListFragmentByType and read back in getBundleData.
     */
    private static final String FRAGMENT_TYPE = "fragment_type";
    private static final String RANGE_DATE = "range_date";
    private static final String CALENDAR_DATE = "calendar_date";
    /**
     * Also used as the extra key when a package card opens ClassPackageActivity.
     */
    public static final String KEY_PACKAGE_ID = "key_package_id";
    /**
     * Column count of the non-course grid. The same value is the span of a TYPE_NEXT_WEEK row and
     * the row size that setLoadMorePaddingTop uses to count lines.
     */
    private static final int LINE_ITEM_COUNT = 4;
    /**
     * Gap in dp between cards. setLoadMorePaddingTop also adds it to each row's height.
     */
    private static final int ITEM_SPACE_SIZE = 14;
    private SwipeRefreshLayout swipeRefView;
    private DirectRecyclerView recycleClassroom;
    private ClassRoomAdapter classRoomAdapter;
    private FragmentType fragmentType;
    private RangeDateBean rangeDateBean;
    private LocalDate localData;
    private View tvEmpty, rlBottomEvent, tvDelete, tvArchive, tvCopay, tvMove;
    /**
     * Selected items, keyed by getMapKeyId: packages in checkPackageMap and every other selectable
     * type in checkClassMap. Both instances are LinkedHashMaps, so iteration follows the order of
     * selection. The adapter holds these same instances, so a change here shows up on its next
     * redraw.
     */
    private HashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>(), checkClassMap = new LinkedHashMap<>();
    /**
     * TAG is static and is set before this instance field; getBundleData then appends the type,
     * which gives for example "ClassListFragment-ALL".
     */
    private String logTag = TAG + "-";
    private static final String TAG = "ClassListFragment";
    /**
     * 根布局。
     */
    private RelativeLayout rlRootView;
    private View progressBar;
    /**
     * Set in initView to 72 dp, the same distance the bottom bar travels in doBottomAnimEventView,
     * so the last row is not covered while the bar is shown.
     */
    private int recyclePaddingBottom;
    private String packageId;
    /**
     * Stays null until callBackCourseInfo runs; while it is null, getList always asks the
     * presenter for the loading indicator.
     */
    private CourseInfoDataBean courseInfoDataBean;
    private int maxItemCount = 12;
    /**
     * Last value passed to onFragmentVisibleChange; the scroll-end listener reads it to ignore
     * calendar pages that are not on screen.
     */
    private boolean fragmentVisible;
    private View llErrorLayout;
    /**
     * Becomes true once the first load has been requested on becoming visible, so later visibility
     * changes reload only when the filter differs.
     */
    private boolean isLoadDate;
    /**
     * Read in initListener and then kept current by onGetPermissionListener; it decides whether
     * selected packages block the copy button.
     */
    private boolean hasCopyPermission;

    /**
     * 统一获取fragment
     *
     * @return 获取到的fragment
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, RangeDateBean bean, LocalDate localDate) {
        // Any of packageId, bean and localDate may be null; the overloads below pass null for the
        // values they omit. The type and dates are stored as Serializable.
        ClassListFragment classListFragment = new ClassListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_TYPE, fragmentType);
        bundle.putSerializable(RANGE_DATE, bean);
        bundle.putSerializable(CALENDAR_DATE, localDate);
        bundle.putString(KEY_PACKAGE_ID, packageId);
        classListFragment.setArguments(bundle);
        return classListFragment;
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, LocalDate localDate) {
        return getClassListFragmentByType(fragmentType, packageId, null, localDate);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, RangeDateBean bean) {
        return getClassListFragmentByType(fragmentType, packageId, bean, null);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId) {
        return getClassListFragmentByType(fragmentType, packageId, null, null);
    }


    @Override
    public String getPackageId() {
        return packageId;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragement_class_list;
    }

    @Override
    protected void getBundleData() {
        // Assumes arguments set by getClassListFragmentByType; without them getArguments returns
        // null and the reads below fail.
        Bundle bundle = getArguments();
        fragmentType = (FragmentType) bundle.getSerializable(FRAGMENT_TYPE);
        rangeDateBean = (RangeDateBean) bundle.getSerializable(RANGE_DATE);
        localData = (LocalDate) bundle.getSerializable(CALENDAR_DATE);
        logTag += fragmentType;
        packageId = bundle.getString(KEY_PACKAGE_ID);
        // Called only after the fields above are stored, so the presenter sees the final type and
        // package id through the view.
        presenter.init();
    }

    /**
     * Forwards the time bounds to the presenter without storing them here.
     */
    public void setTime(long startTime, long ingTime, long endTime, long startDay, long endDay) {
        presenter.setTime(startTime, ingTime, endTime, startDay, endDay);
    }

    @Override
    protected void initView() {
        // Computed before the adapter exists, because doBottomAnimEventView applies this padding
        // when edit mode starts.
        recyclePaddingBottom = DisplayUtil.dp2px(getContext(), 72);
        swipeRefView = generateFindViewById(R.id.swipeRefView);
        recycleClassroom = generateFindViewById(R.id.recycleClassroom);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        rlBottomEvent = generateFindViewById(R.id.rl_bottom_event);
        tvDelete = generateFindViewById(R.id.tv_delete);
        tvArchive = generateFindViewById(R.id.tv_archive);
        tvCopay = generateFindViewById(R.id.tv_copay);
        tvMove = generateFindViewById(R.id.tv_move);
        rlRootView = generateFindViewById(R.id.rl_root_view);
        progressBar = generateFindViewById(R.id.progress_bar);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        // The course entry page uses a two-column grid with TeaCourseHomeClassRoomAdapter; every
        // other mode uses the LINE_ITEM_COUNT grid with ClassRoomAdapter.
        if (isCourseEnterView()) {
            initCourseRecycleView();
        } else {
            initRecycleView();
        }
        // Must come after the adapter is built, since initListener attaches its click, long-press
        // and load-more listeners to it.
        initListener();
        // The type and package id go to the presenter before any load. Only calendar pages also
        // pass the date range and the selected day.
        presenter.setRequestType(fragmentType, packageId);
        if (isCalendarView()) {
            presenter.setRangeDate(rangeDateBean);
            presenter.setLocalDate(localData);
        }
        // The archive button is offered only on the all-classrooms tab and the course entry page.
        tvArchive.setVisibility(isAllView() || isCourseEnterView() ? View.VISIBLE : View.GONE);
        HLog.d("123", "screenHeight:" + ScreenUtil.getScreenHeight(getContext()));
    }

    /**
     * 课程信息入口页展示数据。
     */
    private void initCourseRecycleView() {
        recycleClassroom.setEnabled(false);
        recycleClassroom.setLayoutManager(new WrapGridLayoutManager(getContext(), 2));
        // The weekly calendar uses CalendarItemDecoration; every other case uses
        // GridDividerItemDecoration. Both use a transparent 14 dp gap.
        if (isCalendarView() && TeaHomePageActivity.isWeekCalendar()) {
            recycleClassroom.addItemDecoration(new CalendarItemDecoration(DensityUtil.dp2px(14), getResources().getColor(com.xh.smartclassstu.R.color.color_transparent)));
        } else {
            recycleClassroom.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(14), getResources().getColor(com.xh.smartclassstu.R.color.color_transparent)));
        }
        // 注意修改适配器 ClassRoomAdapter是用于班级列表，TeaCourseHomeClassRoomAdapter适用于教师第三视角查看课程信息。
        classRoomAdapter = new TeaCourseHomeClassRoomAdapter(getContext());
        // The adapter gets the same map objects the fragment edits, so a checkbox state is read
        // straight from these maps when an item is redrawn.
        classRoomAdapter.setCalendarView(isCalendarView());
        classRoomAdapter.setCheckClassMap(checkClassMap);
        classRoomAdapter.setCheckPackageMap(checkPackageMap);
        classRoomAdapter.isSupportEdit(isSupportEdit());
        // A dedicated pool keeps up to 20 spare views for each of the two card types.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(ClassRoomAdapter.TYPE_CLASS, 20);
        recycledViewPool.setMaxRecycledViews(ClassRoomAdapter.TYPE_FILE_PACKAGE, 20);
        recycleClassroom.setRecycledViewPool(recycledViewPool);
        recycleClassroom.setAdapter(classRoomAdapter);
        // Items whose type is 4 fill both columns of this two-column grid; every other item takes
        // one cell.
        classRoomAdapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            ClassRoomDetail detail = classRoomAdapter.getItem(i);
            boolean outSpace = detail != null && detail.getItemType() == 4;
            return outSpace ? 2 : 1;
        });// item条目大小改变占位
        classRoomAdapter.bindToRecyclerView(recycleClassroom);
    }

    private void initRecycleView() {
        recycleClassroom.setEnabled(false);
        recycleClassroom.setLayoutManager(new WrapGridLayoutManager(getContext(), LINE_ITEM_COUNT));
        // Same decoration choice as the course grid, but the gap comes from ITEM_SPACE_SIZE.
        if (isCalendarView() && isWeekCalendar()) {
            recycleClassroom.addItemDecoration(new CalendarItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        } else {
            recycleClassroom.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        }
        classRoomAdapter = new ClassRoomAdapter("", getContext(), false);
        classRoomAdapter.setCalendarView(isCalendarView());
        // In day mode (not weekly) the adapter gets the selected day's start in millis. A DAY
        // fragment shown outside the weekly calendar must therefore be created with a LocalDate,
        // or toDate fails on null.
        if (isCalendarView() && !isWeekCalendar()) {
            classRoomAdapter.setCalendarTimeMillions(localData.toDate().getTime());
        }
        classRoomAdapter.setCheckClassMap(checkClassMap);
        classRoomAdapter.setCheckPackageMap(checkPackageMap);
        classRoomAdapter.isSupportEdit(isSupportEdit());
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(ClassRoomAdapter.TYPE_CLASS, 20);
        recycledViewPool.setMaxRecycledViews(ClassRoomAdapter.TYPE_FILE_PACKAGE, 20);
        recycleClassroom.setRecycledViewPool(recycledViewPool);
        recycleClassroom.setAdapter(classRoomAdapter);
        classRoomAdapter.bindToRecyclerView(recycleClassroom);
        // A TYPE_NEXT_WEEK item spans all four columns and so sits on its own row; every other
        // card takes one cell.
        classRoomAdapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            ClassRoomDetail detail = classRoomAdapter.getItem(i);// item条目大小改变占位
            boolean outSpace = detail != null && detail.getItemType() == ClassRoomAdapter.TYPE_NEXT_WEEK;
            return outSpace ? LINE_ITEM_COUNT : 1;
        });
    }

    /**
     * 可见性变更时回调
     */
    @Override
    protected void onFragmentVisibleChange(boolean visible) {
        // When the page becomes visible it reloads with the loading indicator if the presenter
        // reports the current filter differs from the one last loaded, or if nothing was loaded
        // yet. Otherwise the existing list is kept.
        super.onFragmentVisibleChange(visible);
        if (visible) {
            if (!presenter.isSameLimit()) {
                HLog.e(logTag, "筛选不一致刷新");
                getList(true, false);
                isLoadDate = true;
            } else if (!isLoadDate) {
                HLog.e(logTag, "未加载过数据刷新");
                isLoadDate = true;
                getList(true, false);
            }
        }
        // Updated after the reload decision, on hide as well as on show.
        fragmentVisible = visible;
    }

    /**
     * 获取列表
     *
     * @param isNeedLoading 是否需要加载框
     * @param isFullRefresh 是否是全量刷新数据
     */
    public void getList(boolean isNeedLoading, boolean isFullRefresh) {
        // swipeRefView is null until initView has run, so an early call from a network or message
        // callback returns here.
        if (swipeRefView == null) {
            return;// 此时还未初始化，一般是初始化过程中异步联网的情况--》 回调回来时候还未初始化导致的空指针。
        }
        // A full refresh empties the list at once and shows the progress bar instead of the
        // spinner. Otherwise the spinner is started unless a pull-to-refresh already started it.
        boolean hasRefreshView = swipeRefView.isRefreshing();
        if (isFullRefresh) {
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
            showCalendarProgressView();
        } else {
            if (!hasRefreshView) {
                swipeRefView.setRefreshing(true);
            }
        }
        tvEmpty.setVisibility(View.GONE);
        // The load-more paths pass false as the first argument, while this path always passes
        // true. The second argument forces the loading indicator until course info has arrived.
        presenter.getList(true, isNeedLoading || courseInfoDataBean == null);
    }


    private void showCalendarProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideCalendarProgress() {
        // Null-checked because error and list callbacks can arrive before initView has found the
        // view.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    private void initListener() {
        // Pull-to-refresh reloads the same way as a tab click but with the loading indicator.
        swipeRefView.setOnRefreshListener(() -> getList(true, false));
        tvArchive.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvCopay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // In the weekly calendar the outer AutoScrollRelativeLayout of TeaHomePageActivity reports
        // the end of scrolling and mOnScrollEndListener pages in more. Every other mode uses the
        // adapter's own load-more footer, which calls presenter.getList(false, false).
        if (isOutScroll()) {
            AutoScrollRelativeLayout autoScrollRelativeLayout = getParentScrollView();
            if (autoScrollRelativeLayout != null) {
                autoScrollRelativeLayout.addOnScrollEndListener(mOnScrollEndListener);
            }
        } else {
            classRoomAdapter.setLoadMoreView(new CourseListLoadMoreView());
            classRoomAdapter.setOnLoadMoreListener(() -> presenter.getList(false, false), recycleClassroom);
        }
        // Rapid repeat taps are dropped first. In edit mode a tap toggles selection; outside it, a
        // tap navigates according to the item type.
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            // 每次点击进行防抖处理。
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            boolean isEditMode = classRoomAdapter.isEditMode();// 是否处于编辑模式。
            ClassRoomDetail classRoomDetail = classRoomAdapter.getItem(position);
            int itemType = classRoomDetail.getItemType();
            // Add, course and course-item tiles cannot be selected. Any other tap adds the item to
            // its map, or removes it if already present, then redraws that one cell and refreshes
            // the counts and buttons.
            if (isEditMode) {// 已处于编辑模式。且必须不是创建班级item
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE || itemType == ClassRoomAdapter.TYPE_COURSE_ITEM) {
                    return;
                }
                String currentDetailId = getMapKeyId(classRoomDetail);
                HashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(itemType);// 选中或者选中逻辑对应
                if (checkHashMap.containsKey(currentDetailId)) {
                    checkHashMap.remove(currentDetailId);
                } else {
                    checkHashMap.put(currentDetailId, classRoomDetail);
                }
                classRoomAdapter.notifyItemChanged(position);
                changeNumAndAllStatus();// 修改选中的数量
            } else {
                // Outside edit mode nothing happens without a network connection.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE) {
                    // The presenter decides whether creation may proceed and, if so, calls back
                    // launchCreatePage.
                    presenter.checkAndGoCreatePage();
                } else if (itemType == ClassRoomAdapter.TYPE_CLASS) { // 课堂列表
                    // The classroom is broadcast rather than opened here; this fragment also
                    // receives that message in onMsgEvent and reloads after a delay when the
                    // classroom reports isExitLink.
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", classRoomDetail);
                } else if (itemType == ClassRoomAdapter.TYPE_FILE_PACKAGE) { // 班级包列表
                    Bundle bundle = new Bundle();
                    // Packages that come from course preparation open
                    // TeaCourseUsedPackageActivity; the others open ClassPackageActivity. Both
                    // receive the folder id and name, and both id keys are the same string.
                    if (classRoomDetail.isFromCourse()) {// 来自备课
                        bundle.putString("key_package_id", classRoomDetail.getFolderId());
                        bundle.putString("key_package_name", classRoomDetail.getFolderName());
                        TeaCourseUsedPackageActivity.launcher(getContext(), TeaCourseUsedPackageActivity.class, bundle);
                    } else {
                        bundle.putString(ClassListFragment.KEY_PACKAGE_ID, classRoomDetail.getFolderId());
                        bundle.putString("key_package_name", classRoomDetail.getFolderName());
                        ClassPackageActivity.launcher(getContext(), ClassPackageActivity.class, bundle);
                    }

                } else if (itemType == ClassRoomAdapter.TYPE_COURSE_ITEM) {
                    // Opened with an empty bundle; nothing from the tapped item is passed.
                    TeaCourseHomePageActivity.launcher(getContext(), TeaCourseHomePageActivity.class, new Bundle());
                }
            }
        });
        // A long press on a child view starts edit mode with the pressed item already selected. It
        // is ignored in the simple app and while already editing. The create and course tiles
        // return true and do not start editing.
        classRoomAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                return false;
            }
            if (classRoomAdapter.isEditMode()) {// 已处于编辑模式。
                return false;
            }
            ClassRoomDetail classRoomDetail = classRoomAdapter.getItem(position);
            int itemType = classRoomDetail.getItemType();
            boolean isCreateClass = itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE || itemType == ClassRoomAdapter.TYPE_COURSE_ITEM;
            if (isCreateClass) {// 还是构建页面
                return true;
            }
            // This local shadows the field of the same name and holds whichever map
            // getCheckHashMap picks, which for a classroom is checkClassMap.
            HashMap<String, ClassRoomDetail> checkPackageMap = getCheckHashMap(itemType);// 选中或者选中逻辑对应
            checkPackageMap.put(getMapKeyId(classRoomDetail), classRoomDetail);
            // Order matters: the item is selected first, so the redraw and the count update below
            // already include it.
            classRoomAdapter.setEditMode(true);
            if (getActivity() instanceof TeaHomePageActivity) {
                ((TeaHomePageActivity) (getActivity())).onModeChange(true);
            }
            doBottomAnimEventView(true);
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                ((IEditStatusView) activity).setEditStatus(true);
            }
            classRoomAdapter.notifyDataSetChanged();
            changeNumAndAllStatus();
            return false;
        });
        // Back presses reach backInterpolator, which leaves edit mode; it is removed again in
        // onDestroy. The cast assumes the host is a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.addBackInterpolator(backInterpolator);
        }
        llErrorLayout.setOnClickListener(this);

        // Permission 23 is read once here, and the listener updates hasCopyPermission later.
        // onDestroy removes the listener.
        hasCopyPermission = AppPermissionManager.getInstance().hasPermission(23);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
    }


    /**
     * 去构建班级。
     */
    public void checkAndGoCreatePage() {
        presenter.checkAndGoCreatePage();
    }

    /**
     * 根据类型存储当前idMap 课 或者 课包。
     *
     * @param itemType classRoom类型
     * @return 对应的map
     */
    private HashMap<String, ClassRoomDetail> getCheckHashMap(int itemType) {
        // Only TYPE_FILE_PACKAGE goes to the package map; classrooms and every other type share
        // checkClassMap.
        return itemType == ClassRoomAdapter.TYPE_FILE_PACKAGE ? checkPackageMap : checkClassMap;
    }


    /**
     * 支持全部勾选的时候。外部组件只需要增加对全选和选中数量回调接口即可，
     * 内部使用时还是在网络成功的时候才能设置。
     */
    private void changeNumAndAllStatus() {
        // Recomputes the selection count, the select-all state and which bottom buttons are
        // enabled. Calendar pages return at once because they never enter edit mode.
        if (isCalendarView()) {// 当前日历界面不支持编辑，所以不需要编辑状态的变更。
            return;
        }
        int checkPackageNum = checkPackageMap.size();
        int checkNum = checkClassMap.size() + checkPackageNum;// 总的选中数量。
        int totalNum = 0;
        if (classRoomAdapter != null) {
            // The total leaves out one leading entry tile unless the app is YunKeTang or the
            // presenter is preset. For example, 9 items with the tile give a total of 8, and
            // selecting all 8 makes isAllChoose true. An empty list gives 0, which never counts as
            // all.
            totalNum = classRoomAdapter.getData().size() - (RoleJudgmentHelper.getInstance().isYunKeTangApp() || presenter.isPreSet() ? 0 : 1);
        }
        boolean isAllChoose = totalNum != 0 && totalNum == checkNum;

        FragmentActivity activity = getActivity();
        if (activity instanceof IEditStatusView) {
            ((IEditStatusView) activity).setCheckAll(isAllChoose);
            ((IEditStatusView) activity).setNum(String.valueOf(checkNum));
        }

        // 教辅包不支持，需要判断是课包或者班级是准备上课。
        boolean extraCheck = checkPackageNum > 0;
        // Becomes false if a selected package comes from course preparation or a selected
        // classroom has form 6. Either case then disables copy and move below.
        boolean extraTeaCourse = true;
        for (ClassRoomDetail detail : checkPackageMap.values()) {
            if (detail.isFromCourse()) {
                extraTeaCourse = false;
                break;
            }
        }
        if (extraTeaCourse) {
            for (ClassRoomDetail classRoomDetail : checkClassMap.values()) {
                if (classRoomDetail.getClassroomForm() == 6) {
                    extraTeaCourse = false;
                    break;
                }
            }
        }
        // 根据具体的权限来处理复制的显示与否。
        if (hasCopyPermission) {
            // Copy needs between 1 and 10 selected items; for example, 11 selected disables it.
            tvCopay.setEnabled(checkNum > 0 && checkNum <= 10);
        } else {
            tvCopay.setEnabled(checkNum > 0 && checkNum <= 10 && !extraCheck);
        }
        if (!extraTeaCourse) {
            tvCopay.setEnabled(false);
            extraCheck = true;
        }
        // Move needs at least one selection, no packages and no course-derived item.
        tvMove.setEnabled(checkNum > 0 && !extraCheck);
        tvArchive.setEnabled(checkNum > 0);
        tvDelete.setEnabled(checkNum > 0);
        boolean ableDelete = checkNum > 0 && true;
        // In the maker center the delete state set just above is overridden by
        // checkCourseDeleteState.
        checkCourseDeleteState(ableDelete);
    }

    /**
     * 备课中心时，已发布的不能删除
     */
    private void checkCourseDeleteState(boolean ableDelete) {
        // Outside the maker center the delete button keeps the state set by the caller. Inside it,
        // one published item in either map is enough to disable delete.
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        for (ClassRoomDetail detail : checkPackageMap.values()) {
            if (detail.isPublished()) {
                ableDelete = false;
            }
        }

        for (ClassRoomDetail detail : checkClassMap.values()) {
            if (detail.isPublished()) {
                ableDelete = false;
            }
        }
        tvDelete.setEnabled(ableDelete);
    }


    /**
     * @param show true 显示下面的按钮，否者隐藏
     */
    private void doBottomAnimEventView(boolean show) {
        // 显示或者隐藏编辑的界面，也需要设置状态栏以及标题栏在编辑状态下的切换。
        FragmentActivity activity = getActivity();
        // The activity's exit control is hidden while the bar is shown and restored when it hides.
        if (activity instanceof TeaHomePageActivity) {
            ((TeaHomePageActivity) activity).setPowerExitShow(!show);
        }
        // Showing slides the bar from 72 dp below its place up to 0; hiding swaps the two ends.
        // The list padding changes at once, while the slide takes 100 ms at a linear rate.
        int startAnim = DisplayUtil.dp2px(getContext(), 72);
        int endAnim = 0;
        if (!show) {// 开始值和结束值互换
            endAnim = startAnim;
            startAnim = 0;
        }
        recycleClassroom.setPadding(0, 0, 0, show ? recyclePaddingBottom : 0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startAnim, endAnim);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            int derFloat = (int) valueAnimator1.getAnimatedValue();
            rlBottomEvent.setTranslationY(derFloat);
        });
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    @Override
    public ClassListPresenter initPresenter() {
        // In the maker center MakerCenterManager may supply its own presenter; if it returns null,
        // the default ClassListPresenter is used.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            ClassListPresenter classListPresenter = MakerCenterManager.getInstance().getClassListPresenter(this);
            if (classListPresenter != null) {
                return classListPresenter;
            }
        }
        return new ClassListPresenter(this);
    }

    @Override
    public void updateClassRoomListToAdapter(boolean isRefresh, ArrayList<ClassRoomDetail> classRooms, boolean needLoadMore,
                                             int consumeStatus, long packageTime) {
        // Spinner, progress bar and error layout are cleared first, whether the page is the first
        // or a later one.
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        hideErrorView();
        HLog.d(logTag, "updateClassRoomListToAdapter");
        // The adapter's reference time is the selected day on a day calendar, or the server time
        // carried by the first item in list modes. The weekly calendar does not set it here.
        if (isCalendarView()) {
            if (!isWeekCalendar()) {
                classRoomAdapter.setCurrentTimeMillions(localData.toDate().getTime());
            }
        } else {
            if (!Utils.isListEmpty(classRooms)) {
                classRoomAdapter.setCurrentTimeMillions(classRooms.get(0).getCurrentSystemTime());
            }
        }
        // A refresh replaces every item, so old selections are dropped. checkAllDeal may then
        // re-select the new items if the activity is still in select-all state.
        if (isRefresh) {
            checkClassMap.clear();
            checkPackageMap.clear();
            classRoomAdapter.getData().clear();
            // A day calendar tells XhCalendarDataManager whether this date has classes, so the
            // date can be marked; the weekly calendar instead sizes the load-more footer.
            if (isCalendarView()) {
                if (!TeaHomePageActivity.isWeekCalendar()) {
                    XhCalendarDataManager.getInstance().callbackLocalDate(presenter.getLocalDate(), !Utils.isListEmpty(classRooms)); // 用于回调点亮日历
                } else {
                    setLoadMorePaddingTop(classRooms);
                }
            }
            // This runs before the course item is inserted, so that tile never lands in a
            // selection map.
            checkAllDeal(classRooms);
            // The TYPE_COURSE_ITEM tile is put first only when packageTime is positive, on a
            // non-calendar page that is neither a package detail nor the course entry. Note that
            // it is inserted into the same list the presenter passed in.
            if (packageTime > 0 && !isCalendarView() && TextUtils.isEmpty(packageId) && !isCourseEnterView()) {
                ClassRoomDetail courseItem = new ClassRoomDetail();
                courseItem.setItemType(ClassRoomAdapter.TYPE_COURSE_ITEM);
                classRooms.add(0, courseItem);
            }
            classRoomAdapter.setNewData(classRooms);
            // 重置选中的item，刷新数量回调出去。
            changeNumAndAllStatus();
            checkPackageIngStatus(consumeStatus);// 课包详情页才需要刷新消耗状态。
        } else {
            checkAllDeal(classRooms);
            classRoomAdapter.addData(classRooms);
            changeNumAndAllStatus();
            if (classRooms.isEmpty()) {
                classRoomAdapter.loadMoreEnd();
            } else {
                classRoomAdapter.loadMoreComplete();
            }
        }
        classRoomAdapter.disableLoadMoreIfNotFullPage();
        switchEmptyViewState();
    }

    private void setLoadMorePaddingTop(ArrayList<ClassRoomDetail> classRooms) {
        // Estimates content height in dp, with each row of LINE_ITEM_COUNT cards taking 245 + 14 =
        // 259 dp. TYPE_NEXT_WEEK items are skipped, and a new row starts when the running count
        // mod 4 is 1. For example, 6 cards start rows at counts 1 and 5, which gives 518 dp.
        int allLineHeight = 0;
        int placeCount = 0;
        int lineHeight = 245 + ITEM_SPACE_SIZE;
        for (ClassRoomDetail detail : classRooms) {
            if (detail.getItemType() == ClassRoomAdapter.TYPE_NEXT_WEEK) {
                continue;
            }
            placeCount++;
            if (placeCount % LINE_ITEM_COUNT == 1) {
                allLineHeight += lineHeight;
            }
        }
        // When the list view is at least as tall as the content, the footer is pushed down by the
        // difference, so it sits at the bottom. Otherwise a fixed 60 dp is used. An empty list
        // gives 0 dp and so a padding equal to the whole height.
        int recycleHeight = recycleClassroom.getHeight();
        int wantHeight = DisplayUtil.dp2px(getContext(), allLineHeight);
        if (recycleHeight >= wantHeight) {
            classRoomAdapter.setLoadMorePaddingTop(recycleHeight - wantHeight);
        } else {
            classRoomAdapter.setLoadMorePaddingTop(DisplayUtil.dp2px(getContext(), 60));
        }
    }

    @Override
    public void loadMoreComplete() {
        classRoomAdapter.loadMoreComplete();
    }

    /**
     * 课包详情页通知课包的消耗状态。
     *
     * @param consumeStatus 课包返回的消耗状态值
     */
    private void checkPackageIngStatus(int consumeStatus) {
        // Only a package detail page sends this, and only when the status is not -1. The map goes
        // out as "action_package_ing_state_update", which onMsgEvent applies only on the
        // all-classrooms tab.
        if (isPackageDetailView() && consumeStatus != -1) {// 课包返回的消耗状态值
            HashMap<String, Object> map = new HashMap<>();
            map.put("folderId", packageId);
            map.put("classroomConsumeStatus", consumeStatus);
            ContextMessage.sendMsg("action_package_ing_state_update", map);
        }
    }

    /**
     * 如果在全选的状态下进来，则直接默认选中。
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> classRooms) {
        // If the activity reports select-all, every incoming item other than add and course tiles
        // is selected, so pages loaded while all is checked stay checked. Empty lists and calendar
        // pages are skipped.
        if (Utils.isListEmpty(classRooms) || isCalendarView()) {
            return;
        }
        FragmentActivity activity = getActivity();
        boolean isCheckAll = false;
        if (activity instanceof IEditStatusView) {
            isCheckAll = ((IEditStatusView) activity).isCheckAll();
        }
        if (isCheckAll) {
            for (ClassRoomDetail detail : classRooms) {
                int itemType = detail.getItemType();
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE) {
                    continue;
                }
                getCheckHashMap(itemType).put(getMapKeyId(detail), detail);
            }
        }
    }


    private void switchEmptyViewState() {
        // The empty text follows the adapter's data, not the last page, so an empty later page
        // keeps earlier items visible.
        List<?> classRooms = classRoomAdapter.getData();
        if (Utils.isListEmpty(classRooms)) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackCourseInfo(CourseInfoDataBean courseInfoDataBean, boolean hideCourseEntry) {
        HLog.d("TEST", "callBackCourseInfo");
        this.courseInfoDataBean = courseInfoDataBean;
        ClassRoomDetail classRoomDetail = whetherAddFirst(hideCourseEntry);
        if (classRoomDetail != null && !isCalendarView()) {// 日历内不会添加。
            List<ClassRoomDetail> classRooms = classRoomAdapter.getData();
            if (Utils.isListEmpty(classRooms)) {
                classRoomAdapter.addData(0, classRoomDetail);
                classRoomAdapter.notifyDataSetChanged();
            } else {
                classRooms.get(0).setCourseInfoDataBean(this.courseInfoDataBean);
                classRoomAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * 是否自动添加课信息
     *
     * @param hideCourseEntry 是否隐藏备课入口
     * @return 判断是否添加备课入口。
     */
    private ClassRoomDetail whetherAddFirst(boolean hideCourseEntry) {
        // Returns null in the simple app or when the presenter asks to hide the entry; otherwise
        // it returns a new TYPE_COURSE tile carrying the current bean.
        if (!isSupportCreateClass()) {
            return null;
        } else if (hideCourseEntry) {
            return null;
        } else {
            ClassRoomDetail classRoomDetail = new ClassRoomDetail();
            classRoomDetail.setItemType(ClassRoomAdapter.TYPE_COURSE);
            classRoomDetail.setCourseInfoDataBean(courseInfoDataBean);
            return classRoomDetail;
        }
    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {
        swipeRefView.setRefreshing(false);
        // Only stops the spinner and shows the error toast; the list and the progress bar are left
        // as they are.
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
    }

    @Override
    public void launchCreatePage(CourseInfoDataBean parcelObject) {
        Bundle bundle = new Bundle();
        // Shared classroom config is cleared before the create screen opens. This fragment's
        // packageId, which may be null, goes along as the folder id.
        ClassRoomConfig.getInstance().clearAllConfig();
        bundle.putParcelable("create_class_data", parcelObject);
        bundle.putString("create_course_folder_id", packageId);
        CreateClassroomTimeManager.getInstance().launchCreateClassActivity(getContext(), bundle);
    }

    @Override
    public void callBackDeleteSuccess(String success, ArrayList<String> deleteSuccessIds,
                                      ArrayList<String> deleteFailedPackageIds, String packageContainDeleteFailedClass) {
        // The result message is shown only when one of the two id lists is non-empty. Edit mode is
        // then left, which clears both selections.
        resetDeleteFailedCheck(deleteSuccessIds, checkClassMap);
        resetDeleteFailedCheck(deleteFailedPackageIds, checkPackageMap);
        if (!Utils.isListEmpty(deleteSuccessIds) || !Utils.isListEmpty(deleteFailedPackageIds)) {// 如果删除了
            if (!TextUtils.isEmpty(packageContainDeleteFailedClass)) {
                ToastUtils.showShort(packageContainDeleteFailedClass);
            }
        }
        cancelEditMode();
    }

    /**
     * 处理底部滑动回调。
     */
    private void performBottomLoadMore() {
        presenter.doHandleRollingBottom(recycleClassroom, swipeRefView);
    }


    @Override
    public void callBackArchiveSuccess(String success, ArrayList<String> deleteSuccessIds,
                                       ArrayList<String> deleteFailedPackageIds, String packageContainDeleteFailedClass) {
        resetDeleteFailedCheck(deleteSuccessIds, checkClassMap);
        resetDeleteFailedCheck(deleteFailedPackageIds, checkPackageMap);
        // With both id lists empty a plain success toast is shown; otherwise the presenter's
        // message is shown when present.
        if (Utils.isListEmpty(deleteSuccessIds) && Utils.isListEmpty(deleteFailedPackageIds)) {
            ToastUtils.showShort("归档成功");
        } else if (!TextUtils.isEmpty(packageContainDeleteFailedClass)) {
            ToastUtils.showShort(packageContainDeleteFailedClass);
        }
        cancelEditMode();
    }

    @Override
    public void copySuccessCallBack(String message) {
        // Copy results appear later, so only a notice is shown and edit mode is left.
        ToastUtils.showLongSafe("复制操作已提交，若未找到复制后的课堂，请稍后刷新");
        cancelEditMode();
    }

    private void resetDeleteFailedCheck(ArrayList<String> deleteSuccessIds,
                                        HashMap<String, ClassRoomDetail> deleteFailedClassMap) {
    }

    @Override
    public void callBackListError(boolean needRemoveAll) {
        // When the whole list failed, items are cleared and the error layout is shown in place of
        // the empty text; tapping it retries through onClick. A failed later page only ends
        // load-more and keeps what is loaded.
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        if (needRemoveAll) {
            tvEmpty.setVisibility(View.GONE);
            showErrorView();
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
        } else {
            classRoomAdapter.loadMoreEnd();
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 返回课堂列表的偏移值。
     */
    @Override
    public int getClassListOffset() {
        int offset = 0;
        if (classRoomAdapter != null) {
            // One is taken from the adapter's item count, and on non-calendar pages one more for
            // the entry tile. For example, 10 gives 9 on a calendar page and 8 elsewhere. Counts
            // of 1 or less give 0.
            int itemCount = classRoomAdapter.getItemCount() - 1;
            if (itemCount > 0) {
                offset = isCalendarView() ? itemCount : itemCount - 1;// 如果包含备课入口则去除。
            }
        }
        return offset;
    }


    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        if (TextUtils.equals(action, "class_refresh_with_restore")) {// 恢复过来刷新当前课堂列表
            HLog.d(logTag, "有数据恢复，此时去刷新数据");
            getList(true, false);
        } else if (TextUtils.equals(action, "curriculum_share_to_home")) {
            getList(true, false);
        } else if (TextUtils.equals(action, "create_classroom_success")) {// 教师创建课堂成功，
            if (isCalendarView()) {
                // A calendar page reloads only if the new classroom's start time falls within the
                // shown day or week; list pages always reload.
                if (obj instanceof ClassRoomDetail && isCurrentLocalDate(((ClassRoomDetail) obj).getStartTime())) {
                    getList(true, false);
                }
            } else {
                getList(true, false);
            }
        } else if (action.equals("action_share_refresh")) {
            getList(false, false);
        } else if (action.equals("classroom_edit_success")) {
            // A payload whose string form is empty is ignored. On a calendar, an edit within the
            // same day patches the item if that day is shown. A move to another day reloads when
            // either the old or the new day is shown, since the classroom may have entered or left
            // the page.
            if (obj != null) {
                if (TextUtils.isEmpty(obj.toString())) {
                    return;
                }
                ClassRoomDetail detail = (ClassRoomDetail) obj;
                if (isCalendarView()) {
                    long newClassTime = detail.getStartTime();
                    long oldClassTime = detail.getOldStartTime();
                    if (CalendarUtil.getLocalDate(newClassTime).equals(CalendarUtil.getLocalDate(oldClassTime))) {// 同一天之内变更时间，做本地处理
                        if (isCurrentLocalDate(newClassTime)) {
                            HLog.d(logTag, "编辑课堂，同一天内编辑更新");
                            classRoomAdapter.updateClassRoom(detail, true);
                        }
                    } else {
                        if (isCurrentLocalDate(newClassTime) || isCurrentLocalDate(oldClassTime)) {// 老的或者新的只要有一天命中
                            HLog.d(logTag, "编辑课堂，老的一天或新的一天直接刷新");
                            getList(false, false);
                        }
                    }
                } else {
                    // List pages always patch the edited classroom in place.
                    classRoomAdapter.updateClassRoom(detail, true);
                }
            }
        } else if (action.equals("schoolmode_change_success_update_classroom")) {
            if (obj == null) {
                return;
            }
            if (classRoomAdapter != null) {
                // Both school-mode messages cast the payload straight to UpdateSchoolModeBean;
                // only this one returns early on null.
                classRoomAdapter.updateSchoolModeTag((UpdateSchoolModeBean) obj);
            }
        } else if (TextUtils.equals(action, "action_rename_package_name")) {
            if (obj instanceof PackageNameChangeBean) {// 包名修改成功
                PackageNameChangeBean bean = (PackageNameChangeBean) obj;
                if (classRoomAdapter != null) {
                    classRoomAdapter.updatePackageName(bean);
                }
            }
        } else if (action.equals("schoolmode_student_update_classlist")) {// 学生模式的变更
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolMode((UpdateSchoolModeBean) obj);
            }
        } else if (action.equals("refresh_single_classroom")) {// 本地刷新
            // The payload's server time becomes the adapter's reference time before the single
            // item is redrawn.
            ClassRoomDetail detail = (ClassRoomDetail) obj;
            if (classRoomAdapter != null) {
                classRoomAdapter.setCurrentTimeMillions(detail.getCurrentSystemTime());
                classRoomAdapter.updateClassRoom(detail, false);
            }
        } else if (TextUtils.equals(action, "action_create_package")) {
            getList(false, false);
        } else if (TextUtils.equals(action, "action_move_class_success")) {
            // 添加课包刷新通知，包括当前课堂课包的移进移出，和所有课堂移动操作的刷新。
            if (obj instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean notifyBean = (MovePackageNotifyBean) obj;// 包括所有课堂课包
                // On the all-classrooms and course pages a move into a package first takes the
                // classrooms out of the list and updates the package, then reloads; a move out
                // just reloads. On a package detail page a move out removes those classrooms, then
                // tries to fill the gap from the next page.
                if (isAllView() || isCourseEnterView()) {// 非第一个tab则无需刷新
                    if (notifyBean.isMoveIn()) {// 如果是移进当前班级
                        HLog.d(logTag, "移入：" + notifyBean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removeFromAllAndUpdatePackage(notifyBean);
                            getList(false, false);
                        }
                    } else if (notifyBean.isMoveOut()) {
                        HLog.d(logTag, "移出直接刷新：" + notifyBean.toString());
                        getList(false, false);
                    }
                }
                if (isPackageDetailView()) {
                    if (notifyBean.isMoveOut()) {
                        HLog.d(logTag, "移出：" + notifyBean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removeClassRooms(notifyBean.getClassRoomIds());
                            tryGetMoreData();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(action, "delete_classroom_success")) {// 课堂，班级包，备课包删除回调
            // Delete and archive share one handler; the flag only changes the log text.
            deleteOrArchiveMsgEvent(obj, true);
        } else if (TextUtils.equals(action, "archive_classroom_success")) {// 课堂，班级包，备课包归档回调
            deleteOrArchiveMsgEvent(obj, false);
        } else if (TextUtils.equals(action, "copy_classroom_success")) {
            if (obj instanceof MovePackageNotifyBean) {// 包括所有课堂课包
                MovePackageNotifyBean notifyBean = (MovePackageNotifyBean) obj;
                // A copy into a package reloads the whole list. A copy out updates the copy count
                // on the package and fetches course info again. A package detail page reloads on a
                // copy out.
                if (isAllView() || isCourseEnterView()) {// 非第一个tab则无需刷新
                    if (notifyBean.isMoveIn()) {// 如果是移进当前班级
                        HLog.d(logTag, "外面复制：" + notifyBean.toString());
                        getList(true, false);
                    } else if (notifyBean.isMoveOut()) {
                        HLog.d(logTag, "里面复制：" + notifyBean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.updateCopyPackageNum(notifyBean);
                            presenter.getCourseInfo();
                        }
                    }
                }
                if (isPackageDetailView()) {
                    if (notifyBean.isMoveOut()) {
                        HLog.d(logTag, "删除：" + notifyBean.toString());
                        getList(true, false);
                    }
                }
            }
        } else if (TextUtils.equals("action_package_ing_state_update", action)) {
            // Only the all-classrooms tab shows package progress, so every other mode ignores this
            // message.
            if (!isAllView()) {// 只有全部课堂才会去刷新课包进行中的状态。
                return;
            }
            if (obj instanceof HashMap) {
                if (classRoomAdapter != null) {
                    classRoomAdapter.updateItemPackageIng((HashMap) obj);
                }
            }
        } else if (action.equals("teacher_enter_classroom_detail")) {
            // This is the message the item click sends. When the classroom reports isExitLink, the
            // list reloads after 2000 ms on the shared handler.
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) obj;
            if (classRoomDetail.isExitLink()) {
                Utils.sHandler.postDelayed(() -> {
                    getList(true, false);
                }, 2000);
            }
        }
    }

    /**
     * 删除或者归档从班级包里面删除课堂同时来的情况下需要同时处理两种情况。
     *
     * @param isRefresh true 删除，false 归档。
     */
    private void deleteOrArchiveMsgEvent(Object obj, boolean isRefresh) {
        // Up to three independent updates may run, one for each mode that matches. The all and
        // course pages remove the package and its classrooms, or update package info, depending on
        // the direction. A package detail page removes the listed classrooms. A calendar page
        // drops the affected items. Any payload other than MovePackageNotifyBean is ignored.
        if (obj instanceof MovePackageNotifyBean) {// 包括所有课堂课包
            MovePackageNotifyBean notifyBean = (MovePackageNotifyBean) obj;
            if (isAllView() || isCourseEnterView()) {// 非第一个tab则无需刷新
                if (notifyBean.isMoveIn()) {// 如果是移进当前班级
                    HLog.d(logTag, (isRefresh ? "外面删除：" : "外面归档") + notifyBean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.removePackageAndClassRooms(notifyBean);
                    }
                    tryGetMoreData();
                } else if (notifyBean.isMoveOut()) {
                    HLog.d(logTag, (isRefresh ? "里面删除：" : "里面归档：") + notifyBean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.deleteUpdatePackageInfo(notifyBean);
                    }
                }
            }
            if (isPackageDetailView()) {
                if (notifyBean.isMoveOut()) {
                    HLog.d(logTag, (isRefresh ? "删除：" : "归档：") + notifyBean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.removeClassRooms(notifyBean.getClassRoomIds());
                    }
                    tryGetMoreData();
                }
            }
            if (isCalendarView()) {// 日历界面需要去除对应的数据。
                if (classRoomAdapter != null) {
                    HLog.d(logTag, (isRefresh ? "日历view删除：" : "日历view归档") + notifyBean.toString());
                    classRoomAdapter.removePackageAndClassRooms(notifyBean);
                }
            }
            // Runs after any removal, so a list emptied by a delete shows the empty text.
            switchEmptyViewState();
        }
    }

    /**
     * 尝试继续拉去。
     */
    private void tryGetMoreData() {
        // A 1 dp scroll nudges the list after items were removed; if it is then at the bottom, the
        // presenter is asked to load more, so the shortened list does not stay short.
        recycleClassroom.scrollBy(0, DisplayUtil.dp2px(getContext(), 1));// 尝试去除最后一个触发滑动的回调
        boolean slideToBottom = RecycleViewCheckUnits.isSlideToBottom(recycleClassroom);
        if (slideToBottom) {
            presenter.doHandleRollingBottom(recycleClassroom, swipeRefView);
        }
    }


    /**
     * 当前命中的时间
     */
    private boolean isCurrentLocalDate(long classTimeMills) {
        // In weekly mode the time must be strictly after the start of the first day and before the
        // start of the day after the last one; a class at exactly midnight on the first day is
        // left out. For example, in a Monday to Sunday range, Sunday 23:00 matches but the next
        // Monday 00:00 does not. rangeDateBean must be set in this mode.
        if (isWeekCalendar()) {
            return (classTimeMills > rangeDateBean.getStartDate().toDate().getTime() &&
                    classTimeMills < rangeDateBean.getEndDate().plusDays(1).toDate().getTime());
        } else {
            // Day mode compares calendar dates, so any time on the presenter's selected day
            // matches.
            LocalDate localDate = CalendarUtil.getLocalDate(classTimeMills);
            return presenter.getLocalDate().equals(localDate);
        }
    }

    /**
     * Selects or clears every item except types 0, 3 and 100. An empty list returns before the counts
     * are updated.
     */
    public void setAllSelectStatus(boolean selectAllStatus) {
        if (classRoomAdapter != null) {
            List<ClassRoomDetail> items = classRoomAdapter.getData();
            if (Utils.isListEmpty(items)) {
                return;
            }
            for (ClassRoomDetail detail : items) {
                int itemType = detail.getItemType();
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE || itemType == ClassRoomAdapter.TYPE_COURSE_ITEM) {
                    continue;
                }
                HashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(itemType);
                String key = getMapKeyId(detail);
                // Because maps are keyed by id, selecting an item that is already checked replaces
                // it rather than adding a duplicate. Clearing removes only the items now in the
                // list.
                if (selectAllStatus) {
                    checkHashMap.put(key, detail);
                } else {
                    checkHashMap.remove(key);
                }
            }
            classRoomAdapter.notifyDataSetChanged();
            changeNumAndAllStatus();
        }
    }

    /**
     * 课堂取课堂id，其余取包id
     */
    private String getMapKeyId(ClassRoomDetail detail) {
        // Classrooms are keyed by classroom id; packages and any other type by folder id.
        return detail.getItemType() == ClassRoomAdapter.TYPE_CLASS ? detail.getClassroomId() : detail.getFolderId();
    }

    /**
     * 取消编辑模式。
     */
    public boolean cancelEditMode() {
        // The activity is told that edit mode ended even when it was not active. The return value
        // reports whether edit mode was active and goes back to the activity through
        // backInterpolator.
        if (getActivity() instanceof TeaHomePageActivity) {
            ((TeaHomePageActivity) (getActivity())).onModeChange(false);
        }
        boolean editMode = classRoomAdapter.isEditMode();
        if (editMode) {// 没有在编辑模式，则不需要做任何操作。
            // Leaving edit mode hides the bar, empties both selections, resets the activity's edit
            // and select-all state, then redraws every cell without checkboxes.
            doBottomAnimEventView(false);
            checkClassMap.clear();
            checkPackageMap.clear();
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                IEditStatusView iEditStatusView = (IEditStatusView) activity;
                iEditStatusView.setEditStatus(false);
                iEditStatusView.setCheckAll(false);
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.setEditMode(false);
                classRoomAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    /**
     * Registered with the host activity in initListener; each back press asks cancelEditMode,
     * whose result tells the activity whether the press was used to leave edit mode.
     */
    private Interpolator backInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            return cancelEditMode();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_move) {
            // Only classrooms are moved: if only packages are selected, the unable tip is shown. A
            // successful move leaves edit mode.
            if (checkClassMap.size() > 0) {// 包只能移动到包，根据上面的判断是不会包放在这里，那么此处可以考虑只放置课堂的移动。
                ContextMessage.sendMsg("action_show_package", "");
                MovePackageDialog.showMovePackageDialog(packageId, checkClassMap, new MovePackageDialog.OnMoveSuccessListener() {
                    @Override
                    public void onSuccess() {
                        ClassListFragment.this.cancelEditMode();
                    }
                });
            } else {
                ToastUtils.showShort(getString(R.string.str_move_unable_tip));
            }
        } else if (v.getId() == R.id.tv_delete) {
            // Delete and archive both refuse an empty selection. If any selected package still
            // holds classrooms, a confirm dialog comes first; otherwise the presenter is called at
            // once.
            if (checkClassMap.size() == 0 && checkPackageMap.size() == 0) {
                ToastUtils.showShort(getString(R.string.str_delete_unable_tip));
                return;
            }
            if (checkPackageMap.size() > 0) {
                if (isHaveClassPackage()) {// 勾选的包中含有课堂，先弹出提示
                    showContainPackageTip(true);
                } else {
                    deleteClass();
                }
            } else {
                deleteClass();
            }
        } else if (v.getId() == R.id.tv_copay) {
            boolean hasData = checkClassMap.size() > 0 || checkPackageMap.size() > 0;
            if (hasData) {
                // Both maps go to the presenter together with this fragment's packageId.
                presenter.copy(packageId, checkClassMap, checkPackageMap);
            } else {
                ToastUtils.showShort(getString(R.string.str_copy_unable_tip));
            }
        } else if (v.getId() == R.id.tv_archive) {
            if (checkClassMap.size() == 0 && checkPackageMap.size() == 0) {
                ToastUtils.showShort(getString(R.string.str_archive_unable_tip));
                return;
            }
            if (checkPackageMap.size() > 0) {
                if (isHaveClassPackage()) {// 勾选的包中含有课堂，先弹出提示
                    showContainPackageTip(false);
                } else {
                    archiveClass();
                }
            } else {
                archiveClass();
            }
        } else if (v.getId() == R.id.ll_error_layout) {
            // Tapping the error layout retries without the loading indicator.
            getList(false, false);
        }
    }

    /**
     * @return 勾选中是否存在含有课堂的班级包
     */
    private boolean isHaveClassPackage() {
        // True as soon as one selected package reports more than zero classrooms.
        boolean have = false;
        for (Map.Entry<String, ClassRoomDetail> stringClassRoomDetailEntry : checkPackageMap.entrySet()) {
            if (stringClassRoomDetailEntry.getValue().getClassroomNum() > 0) {
                have = true;
                break;
            }
        }
        return have;
    }

    /**
     * 归档班级
     */
    private void archiveClass() {
        presenter.archiveClass(packageId, checkPackageMap, checkClassMap);
    }

    /**
     * 删除班级
     */
    private void deleteClass() {
        presenter.deleteClassRoom(packageId, checkPackageMap, checkClassMap);
    }

    /**
     * 弹出包含包的提示
     *
     * @param isDelete true 删除，false 归档
     */
    private void showContainPackageTip(boolean isDelete) {
        // The dialog is hosted by AppManager's current activity rather than this fragment's
        // activity. Confirming runs the same delete or archive call as the direct path.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        SafeConfirmDialog confirmDialog = new SafeConfirmDialog(baseActivity);
        confirmDialog.setText(getString(isDelete ? R.string.str_delete_package_tip : R.string.str_archive_package_tip));
        confirmDialog.setTextSize(24);
        confirmDialog.setTextColor(0xFF3A3A3A);
        confirmDialog.setCancel(getString(R.string.cancel));
        confirmDialog.setConfirm(getString(isDelete ? R.string.str_delete : R.string.str_archive));
        confirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... paramsValue) {
                super.onConfirm(paramsValue);
                if (isDelete) {
                    ClassListFragment.this.deleteClass();
                } else {
                    ClassListFragment.this.archiveClass();
                }
            }
        });
        confirmDialog.toShow();
    }

    /**
     * TAB 点击回调，用于主动刷新列表。
     */
    public void tabClick() {
        // Reloads without a full refresh, so the current items stay visible behind the spinner.
        getList(false, false);
    }

    /**
     * 课堂类型筛选回调。
     */
    public void setClassTypeLimit(FilterItem item) {
        // Each filter setter stores the filter on the presenter before reloading, so the request
        // that follows already uses it.
        presenter.setClassTypeLimit(item);
        getList(false, false);
    }

    /**
     * 用户筛选。包含课堂，班级包筛选。
     */
    public void setFilterLimit(FilterItem item) {
        presenter.setFilterLimit(item);
        getList(false, false);
    }

    /**
     * 设置包内筛选。
     */
    public void setPackageFilter(FilterItem item) {
        presenter.setPackageFilter(item);
        getList(false, false);
    }


    /**
     * DAY covers both the daily and the weekly calendar; TeaHomePageActivity.isWeekCalendar
     * chooses between them at run time.
     */
    public enum FragmentType {
        DAY, // 日历的篮子天
        ALL, // 全部课堂tab
        DETAIL, //课包详情界面。
        COURSE_ENTER// 课程信息入口
    }

    private boolean isSupportEdit() {
        // Every mode except the calendar allows edit mode.
        return fragmentType != FragmentType.DAY;
    }

    /**
     * 是否是日历界面。
     *
     * @return true：日历界面，false：非日历界面。
     */
    private boolean isCalendarView() {
        return fragmentType == FragmentType.DAY;
    }


    @Override
    public boolean isCourseEnterView() {
        return fragmentType == FragmentType.COURSE_ENTER;
    }

    /**
     * 是否是全部课堂fragment
     */
    private boolean isAllView() {
        return fragmentType == FragmentType.ALL;
    }

    /**
     * 是否是课包详情的页面。
     */
    private boolean isPackageDetailView() {
        return fragmentType == FragmentType.DETAIL;
    }


    /**
     * 是否支持创建班级。
     */
    private boolean isSupportCreateClass() {
        // Creation, the course tile and long-press editing are all turned off in the simple app.
        return !RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    private boolean isWeekCalendar() {
        return TeaHomePageActivity.isWeekCalendar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.removeBackInterpolator(backInterpolator);
        }
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);

        if (isOutScroll()) {
            AutoScrollRelativeLayout autoScrollRelativeLayout = getParentScrollView();
            if (autoScrollRelativeLayout != null) {
                autoScrollRelativeLayout.removeOnScrollEndListener(mOnScrollEndListener);
            }
        }
    }

    /**
     * Called by the outer scroll container in the weekly calendar. Hidden calendar pages are
     * ignored, and more is loaded only when isShow is false and the list already has items.
     */
    private final AutoScrollRelativeLayout.OnScrollEndListener mOnScrollEndListener = (isShow -> {
        if (isCalendarView() && !fragmentVisible) {
            return;// 非显示日历不接受触发。
        }
        if (classRoomAdapter != null && swipeRefView != null && classRoomAdapter.getItemCount() > 0) {
            if (!isShow) {
                performBottomLoadMore();
            }
        }
    });

    /**
     * @return 获取外部的滚动容器。
     */
    private AutoScrollRelativeLayout getParentScrollView() {
        // Returns null unless the host is TeaHomePageActivity, in which case no outer scroll
        // listener is attached.
        FragmentActivity activity = getActivity();
        if (activity instanceof TeaHomePageActivity) {
            return ((TeaHomePageActivity) activity).getAutoScrollView();
        }
        return null;
    }

    public boolean isOutScroll() {
        // True only for a calendar page while the home page shows the weekly calendar, which is
        // when paging follows the outer scroll container.
        return TeaHomePageActivity.isWeekCalendar() && isCalendarView();
    }

    // 权限返回监听
    private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (reqCode, flag) -> {
        if (reqCode == 23) {// 复制课堂权限
            // 设置可以调用复制按钮。
            hasCopyPermission = flag;
        }
    };
}

/*
 * Presenter for the teacher's classroom list that loads classrooms page by page, or a whole
 * calendar week at once, and passes delete, copy and archive actions to ClassListModel, reporting
 * their results to the IClassListView. Setters store the filters, date or week range, sort item
 * and package id, and getList reads them all when it builds a ClassListRequestBean. init must run
 * before getList, because getList dereferences packageFilterItem, which only init or
 * setPackageFilter assigns. The paging state (offset, last, isLoadMore) is shared between getList,
 * its response callbacks and the scroll handlers. After a batch delete or archive, a
 * ContextMessage broadcast carries only the ids that did not fail.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.control.ControlManager;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.homepage.CalendarLimitConfig;
import com.xh.smartclasstch.homepage.model.impl.ClassListModel;
import com.xh.smartclasstch.homepage.presenter.IClassListPresenter;
import com.xh.smartclasstch.homepage.task.GetClassListTask;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

public class ClassListPresenter extends XhBasePresenter<IClassListView> implements IClassListPresenter {

    /**
     * Static, so every presenter instance shares it; getList empties it on each week-calendar
     * request, and nothing in this class adds to it.
     */
    public static final HashMap<Long, ArrayList<ClassRoomDetail>> dayAllHideClass = new HashMap<>();
    private final int dayMaxNum = 8;
    private final ClassListModel classListModel;
    private GetClassListTask getClassListTask;
    private FilterItem mClassNameFilter;//通过传递的设置来设置筛选limit
    private FilterItem mClassTypeFilterItem;
    private final IClassListView classListView;
    private static final int PAGE_SIZE = 20;
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    private String filters = "";
    private int defaultClassTypePosition = 0;
    protected String packageId;
    private ClassListFragment.FragmentType requestListType;
    private LocalDate localDate;
    private RangeDateBean rangeDateBean;
    private FilterItem packageFilterItem;
    /**
     * The four time bounds and classId use zero to mean unset; getList adds a time filter only
     * when both of its bounds are non-zero.
     */
    private long createTimeStart = 0L;
    private long createTimeEnd = 0L;
    private long upClassTimeStart = 0L;
    private long upClassTimeEnd = 0L;
    private long classId = 0L;
    /**
     * Becomes true once the server reports the last page or returns no result; while it is true,
     * load-more requests are skipped.
     */
    private boolean last;
    /**
     * Blocks a second load-more while one is pending; it is set only on non-refresh requests made
     * while a view is attached, and both response callbacks clear it.
     */
    private boolean isLoadMore = false;
    /**
     * Page index of the next request, multiplied by the page size to give the start offset; a
     * pull-to-refresh resets it to 0, and each response sets it to the server's page index plus
     * one.
     */
    private int offset = 1;
    /**
     * Prevents a second course-info check from starting while one is still waiting for its result.
     */
    private boolean isCheckCourse = false;

    public ClassListPresenter(IClassListView view) {
        classListView = view;
        classListModel = new ClassListModel(this);
        // Starts with the class-type item at index 0, so getList has a type even before
        // setClassTypeLimit is called.
        mClassTypeFilterItem = FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().get(defaultClassTypePosition);
    }

    @Override
    public void init() {
        // The saved sort position is stored per package id. For the listed app roles it defaults
        // to 2, and a stored 1 is rewritten to 2, so those roles never use position 1. Other roles
        // default to 1.
        Integer pos;
        if(RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()
                    || RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            pos = XHSPUtil.get("tea_package_order_position" + classListView.getPackageId(), 2);
            if(pos == 1) {
                pos = 2;
                XHSPUtil.put("tea_package_order_position" + classListView.getPackageId(), 2);
            }
        }else{
            pos = XHSPUtil.get("tea_package_order_position" + classListView.getPackageId(), 1);
        }

        // get(pos) assumes the package filter list holds an entry at the saved position.
        packageFilterItem = FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems().get(pos);//获取上次选择的排序规则

        ArrayList<FilterItem> items = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        if (!Utils.isListEmpty(items)) {
            mClassNameFilter = items.get(0);
        }
    }

    @Override
    public void setTime(long createTimeStart, long createTimeEnd, long upClassTimeStart, long upClassTimeEnd, long classId) {
        this.createTimeStart = createTimeStart;
        this.createTimeEnd = createTimeEnd;
        this.upClassTimeEnd = upClassTimeEnd;
        this.upClassTimeStart = upClassTimeStart;
        this.classId = classId;
    }

    @Override
    public void doHandleRollingBottom(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        // In week-calendar mode, reaching the bottom broadcasts a request for the next week
        // instead of loading another page, because a week is fetched in a single request.
        boolean slideToBottom = RecycleViewCheckUnits.isSlideToBottom(recyclerView);//判断是否滑动到了底部
        if (slideToBottom && !isLoadMore) {
            if (rangeDateBean != null && TeaHomePageActivity.isWeekCalendar()) {
                HLog.e("123","doHandleRollingBottom");
                ContextMessage.sendMsg("calendar_next_week", "");
            } else if (canLoadMore()) {
                getList(false, false);
            }

        }
    }

    /**
     * Same paging rule as doHandleRollingBottom without the scroll check: it asks for the next
     * page only when more pages remain and none is pending.
     */
    public void tryGetMoreData() {
        if (canLoadMore()) {
            if(!isLoadMore){
                getList(false, false);
            }
        }
    }

    /**
     * @param pullToRefresh
     * @param isShowCourseEnter 是不是入口界面
     */
    @Override
    public void getList(final boolean pullToRefresh, boolean isShowCourseEnter) {
        ZhLog.logNoToSave("获取课堂列表");
        if (pullToRefresh && isShowCourseEnter) {
            getCourseInfo();
        }
        // A pull-to-refresh restarts at page 0; any other call is a load-more and raises
        // isLoadMore.
        if (pullToRefresh) {
            offset = 0;
        } else  {
            if (mView != null){
                isLoadMore = true;
            }
        }
        filterItems.clear();
        // Filter type 3 carries the creation-time range, 4 the class-time range and 2 the class
        // id. The list is rebuilt on every call and serialized to JSON for the request.
        if (createTimeStart != 0 && createTimeEnd != 0) {
            FilterItem filterItem = new FilterItem(null, 3, -1);
            filterItem.setStartTime(createTimeStart);
            filterItem.setEndTime(createTimeEnd);
            filterItems.add(filterItem);
        }
        if (upClassTimeStart != 0 && upClassTimeEnd != 0) {
            FilterItem filterItem = new FilterItem(null, 4, -1);
            filterItem.setStartTime(upClassTimeStart);
            filterItem.setEndTime(upClassTimeEnd);
            filterItems.add(filterItem);
        }
        if (classId != 0) {
            FilterItem classIdFilterItem = new FilterItem(null, 2, (int) classId);
            filterItems.add(classIdFilterItem);
        }
        filters = GsonUtil.toJsonStr(filterItems);
        int type = mClassTypeFilterItem == null ? 0 : mClassTypeFilterItem.getType();
        //默认请求的分页条数为20条
        int pageSize;

        long fromTime = 0;//开始查询时间  localDate.toDate().getTime()
        long toTime = 0;//截止查询时间  localDate.plusDays(1).toDate().getTime()
        boolean isWeekCalendar = TeaHomePageActivity.isWeekCalendar();
        // A week spans the start of its first day to the start of the day after its last day, so
        // the end date is included. For a Monday to Sunday week this runs from Monday 00:00 to the
        // next Monday 00:00, using the default time zone of LocalDate.toDate. The page size of
        // 1000 fetches the whole week at once.
        if (isWeekCalendar && rangeDateBean != null) {
            fromTime = rangeDateBean.getStartDate().toDate().getTime();
            toTime = rangeDateBean.getEndDate().plusDays(1).toDate().getTime();
            dayAllHideClass.clear();
            pageSize = 1000;
        } else {
            pageSize = PAGE_SIZE;
            // Day mode queries one whole day; with no date set, both times stay 0.
            if (localDate != null) {
                fromTime = localDate.toDate().getTime();
                toTime = localDate.plusDays(1).toDate().getTime();
            }
        }

        // Detaches the previous task's callback so a late response to an older request cannot
        // overwrite the newer list.
        if (getClassListTask != null) {
            getClassListTask.clearTaskCallBack();
        }
        getClassListTask = new GetClassListTask();
        int order = packageFilterItem.getType();
        // The start offset is offset * pageSize, for example 2 * 20 = 40. toTime is passed before
        // fromTime to match the constructor's parameter order.
        ClassListRequestBean requestBean = new ClassListRequestBean(offset * pageSize, pageSize, type, toTime, fromTime, order, packageId, filters);
        requestBean.setShowAi(classListView.isCourseEnterView());
        requestBean.setNeedCourse(classListView.isCourseEnterView());

        // Only the DAY fragment sends the calendar request type; every other fragment type asks
        // for all classrooms.
        if (requestListType == ClassListFragment.FragmentType.DAY) {
            requestBean.setRequestTypeCalendar();
        } else {
            requestBean.setRequestTypeAll();
        }

        getClassListTask.getClassList(requestBean, new GetClassListTask.OnTaskCallBackListener() {
            @Override
            public void callBackClassRoomList(boolean pullToRefresh, ClassRoomListResponseBean.ClassListResponseBean resultDataBean) {
                // isLoadMore is cleared before the view check, so paging is not left blocked when
                // the view has been detached.
                isLoadMore = false;
                if (mViewIsNull()) return;
                if (resultDataBean != null) {
                    ArrayList<ClassRoomDetail> classRoomDetails = resultDataBean.getPage();
                    offset = resultDataBean.getPageIndex() + 1;//对应接口平台的字段
                    long aiClassCount = resultDataBean.getAiClassCount();
                    //课堂消耗状态
                    int classroomConsumeStatus = resultDataBean.getClassroomConsumeStatus();

                    if (classRoomDetails == null) {
                        classRoomDetails = new ArrayList<>();
                    }

                    //周日历时在列表末尾添加一个类型为5的元素
                    if (rangeDateBean != null && isWeekCalendar) {
                        if (classRoomDetails.size() > 0) {
                            ClassRoomDetail detail = new ClassRoomDetail();
                            detail.setItemType(5);
                            classRoomDetails.add(detail);
                        }
                    }

                    // Example: server page index 2 gives offset 3; with a page count of 3, last
                    // becomes true and no further page is requested.
                    last = offset >= resultDataBean.getPageCount();//对应接口平台的字段
                    classListView.updateClassRoomListToAdapter(pullToRefresh, classRoomDetails, defaultClassTypePosition == 2, classroomConsumeStatus, aiClassCount);
                } else {
                    // A null result counts as the end of the list; the view gets an empty list,
                    // consume status -1 and an AI count of 0.
                    last = true;
                    classListView.updateClassRoomListToAdapter(pullToRefresh, new ArrayList<ClassRoomDetail>(), defaultClassTypePosition == 2, -1, 0);
                }
            }

            @Override
            public void callBackHasError(boolean pullToRefresh, int errorCode, String errorMessage) {
                isLoadMore = false;
                if (mViewIsNull()) return;
                // Only pull-to-refresh failures show a toast; load-more failures are reported to
                // the view without one.
                if (pullToRefresh) {
                    ToastUtils.showShort(errorMessage);
                }
                classListView.callBackListError(pullToRefresh);
            }
        });
    }

    public void getCourseInfo() {
        // Only the LianYunKe app role fetches course info. Non-null CourseInfoDataBean results
        // reach the view only while it is attached, and failures are just logged.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            ControlManager.getInstance().getCourseInfo(new IResultObserver() {
                @Override
                public void onSuccess(Object o) {
                    if (o == null) return;
                    if (o instanceof CourseInfoDataBean) {
                        if (mViewIsNull()) return;
                        classListView.callBackCourseInfo((CourseInfoDataBean) o, defaultClassTypePosition == 2);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.i("getCourseInfo", code + "," + msg);
                }
            });
        }
    }

    /**
     * Error path from the model's batch operations: it closes the progress indicator opened by
     * deleteClassRoom, copy or archiveClass, then passes the error on.
     */
    @Override
    public void callBackHasError(int errorCode, String errorMessage) {
        classListView.hideProgress();
        classListView.callBackHasError(errorCode, errorMessage);
    }

    private boolean canLoadMore() {
        return !last;
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void checkAndGoCreatePage() {
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            // While a check is pending, repeated taps return at once, and both callbacks clear the
            // flag.
            if (isCheckCourse) {
                Log.d("checkAndGoCreatePage", "checkAndGoCreatePage: 正在检测是否能创建课堂");
                return;
            }
            isCheckCourse = true;
            CommonDialogHelper.getInstance().showProgress(true);
            ControlManager.getInstance().getCourseInfo(new IResultObserver() {
                @Override
                public void onSuccess(Object o) {
                    CommonDialogHelper.getInstance().hideProgress();
                    isCheckCourse = false;
                    if (o == null) return;
                    if (o instanceof CourseInfoDataBean) {
                        CourseInfoDataBean courseInfoDataBean = (CourseInfoDataBean) o;
                        // With no classrooms left, a toast is shown instead of opening the create
                        // page.
                        if(courseInfoDataBean.getClassroomRemain() <= 0) {
                            ToastUtils.showLong("可创建课堂数为0，请联系示例老师");
                        }else{
                            launchCreateCourse(courseInfoDataBean);
                        }
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    isCheckCourse = false;
                    ToastUtils.showLong(msg);
                }
            });
        }else{
            // Other roles skip the quota check and open the create page with null course info.
            launchCreateCourse(null);
        }
    }

    private void launchCreateCourse(CourseInfoDataBean courseInfoDataBean){
        if (mViewIsNull()) return;
        classListView.launchCreatePage(courseInfoDataBean);
    }

    @Override
    public void deleteClassRoom(String classIds, HashMap<String, ClassRoomDetail> map, HashMap<String, ClassRoomDetail> folderMap) {
        classListView.showProgress();
        classListModel.deleteClassRoom(classIds, map, folderMap);
    }

    @Override
    public void callBackDeleteSuccess(String packageId, String folderIds, String classIds, HashMap<String, ClassRoomDetail> classMap, ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message) {
        if (mViewIsNull()) return;
        // Failed ids are removed from the id strings and from a copy of classMap before the
        // broadcast, so listeners see only the items that were really deleted.
        String successClassIds = getSuccessId(classIds, failedClassIds);
        String successFolderIds = getSuccessId(folderIds, failedFolderIds);;
        // Works on a copy so that removing failed ids does not change the caller's map.
        HashMap<String, ClassRoomDetail> temClassMap = new HashMap<>(classMap);
        removeFailedMap(temClassMap, failedClassIds);

        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassIds, packageId, "",temClassMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("delete_classroom_success", movePackageNotifyBean);
        classListView.hideProgress();
        classListView.callBackDeleteSuccess(packageId, failedClassIds, failedFolderIds, message);
    }
    private void removeFailedMap(HashMap<String, ClassRoomDetail> map,ArrayList<String> failedIds) {
        if (!Utils.isListEmpty(failedIds)) {
            for (String failedId : failedIds) {
                map.remove(failedId);
            }
        }
    }

    private String getSuccessId(String ids,ArrayList<String> failedIds) {
        // With no failures the input comes back unchanged. Otherwise failed ids are filtered out,
        // for example "a,b,c" with failed [b] gives "a,c". If every id failed, the result is "".
        if(Utils.isListEmpty(failedIds)) return ids;
        if(TextUtils.isEmpty(ids)) return "";
        String[] strings;
        if(ids.contains(",")) {
            strings = ids.split(",");
        }else{
            strings = new String[]{ids};
        }
        StringBuilder builder = new StringBuilder();
        for (String id : strings) {
            if(!failedIds.contains(id)){
                builder.append(id).append(",");
            }
        }
        String resultStr = builder.toString();
        if(!TextUtils.isEmpty(resultStr)) {
            // Drops the trailing comma left by the append loop.
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        return resultStr;
    }

    @Override
    public void copy(String classIds, HashMap<String, ClassRoomDetail> map, HashMap<String, ClassRoomDetail> folderMap) {
        classListView.showProgress();
        classListModel.copy(classIds, map, folderMap);
    }

    @Override
    public void copySuccessCallBack(String targetPackageId, String classIds, HashMap<String, ClassRoomDetail> classMap) {
        if (mViewIsNull()) return;
        // Copy has no partial-failure list, so every given id and the whole map are broadcast.
        ContextMessage.sendMsg("copy_classroom_success", new MovePackageNotifyBean(classIds, targetPackageId, "",classMap));
        classListView.hideProgress();
        classListView.copySuccessCallBack(targetPackageId);
    }

    @Override
    public void archiveClass(String classIds, HashMap<String, ClassRoomDetail> map, HashMap<String, ClassRoomDetail> folderMap) {
        classListView.showProgress();
        classListModel.archiveClass(classIds, map, folderMap);
    }

    @Override
    public void callBackArchiveSuccess(String packageId, String folderIds, String classIds, HashMap<String, ClassRoomDetail> classMap, ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message) {
        if (mViewIsNull()) return;
        // Mirrors callBackDeleteSuccess, with the archive broadcast and view callback.
        String successClassIds = getSuccessId(classIds, failedClassIds);
        String successFolderIds = getSuccessId(folderIds, failedFolderIds);;
        HashMap<String, ClassRoomDetail> temClassMap = new HashMap<>(classMap);
        removeFailedMap(temClassMap, failedClassIds);

        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassIds, packageId, "",temClassMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("archive_classroom_success", movePackageNotifyBean);
        classListView.hideProgress();
        classListView.callBackArchiveSuccess(packageId, failedClassIds, failedFolderIds, message);
    }

    @Override
    public void setClassTypeLimit(FilterItem filterItem) {
        mClassTypeFilterItem = filterItem;
        // The position is the item's index in the class-type list, or -1 if it is not there.
        // Position 2 is the case that isPreSet and the view callbacks test for.
        defaultClassTypePosition = FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().indexOf(mClassTypeFilterItem);
    }

    @Override
    public void setFilterLimit(FilterItem currentFilterItem) {
        mClassNameFilter = currentFilterItem;
    }

    @Override
    public void setPackageFilter(FilterItem filterItem) {
        packageFilterItem = filterItem;
    }

    @Override
    public void setRangeDate(RangeDateBean rangeDate) {
        rangeDateBean = rangeDate;
    }

    @Override
    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    public LocalDate getLocalDate(){
        return localDate;
    }

    @Override
    public void setRequestType(ClassListFragment.FragmentType type, String packageId) {
        requestListType = type;
        this.packageId = packageId;
    }

    @Override
    public boolean isPreSet() {
        // True only when the selected class type is at index 2 of the class-type list.
        if (defaultClassTypePosition == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSameLimit() {
        // Compares the config's class-name and class-type items with the current ones by code, and
        // adopts any that differ. It returns true only when the type codes match and the names
        // either match by code or are both null. When the current name is null and the config's is
        // not, the config's item is adopted and the result stays false.
        CalendarLimitConfig config = CalendarLimitConfig.getInstance();
        FilterItem filterItem = config.getClassNameFilterItem();
        boolean isSame = false;
        if (filterItem == null || mClassNameFilter == null) {
            if (filterItem != null) {
                setFilterLimit(filterItem);
            } else {
                isSame = true;
            }
        } else {
            if (filterItem.getCode() == mClassNameFilter.getCode()) {
                isSame = true;
            } else {
                setFilterLimit(filterItem);
            }
        }
        filterItem = config.getClassTypeFilterItem();
        // Dereferences both type items; the constructor or setClassTypeLimit assigns
        // mClassTypeFilterItem.
        if (filterItem.getCode() != mClassTypeFilterItem.getCode()) {
            isSame = false;
            setClassTypeLimit(filterItem);
        }
        return isSame;
    }
}

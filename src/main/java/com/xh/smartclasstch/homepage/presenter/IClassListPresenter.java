/*
 * Declares the classroom list presenter's contract. Setters take time ranges, filters, a date
 * range or day, and the request type, and getList loads the list. Delete, copy and archive each
 * have one method that takes the selection and another that takes the server's result. A selection
 * arrives as maps of ClassRoomDetail keyed by id string, with folders and classrooms kept apart.
 */
package com.xh.smartclasstch.homepage.presenter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

/**
 * 课堂列表的p层
 */
public interface IClassListPresenter extends IBasePresenter {

    /**
     * Reads the stored sort rule and the default filters.
     */
    void init();

    /**
     * Takes two windows, one by creation time and one by class time, each as a start and an end
     * long, plus a class id.
     */
    void setTime(long createTimeStart, long createTimeEnd, long upClassTimeStart, long upClassTimeEnd, long classId);

    void doHandleRollingBottom(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout);

    void getList(boolean pullToRefresh, boolean isShowCourseEnter);

    void callBackHasError(int errorCode, String errorMessage);

    void checkAndGoCreatePage();

    void deleteClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classMap);

    /**
     * folderIds and classIds arrive as single strings, while the failed ids come as lists. The
     * message is passed on with them.
     */
    void callBackDeleteSuccess(String packageId, String folderIds, String classIds, HashMap<String, ClassRoomDetail> classMap,
                               ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message);

    void copy(String packageId, HashMap<String, ClassRoomDetail> classMap, HashMap<String, ClassRoomDetail> folderMap);

    void copySuccessCallBack(String targetPackageId, String classIds, HashMap<String, ClassRoomDetail> classMap);

    void archiveClass(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classMap);

    void callBackArchiveSuccess(String packageId, String folderIds, String classIds, HashMap<String, ClassRoomDetail> classMap,
                                ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message);

    void setClassTypeLimit(FilterItem filterItem);

    void setFilterLimit(FilterItem filterItem);

    void setPackageFilter(FilterItem filterItem);

    void setRangeDate(RangeDateBean rangeDate);

    void setLocalDate(LocalDate localDate);

    void setRequestType(ClassListFragment.FragmentType type, String packageId);

    boolean isPreSet();

    /**
     * @return true when the list's filters match the calendar's
     */
    boolean isSameLimit();
}

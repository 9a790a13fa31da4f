/*
 * Defines the view and presenter contract shared by the archive and recycle-bin screens.
 * Activities implement the view and build an InvalidClassPresenter around themselves; user actions
 * go to presenter methods, and results come back through the view callbacks. Class lists and class
 * packages use the ClassRoomDetail callbacks. The course recycle bin uses its own CourseLibEntity
 * methods, with a total count that lets the screen decide when to stop paging.
 */
package com.xh.smartclasstch.invalid;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.courselib.entity.CourseLibEntity;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public interface InvalidClassConstant {

    /**
     * Callbacks the presenter uses to report list loads and the results of delete or recover
     * actions back to a screen.
     */
    interface IRecycleBinView extends IBaseView {

        /**
         * isRefresh tells the screen whether to replace its list or append to it.
         */
        void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isRefresh);

        void onGetListFailed(boolean isFresh);

        /**
         * The three leading strings are passed through in order to the base activity's
         * recoverDataUpdateUi by every implementing screen.
         */
        void recoverDataSuccess(String folderId, String folderName,
                                String name, HashMap<String, ClassRoomDetail> class_room_details,
                                ArrayList<String> sortList,
                                ArrayList<String> failedList,
                                String message);

        void deleteSuccessCallBack(String folderId, String folderName, String name,
                                   HashMap<String, ClassRoomDetail> class_room_details,
                                   ArrayList<String> sortList,
                                   ArrayList<String> failedList,
                                   String message);

        /**
         * Empty by default, so only a screen that can clear the bin has to react;
         * RecycleListActivity overrides it to empty its class list.
         */
        default void cleanRecycleSuccess() {
        }

        /**
         * totalCount is the size of the whole course list, not of this page, and is compared with
         * the loaded count to stop load-more.
         */
        void onGetCourseListCallBack(ArrayList<CourseLibEntity> courseList, long totalCount);

        void onGetCourseListFailed();

        /**
         * Called after a course delete or recover; RecycleListActivity then reloads the first page
         * and leaves edit mode.
         */
        void courseOperateSuccess();

        void getRecycleCourseSuccess(CourseLibEntity courseLibEntity);

    }

    /**
     * Requests made by the screens; results are reported back through IRecycleBinView.
     */
    interface IRecycleBinPresenter extends IBasePresenter {
        void requestCleanRecycle();

        /**
         * Screens pass the adapter item count minus one, never below zero, so the value is a
         * position rather than a page number.
         */
        void getRecycleList(int page);

        void getArchivePackageClassList(int page, String folder_id, boolean isAiCoursePackage);

        void getArchiveList(int page);

        void getRecyclePackageClassList(int page, String folder_id, boolean isAiCoursePackage);

        /**
         * The archive variants take LinkedHashMap, which keeps the selection in insertion order.
         */
        void archiveDelete(String json,
                           LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                           LinkedHashMap<String, ClassRoomDetail> selectedPackageList);

        void archiveRecover(String json,
                            LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                            LinkedHashMap<String, ClassRoomDetail> selectedPackageList);

        void recycleDelete(String json,
                           HashMap<String, ClassRoomDetail> tempSelectList,
                           HashMap<String, ClassRoomDetail> selectedPackageList);

        void recycleRecover(String json,
                            HashMap<String, ClassRoomDetail> tempSelectList,
                            HashMap<String, ClassRoomDetail> selectedPackageList);

        void checkData(HashMap<String, ClassRoomDetail> mPackageListMap,
                       HashMap<String, ClassRoomDetail> mClassListMap,
                       List<ClassRoomDetail> data);

        /**
         * folderId is empty on the top-level lists and holds the package's folder id on detail
         * pages. isHavePackage is true only when the selection is non-empty and contains a class
         * package.
         */
        void showTipArchiveDelete(String folderId, boolean isHavePackage,
                                  LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                                  LinkedHashMap<String, ClassRoomDetail> selectedPackageList);

        void showTipArchiveRevert(String folderId, boolean isHavePackage,
                                  LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                                  LinkedHashMap<String, ClassRoomDetail> selectedPackageList);

        void showTipRecycleDelete(String folderId, boolean isHavePackage,
                                  LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                                  LinkedHashMap<String, ClassRoomDetail> selectedPackageList);

        /**
         * Unlike the other tip methods, this one takes no package flag.
         */
        void showTipRecycleRevert(String folderId,
                                  LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                                  LinkedHashMap<String, ClassRoomDetail> selectedPackageList);


        /**
         * currentPage is zero-based and is advanced by the caller, not by the presenter.
         */
        void getCourseRecycleList(boolean isRefresh, int currentPage);

        void cleanCourseRecycle();

        /**
         * Called only after the user confirms the dialog in RecycleListActivity.
         */
        void onRecoverCourseClick(String courseNo, String name);

        void onDeleteCourseClick(String courseNo, String name);


        void getRecycleCourseDetail(String courseNo);
    }


}

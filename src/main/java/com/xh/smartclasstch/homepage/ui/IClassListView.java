/*
 * Declares what the classroom list presenter needs from its screen: the folder being shown, the
 * paging offset, delivery of pages and errors, course info, the create page, and the results of
 * delete, archive and copy.
 */
package com.xh.smartclasstch.homepage.ui;

import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * 课堂列表的v层
 */
public interface IClassListView extends IBaseView {

    /**
     * @return 当前文件夹id，顶层列表为空
     */
    String getPackageId();

    boolean isCourseEnterView();

    int getClassListOffset();

    void updateClassRoomListToAdapter(boolean isRefresh, ArrayList<ClassRoomDetail> classRooms, boolean needLoadMore,
                                      int consumeStatus, long packageTime);

    void loadMoreComplete();

    void callBackListError(boolean needRemoveAll);

    void callBackCourseInfo(CourseInfoDataBean courseInfoDataBean, boolean hideCourseEntry);

    void callBackHasError(int errorCode, String errorMsg);

    void launchCreatePage(CourseInfoDataBean courseInfoDataBean);

    /**
     * @param failedClassIds  classrooms the server did not delete
     * @param failedFolderIds folders the server did not delete
     * @param message         the server's explanation
     */
    void callBackDeleteSuccess(String packageId, ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message);

    /**
     * Takes the same parameters as callBackDeleteSuccess, for archiving.
     */
    void callBackArchiveSuccess(String packageId, ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message);

    void copySuccessCallBack(String targetPackageId);
}

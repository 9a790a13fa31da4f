/*
 * Contract between the search view and its model. The view side triggers searches and join
 * requests, and the model reports back through the callBack methods and joinSuccess. It also
 * offers a check of one classroom's live status and a check of whether a task's resource is
 * already downloaded.
 */
package com.xh.smartclasstch.homesearch.presenter;

import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface ISearchClassRoomPresenter extends IBasePresenter {

    void searchClassRoom(boolean isSearchClassRoom, int type, String keyword, long createStartTime, long createEndTime, String classrooms);

    /**
     * callBackSearchList carries classroom search results and callBackSearchTask carries task
     * results; callBackHasError reports failures of searches and joins.
     */
    void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetailList);

    void callBackSearchTask(List<SearchTaskResponse.Data.PageDTO> pageDTOList);

    void callBackHasError(int code, String errorMsg);

    void updateClassListSchoolMode(Object object);


    void joinClass(ArrayList<ApplyClassBean> applyClasses, ClassRoomDetail classRoom);

    void joinSuccess(ClassRoomDetail classRoom);

    void checkClassroomStatus(String classroomId, RefreshSingleClassRoomHelper.ICheckClassStatus checkClassStatus);

    void checkPptHasDownLoad(SearchTaskResponse.Data.PageDTO pageDTO, RefreshSingleClassRoomHelper.ICheckDownloadStatus checkDownloadStatus);
}

/*
 * View contract for the class-room search screen: it exposes the screen's class-room adapter and
 * receives search results, task pages, error reports with a page number, and a joined class room.
 */
package com.xh.smartclasstch.homesearch.ui;

import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ISearchClassRoomView extends IBaseView {

    ClassRoomAdapter getClassRoomAdapter();


    void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetails);


    void callBackHasError(int pageNo, String beanStr);

    void joinSuccess(ClassRoomDetail classRoomDetail);

    void callBackTaskList(List<SearchTaskResponse.Data.PageDTO> taskList);
}

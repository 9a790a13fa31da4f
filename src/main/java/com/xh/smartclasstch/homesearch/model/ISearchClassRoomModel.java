/*
 * Declares the two network operations a search model offers: a classroom or task search with
 * filters, and a request to join a classroom.
 */
package com.xh.smartclasstch.homesearch.model;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;

import java.util.ArrayList;

public interface ISearchClassRoomModel {
    void searchClassRoom(boolean isSearchClassRoom, int type, String keyword, long createStartTime, long createEndTime, String classrooms);

    void joinClass(ArrayList<ApplyClassBean> applyClasses, ClassRoomDetail classRoom);
}

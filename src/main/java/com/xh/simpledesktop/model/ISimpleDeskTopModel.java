package com.xh.simpledesktop.model;

/**
 * Requests of the simple desktop.
 */
public interface ISimpleDeskTopModel {

    /**
     * isTimingRequest is passed back unchanged with the classroom detail.
     */
    void getClassRoomDetail(String classRoomId, boolean isTimingRequest);

    void getAllTaskListByDeskTopId(String classId, String deskTopId);
}

/*
 * Contract for loading classroom detail and a desktop's task list.
 */
package com.xh.assistant.model;

public interface IAssistantDeskTopModel {


    public void getClassRoomDetail(String classRoomId, boolean justUpdateTime);

    void getAllTaskListByDeskTopId(String classId, String deskTopId);
}

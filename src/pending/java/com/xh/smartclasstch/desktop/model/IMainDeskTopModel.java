package com.xh.smartclasstch.desktop.model;

/**
 * Callers get results only through the presenter's callbacks, never as return values.
 */
public interface IMainDeskTopModel {
    /**
     * 根据课堂id 查询课堂详情信息
     * @param classRoomId
     */
    void getClassDetailById(String classRoomId);

    /**
     * 老师解锁PPT
     */
    void unLockPptOper();
}

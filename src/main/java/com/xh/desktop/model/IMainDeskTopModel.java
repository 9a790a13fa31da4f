package com.xh.desktop.model;

/**
 * Classroom data of the main desktop; results go to the presenter.
 */
public interface IMainDeskTopModel {

    /**
     * @param refreshState a reload of the open classroom rather than the first load
     */
    void getClassDetailById(String classRoomId, boolean refreshState);

    /** Unlocks the locked PPT materials of the class desktop. */
    void unLockPptOper();

    /** The classroom's latest class state (no cache). */
    void getLatestClassData(String classRoomId);
}

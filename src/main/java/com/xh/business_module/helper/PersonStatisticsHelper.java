package com.xh.business_module.helper;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who is online in the classroom: the user ids the IM server reports as connected, and the roster
 * students among them. While the online person service runs, every change goes to the listeners and the desk.
 */
public class PersonStatisticsHelper {

    private static final PersonStatisticsHelper INSTANCE = new PersonStatisticsHelper();

    public static PersonStatisticsHelper getInstance() {
        return INSTANCE;
    }

    public interface OnlineChangedListener {
        /** onlineSet: every online user id; onlineStuList: the roster students among them. */
        void onChanged(CopyOnWriteArrayList<Integer> onlineSet, ArrayList<ClassRoomStuListBean> onlineStuList);
    }

    /** Roster size of the classroom, set when the service starts and on each change. */
    public int mCurrentDeskTopTotalStudentSize;

    private final CopyOnWriteArrayList<Integer> allBoxOnlineUser = new CopyOnWriteArrayList<>();
    private final List<OnlineChangedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    private PersonStatisticsHelper() {
    }

    /** Adds a listener (several may listen at once). */
    public void setOnlineChangedListener(OnlineChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnlineChangedListener(OnlineChangedListener listener) {
        listeners.remove(listener);
    }

    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return allBoxOnlineUser;
    }

    /** The roster students that are online now. */
    public ArrayList<ClassRoomStuListBean> getOnlineList() {
        ArrayList<ClassRoomStuListBean> list = new ArrayList<>();
        ArrayList<ClassRoomStuListBean> roster = RelationManager.getInstance().getTeaAllStudents();
        if (roster != null) {
            for (ClassRoomStuListBean bean : roster) {
                if (allBoxOnlineUser.contains((int) bean.getStuUserId())) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public boolean checkUserOnLine(long userId) {
        return allBoxOnlineUser.contains((int) userId);
    }

    /** The IM server's list of connected students. */
    public void setAllBoxOnlineUser(List<Integer> userIds) {
        allBoxOnlineUser.clear();
        if (userIds != null) {
            allBoxOnlineUser.addAll(userIds);
        }
        if (started) {
            notifyChanged();
        }
    }

    /** The roster changed: the counts again, from the last online list. */
    public void rosterChanged() {
        if (started) {
            notifyChanged();
        }
    }

    public void start() {
        started = true;
        notifyChanged();
    }

    /** Stops counting; the last lists are dropped (the IM server's next list refills them). */
    public void stop() {
        started = false;
        allBoxOnlineUser.clear();
    }

    /** Leaving the classroom: forgets who was online. */
    public void clear() {
        started = false;
        allBoxOnlineUser.clear();
        mCurrentDeskTopTotalStudentSize = 0;
    }

    private void notifyChanged() {
        ArrayList<ClassRoomStuListBean> roster = RelationManager.getInstance().getTeaAllStudents();
        mCurrentDeskTopTotalStudentSize = roster == null ? 0 : roster.size();
        ArrayList<ClassRoomStuListBean> online = getOnlineList();
        for (OnlineChangedListener listener : listeners) {
            listener.onChanged(allBoxOnlineUser, online);
        }
        // The desk's counts: the class's students (the statistics' total) and who of them is online ("3/30").
        ContextMessage.sendMsg("update_count_student_info", mCurrentDeskTopTotalStudentSize);
        ContextMessage.sendMsg("update_online_student_info", online.size() + "/" + mCurrentDeskTopTotalStudentSize);
    }
}

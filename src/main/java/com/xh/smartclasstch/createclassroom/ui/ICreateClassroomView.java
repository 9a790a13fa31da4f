package com.xh.smartclasstch.createclassroom.ui;

import android.widget.TextView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The create / edit classroom page as its presenter sees it.
 */
public interface ICreateClassroomView extends IBaseView {

    /** The teacher's classes to pick from. */
    void updateClassDetailList(ArrayList<ClassDetail> list);

    /** The single students picked. */
    void updateStudentList(ArrayList<Student> list);

    /** A class was picked: it joins the picked classes. */
    void addToAddAdapterNewData(ClassDetail data);

    /** A picked item (type "class") leaves the picked list. */
    void removeItemSelectAdapter(String type, long id);

    /** A picked class was taken off: the class list unmarks it. */
    void removeUpdateClassAdapter(long classId, int size);

    void removeUpdateStudentAdapter(long studentId, int size);

    String getClassName();

    /** The classroom being edited; empty when creating. */
    String getClassRoomId();

    boolean getIsPublic();

    ArrayList<Long> getCheckClassIdList();

    ArrayList<Long> getCheckStudentIdList();

    /** The input can't be saved (why). */
    void checkoutFailure(String exception);

    void callBackCreateSuccess();

    void callBackCreateError(int apiError, String error);

    /**
     * The classroom being edited: its classes (ids and details), its single students (ids and
     * details), time state, interval and invalid flag.
     */
    void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> checkIds, ArrayList<ClassDetail> list,
                           ArrayList<Student> students, int timeStatus, long intervalTime, int invalid);

    TextView getTvSubjectName();

    /** 0 normal, 2 linked. */
    int getClassroomMode();

    /**
     * More of the classroom being edited: the assistant teachers (id -> the classes each covers).
     */
    void callBackExtraParameter(int timeStatus, int invalid, boolean isNoCourse, ArrayList<Long> extraStudentIds,
                                ArrayList<Long> runningStudentIds, LinkedHashMap<Integer, ArrayList<ClassDetail>> linkedMaps,
                                ArrayList<Integer> assistants);

    List<Integer> getAssistants();

    void showGetDetailErr();
}

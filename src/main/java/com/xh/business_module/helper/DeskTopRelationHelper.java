package com.xh.business_module.helper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The classes and students of the classroom the teacher is in, and the desktops they use: the
 * class desktop of all students, plus one desktop per class when the classes have their own.
 */
public class DeskTopRelationHelper {

    public interface IRelationCallBackListener {
        void onRelationResult(ClassDetailResponseDataBean classDetail);
    }

    private static final DeskTopRelationHelper INSTANCE = new DeskTopRelationHelper();

    private IRelationCallBackListener relationCallBackListener;
    private final ArrayList<ClassDetailRelationResponseBean> lists = new ArrayList<>();
    private final ArrayList<MultiItemEntity> connectList = new ArrayList<>();
    private String allDesktopId = "";

    public static DeskTopRelationHelper getInstance() {
        return INSTANCE;
    }

    private DeskTopRelationHelper() {
    }

    public DeskTopRelationHelper setRelationCallBackListener(IRelationCallBackListener listener) {
        this.relationCallBackListener = listener;
        return this;
    }

    /**
     * Takes the classes and students of the classroom detail, tells the desktops their list
     * ("get_all_desktop_relation_list") and then the listener.
     */
    public synchronized void doHandleRelation(ClassDetailResponseBean classDetailResponseBean) {
        ClassDetailResponseDataBean data = classDetailResponseBean == null ? null : classDetailResponseBean.getData();
        if (data == null) {
            return;
        }
        lists.clear();
        if (data.getRelations() != null) {
            lists.addAll(data.getRelations());
        }
        if (data.getExtraStudents() != null) {
            lists.addAll(data.getExtraStudents());
        }
        allDesktopId = data.getAllDesktopId() == null ? "" : data.getAllDesktopId();
        rebuildConnectList();
        RelationManager.getInstance().setTeaAllStudents(roster());
        ContextMessage.sendMsg("get_all_desktop_relation_list", new ArrayList<>(connectList));
        PersonStatisticsHelper.getInstance().rosterChanged();
        if (relationCallBackListener != null) {
            relationCallBackListener.onRelationResult(data);
        }
    }

    private void rebuildConnectList() {
        connectList.clear();
        ClassRoomShowBean all = new ClassRoomShowBean();
        all.setTitle("全部");
        all.setDeskTopId(allDesktopId);
        all.setAllStudent(true);
        all.setTotalNum(allStudentIds().size());
        connectList.add(all);
        for (ClassDetailRelationResponseBean relation : lists) {
            String desktopId = relation.getDesktopId();
            if (desktopId == null || desktopId.isEmpty() || desktopId.equals(allDesktopId)) {
                continue;
            }
            ClassRoomShowBean one = new ClassRoomShowBean();
            one.setTitle(relation.getLabelName());
            one.setDeskTopId(desktopId);
            one.setClassId(relation.getLabelId());
            one.setTotalNum(relation.getStudents() == null ? 0 : relation.getStudents().size());
            connectList.add(one);
        }
        // the class tabs; the class is split when classes have desktops of their own
        List<ClassRoomShowBean> tabs = new ArrayList<>();
        for (MultiItemEntity item : connectList) {
            tabs.add((ClassRoomShowBean) item);
        }
        DivisionClassManager.getInstance().setClassList(tabs, tabs.size() > 1);
    }

    /** The classes and single students of the classroom. */
    public synchronized ArrayList<ClassDetailRelationResponseBean> getLists() {
        return new ArrayList<>(lists);
    }

    /** The desktops to listen on (ClassRoomShowBean items), the class desktop first. */
    public synchronized ArrayList<MultiItemEntity> getConnectList() {
        return new ArrayList<>(connectList);
    }

    /** The ids of all students of the classroom, comma separated. */
    public synchronized String queryAllStudentIds() {
        StringBuilder sb = new StringBuilder();
        for (Long id : allStudentIds()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    private Set<Long> allStudentIds() {
        Set<Long> ids = new LinkedHashSet<>();
        for (ClassDetailRelationResponseBean relation : lists) {
            if (relation.getStudents() != null) {
                for (ClassDetailRelationResponseBean.Student student : relation.getStudents()) {
                    ids.add(student.getUserId());
                }
            }
        }
        return ids;
    }

    /**
     * A class's students changed: its entry is replaced (or added), the desktop list is sent
     * again and the online counts follow the new roster.
     */
    public synchronized void classStuChange(ClassDetailRelationResponseBean changed) {
        if (changed == null) {
            return;
        }
        boolean replaced = false;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getLabelId() == changed.getLabelId()) {
                lists.set(i, changed);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            lists.add(changed);
        }
        rebuildConnectList();
        RelationManager.getInstance().setTeaAllStudents(roster());
        ContextMessage.sendMsg("get_all_desktop_relation_list", new ArrayList<>(connectList));
        PersonStatisticsHelper.getInstance().rosterChanged();
    }

    /** The students of all the classroom's classes and single students: the roster the task counts use. */
    private ArrayList<ClassRoomStuListBean> roster() {
        ArrayList<ClassRoomStuListBean> students = new ArrayList<>();
        for (ClassDetailRelationResponseBean relation : lists) {
            if (relation.getStudents() != null) {
                for (ClassDetailRelationResponseBean.Student student : relation.getStudents()) {
                    students.add(new ClassRoomStuListBean(student.getUserId(), student.getUserName(), null));
                }
            }
        }
        return students;
    }
}

/*
 * Drives the create / edit classroom page. It keeps the picked subject code and fills the view's
 * class and student lists from the local database. When editing, it rebuilds the classroom's
 * subject, classes, single students and assistant classes from the server's detail. The pick and
 * remove methods only forward ids to the view, which owns the picked id lists that createClassRoom
 * later reads. The class time comes from the shared CreateClassroomTimeManager, and the view's
 * classroom id being non-empty is the only thing that turns a create into an edit.
 */
package com.xh.smartclasstch.createclassroom.presenter.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.weiget.CommonListPopWindow;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateClassRoomRequestBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.adapter.TabSelectListAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.ui.ICreateClassroomView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Create / edit classroom: the subject, the classes and single students taking part, public or
 * not, and the class time when one was chosen. Creating posts the classroom
 * (POST /api/v4/teachers/{uid}/classrooms), editing saves it (PUT .../classrooms/{cid}); the
 * lists are told ("create_classroom_success" / "classroom_edit_success").
 */
public class CreateClassroomPresenter extends XhBasePresenter<ICreateClassroomView> {

    /**
     * Every callback and async result reports back through this view.
     */
    private final ICreateClassroomView view;
    /**
     * Subject code sent on save; it stays 0 until initSubject, a popup pick or recoveryClassroom
     * sets it.
     */
    private int subject;

    public CreateClassroomPresenter(ICreateClassroomView view) {
        this.view = view;
    }

    /** A new classroom starts with the teacher's first subject. */
    public void initSubject() {
        List<FilterItem> subjects = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        // With no subjects the code and the label are left as they are.
        if (!subjects.isEmpty()) {
            setSubject(subjects.get(0).getCode(), subjects.get(0).getContent());
        }
    }

    /** The teacher's subjects to pick the classroom's from. */
    public void showSubjectLists() {
        List<CommonListPopWindow.Item> items = new ArrayList<>();
        for (FilterItem subject : FilterItemsAbilitiesHelper.getInstance().getAbilities()) {
            items.add(new CommonListPopWindow.Item(subject.getContent(), subject.getCode()));
        }
        // With no subjects the popup is not built and only a toast is shown.
        if (items.isEmpty()) {
            view.showToast("暂无可选学科");
            return;
        }
        TextView anchor = view.getTvSubjectName();
        CommonListPopWindow window = new CommonListPopWindow(anchor.getContext(), items);
        // The popup's click listener takes (code, name), which matches setSubject, so a pick
        // updates both the stored code and the label.
        window.setOnTypeClickListener(this::setSubject);
        window.showAsDropDown(anchor);
    }

    private void setSubject(int code, String name) {
        subject = code;
        view.getTvSubjectName().setText(name);
    }

    /** The teacher's classes (from the local data), for picking. */
    public void getAllClassList(boolean onlyTeachClass) {
        // The database query runs in call() and its result is handed to onResult.
        new AbstractRxAsyncTask<ArrayList<ClassDetail>>() {
            @Override
            protected ArrayList<ClassDetail> call() {
                return ClassDetailDaoHelper.getInstance().queryClassList(onlyTeachClass);
            }

            @Override
            protected void onResult(ArrayList<ClassDetail> result) {
                // A null query result becomes an empty list, so the view never receives null.
                view.updateClassDetailList(result == null ? new ArrayList<>() : result);
                // editing: the desktop that opened the page sends the classroom's detail back
                if (!TextUtils.isEmpty(view.getClassRoomId())) {
                    // The request is sent only after the class list has been handed to the view.
                    ContextMessage.sendMsg("notifi_send_classroomdetail", "");
                }
            }
        }.execute();
    }

    public void setViewGroupVisible(int count, View group) {
        // Zero or a negative count hides the group with GONE, so it takes no space.
        group.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** A class was checked in the class list. */
    public void addNewSelect(Object o) {
        // Anything that is not a ClassDetail is ignored here and in the two remove methods below.
        if (o instanceof ClassDetail) {
            view.addToAddAdapterNewData((ClassDetail) o);
        }
    }

    /** A class was unchecked in the class list. */
    public void deleteSelectItem(Object o) {
        if (o instanceof ClassDetail) {
            view.removeItemSelectAdapter(TabSelectListAdapter.TYPE_CLASS, ((ClassDetail) o).getClassId());
        }
    }

    /** A picked class was tapped in the picked list: it is taken off both lists. */
    public void removeSelectItem(Object o) {
        if (o instanceof ClassDetail) {
            ClassDetail detail = (ClassDetail) o;
            view.removeItemSelectAdapter(TabSelectListAdapter.TYPE_CLASS, detail.getClassId());
            // The class list receives the picked-class count as it stands after the removal above.
            view.removeUpdateClassAdapter(detail.getClassId(), view.getCheckClassIdList().size());
        }
    }

    /** A single student (Student or id) is taken off. */
    public void removeFromTempExtraStu(Object o) {
        long id = studentId(o);
        // Ids of 0 or less are skipped: unknown types and null both map to 0 in studentId.
        if (id > 0) {
            view.removeUpdateStudentAdapter(id, view.getCheckStudentIdList().size());
        }
    }

    /** Several single students (Students or ids) are taken off. */
    public void removeFromTempExtraStus(Object o) {
        // Non-collections are ignored; each item goes through removeFromTempExtraStu, so a mix of
        // Students and ids works.
        if (o instanceof Collection) {
            for (Object item : (Collection<?>) o) {
                removeFromTempExtraStu(item);
            }
        }
    }

    /**
     * Maps a Student to its user id and any Number to a long (Integer 7 gives 7L); anything else
     * gives 0.
     */
    private static long studentId(Object o) {
        if (o instanceof Student) {
            return ((Student) o).getUserId();
        }
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    /** The students picked on the student page, read from the local data. */
    public void queryCheckSelectStudentById(ArrayList<Long> ids) {
        new AbstractRxAsyncTask<ArrayList<Student>>() {
            @Override
            protected ArrayList<Student> call() {
                ArrayList<Student> students = new ArrayList<>();
                // Null ids give an empty list, and ids missing from the local data are dropped, so
                // the result can be shorter than ids while keeping their order.
                if (ids != null) {
                    for (Long id : ids) {
                        Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(id);
                        if (student != null) {
                            students.add(student);
                        }
                    }
                }
                return students;
            }

            @Override
            protected void onResult(ArrayList<Student> result) {
                view.updateStudentList(result);
            }
        }.execute();
    }

    /** Editing: the classroom's subject. */
    public void recoveryClassroom(ClassDetailResponseDataBean data) {
        // The code is stored even when the teacher has no such subject; in that case the label is
        // left unchanged.
        subject = data.getSubject();
        for (FilterItem item : FilterItemsAbilitiesHelper.getInstance().getAbilities()) {
            // The loop does not stop at a match, so with duplicate codes the last item's text is
            // shown.
            if (item.getCode() == subject) {
                view.getTvSubjectName().setText(item.getContent());
            }
        }
    }

    /**
     * Editing: the classroom's classes, single students and assistant teachers. Classes a
     * classroom already has stay picked; single students it has can't be taken off.
     */
    public void resumeRelations(ClassDetailResponseBean bean) {
        ClassDetailResponseDataBean data = bean.getData();
        ArrayList<Long> classIds = new ArrayList<>();
        ArrayList<ClassDetail> classes = new ArrayList<>();
        ArrayList<Long> studentIds = new ArrayList<>();
        ArrayList<Student> students = new ArrayList<>();
        LinkedHashMap<Integer, ArrayList<ClassDetail>> assistantClasses = new LinkedHashMap<>();
        if (data.getRelations() != null) {
            for (ClassDetailRelationResponseBean relation : data.getRelations()) {
                // Only relations of label type 1 are read; all others are skipped.
                if (relation.getLabelType() != 1) {
                    continue;
                }
                ClassDetail detail = ClassDetailDaoHelper.getInstance().queryClassDetailById(relation.getLabelId());
                if (detail == null) {
                    detail = new ClassDetail();
                    detail.setClassId(relation.getLabelId());
                    detail.setClassName(relation.getLabelName());
                    detail.setMemberNum(relation.getStudents() == null ? 0 : relation.getStudents().size());
                }
                // an assistant's class is shown under the assistant, not picked as the classroom's own
                if (relation.getAssistantTeacherId() > 0) {
                    detail.setAssistantTeacherName(relation.getAssistantTeacherName());
                    // The assistant id is narrowed to int to serve as the map key.
                    int assistant = (int) relation.getAssistantTeacherId();
                    // Classes are grouped per assistant; the LinkedHashMap keeps assistants in
                    // first-seen order.
                    if (!assistantClasses.containsKey(assistant)) {
                        assistantClasses.put(assistant, new ArrayList<>());
                    }
                    assistantClasses.get(assistant).add(detail);
                } else if (!classIds.contains(detail.getClassId())) {
                    classIds.add(detail.getClassId());
                    classes.add(detail);
                }
            }
        }
        if (data.getExtraStudents() != null) {
            for (ClassDetailRelationResponseBean relation : data.getExtraStudents()) {
                // Relations without a student list contribute nothing.
                if (relation.getStudents() == null) {
                    continue;
                }
                for (ClassDetailRelationResponseBean.Student s : relation.getStudents()) {
                    // Duplicates are checked across all relations, so a student listed twice is
                    // added once.
                    if (studentIds.contains(s.getUserId())) {
                        continue;
                    }
                    Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(s.getUserId());
                    // A student not in the local data is rebuilt from the response's id and name
                    // only.
                    if (student == null) {
                        student = new Student();
                        student.setUserId(s.getUserId());
                        student.setUserName(s.getUserName());
                    }
                    studentIds.add(s.getUserId());
                    students.add(student);
                }
            }
        }
        // The invalid flag is passed as 0.
        view.callBackRelations(classIds, studentIds, classes, students, data.getTimeStatus(), data.getIntervalTime(), 0);
        // The running-student list is passed empty, and the assistant ids are the map's keys in
        // first-seen order.
        view.callBackExtraParameter(data.getTimeStatus(), 0, true, studentIds, new ArrayList<>(), assistantClasses,
                new ArrayList<>(assistantClasses.keySet()));
    }

    /**
     * Saves the classroom: new one into folderId ("" / null: the top level), or the one being
     * edited. Needs a class or a student.
     */
    public void createClassRoom(String folderId) {
        // Copies are taken, so later edits to the view's lists do not change the request body.
        ArrayList<Long> classIds = new ArrayList<>(view.getCheckClassIdList());
        ArrayList<Long> stuIds = new ArrayList<>(view.getCheckStudentIdList());
        // At least one class or one student is required; otherwise the view gets the failure
        // message and nothing is sent.
        if (classIds.isEmpty() && stuIds.isEmpty()) {
            view.checkoutFailure("请选择上课对象");
            return;
        }
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        CreateClassRoomRequestBean body = new CreateClassRoomRequestBean();
        body.setUserId(config.getUserId());
        body.setClassroomName(view.getClassName());
        // A null folder id is sent as "".
        body.setFolderId(folderId == null ? "" : folderId);
        body.setSubject(subject);
        body.setClassIds(classIds);
        body.setStuIds(stuIds);
        body.setClassroomMode(view.getClassroomMode());
        // The boolean is sent as 1 or 0.
        body.setIsPublic(view.getIsPublic() ? 1 : 0);
        CreateClassroomTimeManager times = CreateClassroomTimeManager.getInstance();
        // The time is attached only when both ends are positive; otherwise neither field is set.
        if (times.getLastBeginTime() > 0 && times.getLastEndTime() > 0) {
            body.setStartTime(times.getLastBeginTime());
            body.setEndTime(times.getLastEndTime());
        }
        String classroomId = view.getClassRoomId();
        boolean edit = !TextUtils.isEmpty(classroomId);
        // Locale.ROOT keeps the id in ASCII digits. For user 42 editing classroom "abc", this
        // gives /api/v4/teachers/42/classrooms/abc.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms", config.getUserId());
        if (edit) {
            url += "/" + classroomId;
        }
        // The progress dialog shown here is hidden in both the success and the failure callback.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", edit ? HttpRequest.RequestMethod.PUT : HttpRequest.RequestMethod.POST,
                url, body, new BaseRequestCallBack<CreateClassRoomResponseBean>() {
                    @Override
                    public void successCallBack(CreateClassRoomResponseBean res) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A reply that is null or has a code other than 200 counts as an error;
                        // null is reported as code -1 with an empty message.
                        if (res == null || res.getCode() != 200) {
                            view.callBackCreateError(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            return;
                        }
                        if (edit) {
                            // After an edit, the shared config's classroom name follows the
                            // server's name, or the typed name when the reply has no data.
                            config.setClassroomName(res.getData() == null ? view.getClassName() : res.getData().getClassroomName());
                            ContextMessage.sendMsg("classroom_edit_success", res.getData());
                        } else {
                            ContextMessage.sendMsg("create_classroom_success", res.getData());
                        }
                        // The success callback runs after the list broadcast has been sent.
                        view.callBackCreateSuccess();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // Transport failures reach the view with the request's own code and
                        // message.
                        view.callBackCreateError(code, msg);
                    }
                });
    }
}

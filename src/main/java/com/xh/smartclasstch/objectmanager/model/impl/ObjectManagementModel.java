/*
 * Backs the object-management screen: it reads classes, groups and class-student links from local
 * DAO helpers, and sends edits to the custom-class and attention-student HTTP endpoints. After
 * each server success it mirrors the change into the local store. Database work is done in an
 * AbstractRxAsyncTask's call() and its result is passed on in onResult. HTTP calls go through
 * HttpBusinessBaseReq and answer in callbacks, which wrap any local writes in a new task. Results
 * and errors go back through the IObjectManagementPresenter given to the constructor, except that
 * a created or renamed self-built group is broadcast with ContextMessage.
 */
package com.xh.smartclasstch.objectmanager.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.GroupBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.communits.PinyinStudentComparator;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.BuildSelfRequestBean;
import com.xh.requestbean.UpdateClassRequestBean;
import com.xh.responsebean.BuildSelfResponseBean;
import com.xh.smartclasstch.objectmanager.model.IObjectManagementModel;
import com.xh.smartclasstch.objectmanager.presenter.IObjectManagementPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ObjectManagementModel implements IObjectManagementModel {
    /**
     * Receives the lists, success signals and errors of every method; it is used without a null
     * check, so the constructor needs a real presenter.
     */
    private IObjectManagementPresenter mIObjectManagementPresenter;
    private ClassDetailDaoHelper classDetailDaoHelper = ClassDetailDaoHelper.getInstance();
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
    /**
     * Made once in the constructor and reused by dataProcessing for every sort.
     */
    private PinyinStudentComparator pinyinStudentComparator;

    public ObjectManagementModel(IObjectManagementPresenter mIObjectManagementPresenter) {
        this.mIObjectManagementPresenter = mIObjectManagementPresenter;
        pinyinStudentComparator = new PinyinStudentComparator();
    }

    @Override
    public void getClassAndGroupList() {
        // Builds one flat list that mixes header rows with data rows, in the order the presenter
        // is meant to show them.
        new AbstractRxAsyncTask<ArrayList<GroupBean>>() {

            @Override
            protected ArrayList<GroupBean> call() {
                ArrayList<GroupBean> resList = new ArrayList<>();
                ArrayList<ClassDetail> originList = classDetailDaoHelper.queryClassList(false);
                ArrayList<GroupBean> list = new ArrayList<>();
                ArrayList<GroupBean> buildList = new ArrayList<>();
                ArrayList<GroupBean> groupList = new ArrayList<>();
                ArrayList<GroupBean> schoolClassList = new ArrayList<>();
                ArrayList<GroupBean> schoolGradeList = new ArrayList<>();
                int totalStuCount = 0;
                if (null != originList) {
                    for (int i = 0; i < originList.size(); i++) {
                        GroupBean groupBean = new GroupBean();
                        ClassDetail detail = originList.get(i);
                        groupBean.setClassbuildName(detail.getClassName());
                        groupBean.setGroupId(detail.getClassId());
                        groupBean.setClassType(detail.getClassType());

                        // Each class goes into one bucket by classType. Types 0 and 3 become
                        // groupType 2 rows. Type 1 becomes groupType 3, type 2 becomes 5, type 4
                        // becomes 7, and type 11 becomes groupType 2 in its own bucket. Any other
                        // classType matches no case and is left out of the result.
                        switch (detail.getClassType()) {
                            case 0:
                            case 3:
                                groupBean.setGroupType(2);
                                // Only types 0 and 3 add to totalStuCount. For example, classes of
                                // 30 and 25 give 55 on the leading all row, while groups, school
                                // classes, grades and type 11 rows do not count.
                                totalStuCount += detail.getMemberNum();
                                groupBean.setClassbuildStuCount(detail.getMemberNum());
                                list.add(groupBean);
                                break;
                            case 1:
                                groupBean.setGroupType(3);
                                // For type 1, the stored member number is ignored and the count is
                                // the number of relation rows for that class id; three relations
                                // give a count of 3.
                                int size = classStudentRelationDaoHelper.queryList(detail.getClassId()).size();
                                groupBean.setClassbuildStuCount(size);
                                groupList.add(groupBean);
                                break;
                            case 2:
                                groupBean.setGroupType(5);
                                groupBean.setClassbuildStuCount(detail.getMemberNum());
                                schoolClassList.add(groupBean);
                                break;
                            case 4:
                                groupBean.setGroupType(7);
                                groupBean.setClassbuildStuCount(detail.getMemberNum());
                                schoolGradeList.add(groupBean);
                                break;
                            case 11:
                                groupBean.setGroupType(2);
                                groupBean.setClassbuildStuCount(detail.getMemberNum());
                                buildList.add(groupBean);
                                break;
                        }
                    }

                }

                // Output order is fixed. First comes the all row with id 0, then a groupType 0
                // header and the type 0/3 classes. Next, a header and the type 11 classes are
                // added only when any exist. The school class and grade sections follow, only for
                // the isLianYunKeApp role. Last comes a groupType 1 header with the type 1 groups.
                // Header rows carry only a groupType and sometimes a name.
                GroupBean all = new GroupBean();
                all.setClassbuildName("\u5168\u90e8");
                all.setGroupId(0);
                all.setGroupType(2);
                all.setClassbuildStuCount(totalStuCount);
                GroupBean classType = new GroupBean();
                classType.setGroupType(0);
                classType.setClassbuildName("  \u73ed\u7ea7");
                GroupBean groupType = new GroupBean();
                groupType.setGroupType(1);
                resList.add(all);
                resList.add(classType);
                resList.addAll(list);
                if (!buildList.isEmpty()) {
                    GroupBean BUILD_TITLE = new GroupBean();
                    BUILD_TITLE.setGroupType(0);
                    BUILD_TITLE.setClassbuildName("  \u54cd\u5e94\u81ea\u5efa\u7ec4");
                    resList.add(BUILD_TITLE);
                    resList.addAll(buildList);
                }
                // For this role, both headers (groupType 4 and 6) are added even when their lists
                // are empty, unlike the type 11 header above.
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    GroupBean schoolclass = new GroupBean();
                    schoolclass.setGroupType(4);
                    resList.add(schoolclass);
                    resList.addAll(schoolClassList);

                    GroupBean schoolGrade = new GroupBean();
                    schoolGrade.setGroupType(6);
                    resList.add(schoolGrade);
                    resList.addAll(schoolGradeList);

                }
                // The group header is always added, so the list ends with it even when there are
                // no type 1 groups.
                resList.add(groupType);
                resList.addAll(groupList);

                return resList;
            }

            @Override
            protected void onResult(ArrayList<GroupBean> result) {
                mIObjectManagementPresenter.callBackClassList(result);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
            }
        }.execute();
    }


    @Override
    public void queryAll() {
        // Loads every relation row. The result is reported with group id 0 and type 2, the same id
        // and groupType as the all row built in getClassAndGroupList.
        new AbstractRxAsyncTask<ArrayList<Student>>() {

            @Override
            protected ArrayList<Student> call() {
                ArrayList<ClassStudentRelation> originalList = ClassStudentRelationDaoHelper.getInstance().queryAll();
                return dataProcessing(originalList);
            }

            @Override
            protected void onResult(ArrayList<Student> result) {
                mIObjectManagementPresenter.queryCallBackStudentList(0, result, 2);
            }
        }.execute();
    }

    @Override
    public void queryByGroupId(long groupId, int type) {
        new AbstractRxAsyncTask<ArrayList<Student>>() {

            @Override
            protected ArrayList<Student> call() {
                // groupId and type are handed back to the presenter unchanged along with the
                // sorted students of that class.
                ArrayList<ClassStudentRelation> originalList = ClassStudentRelationDaoHelper.getInstance().queryList(groupId);
                return dataProcessing(originalList);
            }

            @Override
            protected void onResult(ArrayList<Student> result) {
                mIObjectManagementPresenter.queryCallBackStudentList(groupId, result, type);
            }
        }.execute();
    }

    /**
     * Returns the ids of newList that are absent from originList by removing them from newList
     * itself, so the list passed in is changed and returned. For example, origin [1,2,3] and new
     * [2,3,4] give [4]; with the arguments swapped the result is [1].
     */
    public ArrayList<Long> doHandleIds(ArrayList<Long> originList, ArrayList<Long> newList) {

        newList.removeAll(originList);
        return newList;
    }

    /**
     * Takes the Student from each relation in order. A null input gives an empty list, which sorts
     * to itself.
     */
    public ArrayList<Student> dataProcessing(ArrayList<ClassStudentRelation> originalList) {
        ArrayList<Student> list = new ArrayList<>();
        if (null != originalList) {
            for (int i = 0; i < originalList.size(); i++) {
                Student student = originalList.get(i).getStudent();
                list.add(student);
            }
        }
        //按拼音排序
        Collections.sort(list, pinyinStudentComparator);
        return list;
    }

    @Override
    public void changeStudentList(final long groupId, final ArrayList<Long> originList, final ArrayList<Long> newList) {
        // The request bean is created outside the task so that call() can fill it and onResult can
        // send it.
        final UpdateClassRequestBean updateClassRequestBean = new UpdateClassRequestBean();
        new AbstractRxAsyncTask<String>() {
            // These two lists hold the differences computed in call(). The HTTP success callback
            // later reads them to update the local relation table.
            private ArrayList<Long> requestAddIds;
            private ArrayList<Long> requestDeleteIds;

            @Override
            protected String call() {
                ZhLog.log("原来数据:" + originList.toString());
                ZhLog.log("新数据:" + newList.toString());

                // Four copies are needed because doHandleIds changes its second argument. Without
                // them, the caller's lists would be altered and the second difference would run on
                // an already reduced list. For example, origin [1,2] and new [2,3] give adds [3]
                // and deletes [1].
                ArrayList<Long> originListOrgin = new ArrayList();
                originListOrgin.addAll(originList);
                ArrayList<Long> newListNew = new ArrayList();
                newListNew.addAll(newList);
                ArrayList<Long> originListOrgin2 = new ArrayList();
                originListOrgin2.addAll(originList);
                ArrayList<Long> newListNew2 = new ArrayList();
                newListNew2.addAll(newList);
                requestAddIds = doHandleIds(originListOrgin, newListNew);
                ZhLog.log("添加ids:" + requestAddIds.toString());
                requestDeleteIds = doHandleIds(newListNew2, originListOrgin2);
                ZhLog.log("删除ids:" + requestDeleteIds.toString());
                // Both difference lists go to the server in one PUT; ids present in both the old
                // and new lists appear in neither.
                updateClassRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
                updateClassRequestBean.setClassId(groupId);
                updateClassRequestBean.setAddIds(requestAddIds);
                updateClassRequestBean.setDelIds(requestDeleteIds);
                return "success";
            }

            @Override
            protected void onResult(String result) {
                // The PUT is sent from onResult, only after call() has filled the bean.
                String baseUrl = "/api/v1/custom/class";
                HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                        baseUrl, updateClassRequestBean, new BaseRequestCallBack<String>() {
                            @Override
                            public void successCallBack(String callbackJson) {

                                // The local table is changed only after the server accepted the
                                // edit, and in a new task. Each added id gets a relation row; each
                                // removed id is deleted using a relation object with the same
                                // class id, student id and operate value 2.
                                new AbstractRxAsyncTask<String>() {
                                    @Override
                                    protected String call() {
                                        ZhLog.log("创建成功");
                                        if (requestAddIds.size() > 0) {
                                            for (long id : requestAddIds) {
                                                ClassStudentRelation classStudentRelation = new ClassStudentRelation();
                                                classStudentRelation.setClassId(groupId);
                                                classStudentRelation.setStuId(id);
                                                classStudentRelation.setOperate(2);
                                                ClassStudentRelationDaoHelper.getInstance().insertItem(classStudentRelation);
                                                ZhLog.log("添加成功groupid:" + groupId + " id:" + id);
                                            }
                                        }
                                        if (requestDeleteIds.size() > 0) {
                                            for (long id : requestDeleteIds) {
                                                ClassStudentRelation classStudentRelation = new ClassStudentRelation();
                                                classStudentRelation.setClassId(groupId);
                                                classStudentRelation.setStuId(id);
                                                classStudentRelation.setOperate(2);
                                                ClassStudentRelationDaoHelper.getInstance().deleteItem(classStudentRelation);
                                                ZhLog.log("删除成功" + id);
                                            }
                                        }
                                        return "success";
                                    }

                                    @Override
                                    protected void onResult(String s) {
                                        // The presenter hears of success only after every local
                                        // insert and delete has run.
                                        mIObjectManagementPresenter.addOrDeleteStudentSuccess();
                                    }
                                }.execute();

                            }

                            @Override
                            public void failedCallBack(int errorCode, String errorMsgJson) {
                                // On failure no local rows are touched; the error goes to the
                                // shared error handler and then to the presenter.
                                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsgJson, getHttpMsg(), null);
                                mIObjectManagementPresenter.callBackError(errorCode, errorMsgJson);
                                ZhLog.log("创建失败:" + errorCode + " msg:" + errorMsgJson);
                            }
                        });
            }

        }.execute();

    }

    @Override
    public void deleteGroupById(long groupId) {
        // The user id and class id travel in the query string, so the DELETE carries no body.
        String baseUrl = "/api/v1/custom/class?userId=" + ClassRoomConfig.getInstance().getUserId() + "&classId=" + groupId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE,
                baseUrl, null, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(final String callbackJson) {
                        new AbstractRxAsyncTask<String>() {
                            @Override
                            protected String call() {
                                ZhLog.log("删除成功:" + callbackJson);
                                // After the server succeeds, the class row is removed first and
                                // then all its student relations, and only then is the presenter
                                // told. A failed request leaves local data as it was.
                                ClassDetailDaoHelper.getInstance().deleteClassById(groupId);
                                ClassStudentRelationDaoHelper.getInstance().deleteClassRelationByClassId(groupId);
                                return "success";
                            }

                            @Override
                            protected void onResult(String result) {
                                mIObjectManagementPresenter.deleteGroupSuccess();
                            }
                        }.execute();

                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsgJson) {
                        ZhLog.log("删除失败:code" + errorCode + "   msg:" + errorMsgJson);
                        mIObjectManagementPresenter.deleteGroupError(errorCode, errorMsgJson);
                    }
                });
    }

    @Override
    public void setStuMarkStatus(long userId, boolean status) {
        String url;
        // A true status calls the add-attention endpoint and false calls the remove one. Both are
        // keyed by the teacher's user id and send the single student id as a one-element list
        // body.
        if (status) {//表示，关注学生
            url = String.format(Locale.ROOT, "/api/v1/teacherStudentRelation/addAttentionStudents/teacherId/%d", ClassRoomConfig.getInstance().getUserId());
        } else {//表示，取消关注学生
            url = String.format(Locale.ROOT, "/api/v1/teacherStudentRelation/removeAttentionStudents/teacherId/%d", ClassRoomConfig.getInstance().getUserId());
        }
        ArrayList<Long> list = new ArrayList<>();
        list.add(userId);
        HLog.d("ObjectManagementModel", "关注、取消关注学生url：" + url + " 学生： " + list);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, list,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean callbackJson) {
                        HLog.d("ObjectManagementModel", "关注、取消关注学生成功code: " + callbackJson.getCode() + "msg: " + callbackJson.getMsg());
                        // Progress is hidden on every outcome before the response code is checked.
                        mIObjectManagementPresenter.hideProgress();
                        // A delivered response can still carry an error code. Only 200 reports
                        // success and updates the local attention flag; any other code goes to
                        // callBackError with the server's message.
                        if (callbackJson.getCode() == 200) {
                            mIObjectManagementPresenter.stuMarkStatusSuccess(userId, status);
                            StudentDaoHelper.getInstance().updateStudentAttention(userId, status);
                        } else {
                            mIObjectManagementPresenter.callBackError(callbackJson.getCode(), callbackJson.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsgJson) {
                        HLog.d("ObjectManagementModel", "关注、取消关注学生失败code: " + errorCode + "msg: " + errorMsgJson);
                        mIObjectManagementPresenter.hideProgress();
                        mIObjectManagementPresenter.callBackError(errorCode, errorMsgJson);
                    }
                });

    }

    @Override
    public void addBuildSelfGroup(final String className, final long classId, final int adapterPosition) {
        // The same POST creates a group when classId is 0 and renames the existing group
        // otherwise. adapterPosition is only used in the rename branch.
        BuildSelfRequestBean buildSelfRequestBean = new BuildSelfRequestBean();
        buildSelfRequestBean.setClassName(className);
        buildSelfRequestBean.setClassId(classId);
        buildSelfRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        ZhLog.log("修改自建:" + GsonUtil.toJsonStr(buildSelfRequestBean));
        String baseUrl = "/api/v1/custom/class";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                baseUrl, buildSelfRequestBean, new BaseRequestCallBack<BuildSelfResponseBean>() {
                    @Override
                    public void successCallBack(final BuildSelfResponseBean callbackJson) {
                        mIObjectManagementPresenter.hideProgress();
                        if (callbackJson.getCode() == 200) {
                            // On create, the response's data field is taken as the new class id.
                            // The row is stored with classType 1, the type that
                            // getClassAndGroupList files under groups, and with adapter position
                            // 0.
                            if (classId == 0) {
                                long data = callbackJson.getData();
                                ClassDetail classDetail = new ClassDetail();
                                classDetail.setClassName(className);
                                classDetail.setClassType(1);
                                classDetail.setAdapterPosition(0);
                                classDetail.setClassId(data);
                                ClassDetailDaoHelper.getInstance().insert(classDetail);

                                // Listeners learn of the new group from this broadcast; the
                                // presenter gets no success call for it.
                                ContextMessage.sendMsg("add_buildself_group_success", classDetail);

                            } else {
                                //update
                                ClassDetail classDetail = classDetailDaoHelper.queryClassDetailById(classId);
                                // On rename, the stored row is loaded, renamed and saved. The
                                // caller's adapterPosition is set only after the save, on the
                                // object that is broadcast.
                                classDetail.setClassName(className);
                                classDetailDaoHelper.update(classDetail);
                                classDetail.setAdapterPosition(adapterPosition);
                                ContextMessage.sendMsg("add_buildself_group_success", classDetail);
                            }

                        } else {
                            // A non-200 code leaves the local store unchanged and passes the
                            // server's code and message to the presenter.
                            mIObjectManagementPresenter.callBackError(callbackJson.getCode(), callbackJson.getMsg());
                        }

                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsgJson) {
                        mIObjectManagementPresenter.hideProgress();
                        mIObjectManagementPresenter.callBackError(errorCode, errorMsgJson);

                    }
                });
    }
}

/*
 * Backs course-teacher management screens with LiveData: listing the teachers already invited to a
 * course, removing one, inviting more, and searching schools and teachers. Each method passes a
 * request and two callbacks to CreateTeacherReqManager or ShareCourseReqManager. On success a
 * callback writes its result into one LiveData field; on failure it shows the message as a short
 * toast and leaves every field as it was.
 */
package com.xh.makecenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.CreateTeacherBean
import com.xh.makecenter.bean.InviteTeacherReqBean
import com.xh.makecenter.bean.QuerySchoolResBean
import com.xh.makecenter.bean.QueryTeacherResBean
import com.xh.makecenter.bean.RemoveTeacherReqBean
import com.xh.makecenter.bean.SchoolBean
import com.xh.makecenter.bean.TeacherBean
import com.xh.makecenter.manager.CreateTeacherReqManager
import com.xh.makecenter.manager.ShareCourseReqManager

class ManageCreateTeacherViewModel : ViewModel() {

    companion object {
        private const val TAG = "ManageCreateTeacherViewModel"
    }

    val mInvitedTeacherBeanList = MutableLiveData<List<CreateTeacherBean>>()

    /**
     * Holds the id of the teacher just removed, not a status code, so observers can drop that
     * entry from their own list.
     */
    val mRemoveTeacherResult = MutableLiveData<Int>()
    val mInviteTeacherResult = MutableLiveData<String>()
    val mQueryTeacherList = MutableLiveData<List<TeacherBean>>()
    val mQuerySchoolList = MutableLiveData<List<SchoolBean>>()

    /**
     * 查询课程已邀请的老师列表
     */
    fun queryInvitedTeacherList(courseNo: String) {
        CreateTeacherReqManager.queryCreateTeacherList(courseNo, {
            mInvitedTeacherBeanList.value = it
        }, {
            ToastUtils.showShort(it)
        })
    }

    /**
     * 从课程的老师列表中移除某一老师
     */
    fun removeCreateTeacher(courseNo: String, teacherId: Int) {
        // The single id goes into teacherIds as a string, since that request field takes a string.
        CreateTeacherReqManager.removeCreateTeacher(courseNo, RemoveTeacherReqBean(teacherIds = "$teacherId"), {
            mRemoveTeacherResult.value = teacherId
        }, {
            ToastUtils.showShort(it)
        })
    }

    /**
     * 邀请老师
     */
    fun inviteCreateTeacher(courseNo: String, teacherIds: String) {
        CreateTeacherReqManager.inviteCreateTeacher(InviteTeacherReqBean(courseNo = courseNo, userIds = teacherIds), {
            // Echoes the ids string that was sent rather than anything from the response.
            mInviteTeacherResult.value = teacherIds
        }, {
            ToastUtils.showShort(it)
        })
    }


    /**
     * 搜索学校列表
     */
    fun queryShareSchoolList(name: String) {
        // A null response posts null rather than an empty list, so observers must handle null.
        ShareCourseReqManager.querySchoolList(name, successInvoke = {
            mQuerySchoolList.value = it?.content
        }, failureInvoke = {
            ToastUtils.showShort(it)
        })
    }

    /**
     * 搜索老师列表
     */
    fun queryTeacherList(page: Int, keyword: String) {
        // Each page replaces mQueryTeacherList; earlier pages are not kept here.
        ShareCourseReqManager.queryTeacherList(page = page, keyword = keyword, {
            mQueryTeacherList.value = it?.content
        }, {
            ToastUtils.showShort(it)
        })
    }
}

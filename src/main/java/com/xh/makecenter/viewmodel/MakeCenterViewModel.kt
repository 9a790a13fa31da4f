/*
 * Exposes the make-center screens' data as LiveData fields. Each public method starts a network
 * request or a cache lookup through helper singletons and writes the outcome into its paired
 * field, which the UI observes. Failures are shown as toasts instead of being posted, except for
 * the course list, which posts null. Course-list paging is kept in mCurrPage and mTotalElements,
 * so refresh and load-more calls share that state. The subject and class-type choosers read cached
 * filter lists first, fetch only when the cache is empty, and then call themselves once more to
 * publish the result.
 */
package com.xh.makecenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.communits.FilterItemsAbilitiesHelper
import com.xh.makecenter.bean.CopyCourseAndLecture
import com.xh.makecenter.bean.CreateCourseReqBean
import com.xh.makecenter.bean.CreateLectureReqBean
import com.xh.makecenter.bean.EditCourseReqBean
import com.xh.makecenter.bean.EditLectureReqBean
import com.xh.makecenter.helper.CoursePropertyItem
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.bean.StartBean
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.model.CommonCourseNetTask

class MakeCenterViewModel : ViewModel() {

    /**
     * Zero-based page index sent with each course-list request; refresh resets it, and load-more
     * advances it before the call.
     */
    var mCurrPage: Int = 0 //当前页索引
    /**
     * Total count from the last successful course-list response, or 0 when the response is null.
     */
    var mTotalElements: Long = 0 //总条目数

    //-----------------------------------我的课程-----------------------------------------------

    //我的课程列表
    val myCourseList: MutableLiveData<List<CourseLibEntity>> = MutableLiveData()

    //我的课程列表
    fun queryMyCourseList(isRefresh: Boolean) {
        // Refresh asks for page 0 again; load-more moves to the next page and shows the progress
        // dialog.
        if (isRefresh) {
            mCurrPage = 0
        } else {
            mCurrPage++
            CommonDialogHelper.getInstance().showProgress()
        }
        CommonCourseNetTask.getMyCourseList(mCurrPage, { courseLibBean ->
            mTotalElements = courseLibBean?.totalElements ?: 0
            // Posts only the page just fetched, not an accumulated list, so observers must append
            // pages themselves on load-more.
            myCourseList.value = courseLibBean?.content
            CommonDialogHelper.getInstance().hideProgress()
        }, {
            CommonDialogHelper.getInstance().hideProgress()
            // Posting null lets observers end their loading state even though no data came back.
            myCourseList.value = null
            if (!isRefresh) {
                // Undoes the earlier increment so the next load-more asks for the same page again;
                // for example, page 2 moved to 3, the request failed, and the index returns to 2.
                mCurrPage--
            }
            ToastUtils.showShort(it)
        })
    }

    //-----------------------------------课程创建编辑----------------------------------------------

    //课程创建编辑结果
    val createEditCourseResult: MutableLiveData<String> = MutableLiveData()

    //创建课程
    fun createCourse(reqBean: CreateCourseReqBean) {
        MakeCenterReqManager.createCourse(reqBean, { respBean ->
            createEditCourseResult.value = respBean?.courseNo
        }, {
            ToastUtils.showShort(it)
        })
    }

    //编辑课程
    fun editCourse(courseNo: String, reqBean: EditCourseReqBean) {
        MakeCenterReqManager.editCourse(courseNo, reqBean, {
            // Posts the given course number, so create and edit observers receive the same kind of
            // value.
            createEditCourseResult.value = courseNo
        }, {
            ToastUtils.showShort(it)
        })
    }

    //--------------------------------------创建课次----------------------------------------------

    //创建课次结果
    val createLectureResult: MutableLiveData<CreateLectureReqBean> = MutableLiveData()

    //创建课次
    fun createLecture(reqBean: CreateLectureReqBean) {
        MakeCenterReqManager.createLecture(reqBean, {
            // The success callback's argument is ignored; the request bean itself is posted so
            // observers know what was created.
            createLectureResult.value = reqBean
        }, {
            ToastUtils.showShort(it)
        })
    }

    //--------------------------------------编辑课次----------------------------------------------

    //编辑课次结果
    val editLectureResult: MutableLiveData<EditLectureReqBean> = MutableLiveData()

    //编辑课次
    fun editLecture(lectureNo: String, reqBean: EditLectureReqBean) {
        MakeCenterReqManager.editLecture(lectureNo, reqBean, {
            // As with creation, the bean that was sent is posted as the result.
            editLectureResult.value = reqBean
        }, {
            ToastUtils.showShort(it)
        })
    }
    //-------------------------------------------课程学科---------------------------------------------------------

    //课程筛选学科结果
    val onSubjectResult: MutableLiveData<List<FilterItem>> = MutableLiveData()

    //选择课程学科
    fun choiceSubject(isQueried: Boolean = false) {
        val subject = FilterItemsAbilitiesHelper.getInstance().getAbilities()
        // isQueried is true only on the re-entry after a fetch, so the list is posted then even if
        // it is still empty, which stops the method from fetching in a loop.
        if (isQueried || !(subject == null || subject?.size == 0)) {
            onSubjectResult.value = subject
        } else {
            CommonDialogHelper.getInstance().showProgress()
            // On success the recursive call reads the cached abilities again rather than using
            // data from the callback.
            FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(object : FilterItemsAbilitiesHelper.ICallBackSubjectListener {
                override fun callBackHasError(code: Int, msg: String) {
                    ToastUtils.showShort("获取学科列表失败 code=$code msg=$msg")
                    CommonDialogHelper.getInstance().hideProgress()
                }

                override fun success() {
                    CommonDialogHelper.getInstance().hideProgress()
                    choiceSubject(true)
                }
            })
        }
    }

    //----------------------------------年级-----------------------------------------------

    //课程筛选年级结果
    val onGradeResult: MutableLiveData<List<StartBean.Data.GradeDTO>> = MutableLiveData()

    //选择年级
    fun choiceGrade() {
        var currGradeList = MakeFilterHelper.currGradeList
        // Grades are never fetched here; with a null or empty cache nothing is posted and
        // observers keep their previous value.
        if (currGradeList != null && currGradeList?.size!! > 0) {
            onGradeResult.value = currGradeList
        }
    }

    //----------------------------------课程类型-----------------------------------------------

    //课程筛选班型结果
    val onTypeResult: MutableLiveData<List<CoursePropertyItem>> = MutableLiveData()

    //选择班型
    fun choiceType(isQueried: Boolean = false) {
        val currTypeList = MakeFilterHelper.currTypeList
        if (isQueried || !(currTypeList == null || currTypeList.size == 0)) {
            onTypeResult.value = currTypeList
        } else {
            CommonDialogHelper.getInstance().showProgress()
            // Requests the "classify" property codes; the recursive call with true then reads them
            // back from MakeFilterHelper.currTypeList.
            MakeFilterHelper.getCoursePropertyCode("classify", {
                CommonDialogHelper.getInstance().hideProgress()
                choiceType(true)
            }, {
                ToastUtils.showShort(it)
                CommonDialogHelper.getInstance().hideProgress()
            })
        }
    }

    //------------------------------------------课次复制---------------------------------------------------------

    //课次复制结果
    val copyCourseAndLectureResult: MutableLiveData<String> = MutableLiveData()

    //课次复制
    fun copyCourseAndLecture(reaBean: CopyCourseAndLecture) {
        MakeCenterReqManager.copyCourseAndLecture(reaBean, {
            // An empty string is posted only as a completion signal and carries no data.
            copyCourseAndLectureResult.value = ""
        }, {
            ToastUtils.showShort(it)
        })
    }

    //--------------------------------我的试卷----错误未更正的消息数量----------------------------------

    //查询我的试卷数量
    val mQueryMyErrorNumResult: MutableLiveData<Int> = MutableLiveData()

    //查询我的试卷数量
    fun queryMyErrorMessageNum() {
        MakeCenterReqManager.queryMyErrorMessageNum({
            // Posts the count delivered by the request manager unchanged.
            mQueryMyErrorNumResult.value = it
        }, {
            ToastUtils.showShort(it)
        })
    }

    companion object {
        private const val TAG = "MakeCenterViewModel"
    }
}

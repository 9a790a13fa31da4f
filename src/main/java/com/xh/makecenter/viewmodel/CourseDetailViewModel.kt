/*
 * Exposes course detail and lecture refresh outcomes to observers as LiveData. Each method
 * forwards to CourseDetailReqManager and writes the callback result into its matching field, so
 * the callbacks must arrive on the main thread for the value assignments.
 */
package com.xh.makecenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.RefreshLectureReqBean
import com.xh.makecenter.manager.CourseDetailReqManager
import com.xh.smartclasstch.courselib.entity.CourseLibEntity

class CourseDetailViewModel : ViewModel() {
    val mCourseLibEntity = MutableLiveData<CourseLibEntity>()
    val mRefreshLectureResult = MutableLiveData<Boolean>()

    fun queryCourseDetail(courseNo: String) {
        CourseDetailReqManager.getCourseDetail(
            courseNo, 0,
            {
                mCourseLibEntity.value = it
            },
            {
                // Failure publishes null, so observers must handle a null entity, and then shows
                // the error message.
                mCourseLibEntity.value = null
                ToastUtils.showShort(it)
            }
        )
    }

    fun refreshLecture(refreshLectureReqBean: RefreshLectureReqBean) {
        CourseDetailReqManager.postRefreshLecture(refreshLectureReqBean,
            {
                mRefreshLectureResult.value = true
            },
            {
                // Failure only shows a toast, so mRefreshLectureResult keeps its previous value.
                ToastUtils.showShort(it)
            }
        )
    }
}

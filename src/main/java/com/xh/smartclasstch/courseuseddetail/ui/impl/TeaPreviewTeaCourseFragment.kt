/*
 * Shows a read-only preview of one desktop's tasks by reusing the layout and hooks of
 * CourseChildInfoFragment. getBundleData takes classroom, desktop and intro values from the
 * arguments and turns on the app-wide preview flag in ClassRoomConfig, and onDestroy turns it off
 * again. initView hides the editing controls, shows today's date and the statistics area, loads
 * the desktop's tasks from the local database in ascending order and shows the intro only when it
 * has content. Task clicks arrive through onMsgEvent and go to the presenter. The enter* overrides
 * launch task viewers, and each one adds class_task_preview=true to the intent.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.comm.utils.TimeUtil
import com.xh.common.constants.ActivityLaunchHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.helper.TaskActLaunchHelper
import com.xh.makecenter.bean.EditCourseBean
import com.xh.smartclasstch.courseuseddetail.presenter.impl.TeaPreviewTeaCoursePresenter
import java.util.Date

class TeaPreviewTeaCourseFragment : CourseChildInfoFragment(){

    private var classroomName: String? = ""
    private var mClassroomId: String? = null
    private var mDeskTopId: String? = null
    private var editCourseBean: EditCourseBean? = null
    override fun layoutId(): Int {
        return super.layoutId()
    }

    override fun getBundleData() {
        // The flag lives on the ClassRoomConfig singleton, so it stays true from here until
        // onDestroy resets it.
        ClassRoomConfig.getInstance().isPreviewMode = true
        classroomName = arguments?.getString("classroomName")
        mClassroomId = arguments?.getString("classroomId")
        editCourseBean  = arguments?.getParcelable<EditCourseBean>("intro")
        mDeskTopId = arguments?.getString("desktopId")
    }



    override fun initView() {
        super.initView()
        swipeClassRoomView.isEnabled = false
        llPreviewCourse.visibility = View.GONE
        tvTeaPreviewTip.visibility = View.VISIBLE
        tvExchange.visibility = View.GONE
        swStudyOrder.visibility = View.GONE
        ivTip.visibility = View.GONE
        iv_back.visibility = View.GONE
        //隐藏加号
        tvAddStu.visibility = View.GONE
        tvSetTime.visibility = View.GONE

        //设置学细统计View 可见
        llData.visibility = View.VISIBLE

        ivStudyOrderTip.visibility = View.GONE

        // The listeners are cleared so these views ignore taps, even though tvDate stays visible.
        tvDate.setOnClickListener(null)
        tvAddStu.setOnClickListener(null)
        tvSetTime.setOnClickListener(null)
        // A missing classroom name shows as an empty label instead of the text "null".
        tvName.text=classroomName ?: ""
        //设置学习人数统计View 可见
        llData.visibility = View.VISIBLE
        tvDate.visibility = View.VISIBLE

        // The date shown comes from the device clock at view creation, not from the course.
        tvDate.text = TimeUtil.getMonth2DayFromDate(Date(System.currentTimeMillis()))

        initTaskList()
        setPreViewCourseIntro(editCourseBean)
    }
    private fun setPreViewCourseIntro(editCourseBean: EditCourseBean?){
        // A field counts only if it is non-empty both raw and after trimming. For example, with
        // intro "   " and null attachments, both checks fail and tvDescInfo is hidden. With intro
        // "   " and attachments "a.pdf", the view is shown.
        if (editCourseBean != null &&
                ((!TextUtils.isEmpty(editCourseBean.intro)&&!TextUtils.isEmpty(editCourseBean.intro?.trim()))
                        || (!TextUtils.isEmpty(editCourseBean.attachments) && !TextUtils.isEmpty(
                        editCourseBean.attachments?.trim()
                )))){
            tvDescInfo.visibility = View.VISIBLE
            tvDescInfo.setIntroAndAttachments(editCourseBean.intro, editCourseBean.attachments,true)
        }else{
            tvDescInfo.visibility = View.GONE
        }
    }

    override fun initPresenter(): TeaPreviewTeaCoursePresenter {
        return TeaPreviewTeaCoursePresenter(this)
    }

    override fun onMsgEvent(action: String?, item: Any?) {
        super.onMsgEvent(action, item)
        if(TextUtils.equals(action, "classroom_item_click")){
            // This action assumes the item is a TaskDetail.
            val taskDetail = item as TaskDetail
            // Tasks of type 31 get a toast and never reach the presenter.
            if (taskDetail.taskType.toInt() == 31){
                ToastUtils.showShort("该任务不支持预览")
                return
            }
            presenter.taskClickToDetail(item, true)
        }
    }

    override fun enterCloudBeanActivity(bundle: Bundle) {
        val intent = Intent()
        // The incoming bundle is nested under the key "bundle" rather than being passed as a
        // separate argument, as the PDF and PPT launches do.
        intent.putExtra("class_task_preview",true)
        intent.putExtra("bundle", bundle)
        ActivityLaunchHelper.jump("TeaCloudBeanActivity", intent)
    }

    override fun enterPdfActivity(bundle: Bundle) {
        val intent = Intent()
        intent.putExtra("class_task_preview",true)
        TaskActLaunchHelper.jumpPdfActivity(intent, bundle)
    }

    override fun enterCwpActivity(resourceInfo: ResourceInfo, fromPrepareDeskTop: Boolean, taskStatus: Int, isAutoSyn: Boolean) {
        HLog.d("CourseChildPrepareFragment","进入课件：taskStatus：  ${taskStatus} isAutoSyn：${isAutoSyn}")
        val intent = Intent()
        intent.putExtra("class_task_preview",true)
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, true,taskStatus, isAutoSyn, intent, context)
    }

    override fun enterRecordSoundActivity(bundle: Bundle) {
        val intent = Intent()
        intent.putExtra("class_task_preview",true)
        TaskActLaunchHelper.jumpRecordSoundActivity(intent, bundle,this)
    }

    override fun enterPptDisplayActivity(bundle: Bundle) {
        val intent = Intent()
        intent.putExtra("class_task_preview",true)
        TaskActLaunchHelper.jumpPptDisplayActivity(intent, bundle)
    }
    /**
     * 按升序查询任务列表
     */
    private fun initTaskList() {
        // Tasks are read for mDeskTopId from the local DAO and passed straight to the parent's
        // adapter callback.
        val taskList = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(mDeskTopId)
        callBackTaskListToUpdateAdapter(taskList)
    }

    override fun onDestroy() {
        // The flag is cleared before super.onDestroy, so it is reset even if the parent's teardown
        // does further work.
        ClassRoomConfig.getInstance().isPreviewMode = false
        super.onDestroy()
    }

}

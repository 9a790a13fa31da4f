/*
 * Lets the user set start and end times on the lessons of one course package, either one row at a
 * time or for a batch of selected rows, and switch a row's class closed state. initView reads the
 * package id, sets up the list, wires the adapter's select, close and row-click callbacks to the
 * view model, and then loads the list. A row click or the batch button opens the time dialog.
 * Saving converts the chosen times and submits them, and on success the rows are updated in place
 * and the selection is cleared. isNeedRefresh links the close-toggle callback to the broadcast
 * sent in onDestroy.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import android.text.Html
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xh.business_module.desktophelper.upstate.TimeUtil
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime
import com.xh.smartclasstch.courseuseddetail.adapter.CourseUsedSetTimeAdapter
import com.xh.smartclasstch.courseuseddetail.model.TeaCourseUsedViewModel
import frame.activity.FrameActivity
import kotlinx.android.synthetic.main.activity_layout_course_used_set_time.*

/**
 * 课时管控：设置讲次的起止时间
 */
class CourseUsedSetTimeActivity : FrameActivity() {

    private var courseSetTimeDialog: CourseSetTimeDialog? = null
    // Assigned in initView from the launching bundle; reading it before initView runs throws.
    private lateinit var packageId: String
    var courseUsedSetTimeAdapter = CourseUsedSetTimeAdapter()
    // Set once a close-toggle callback returns; onDestroy reads it to decide whether to notify
    // other pages.
    internal var isNeedRefresh = false

    private val viewModel: TeaCourseUsedViewModel by lazy {
        ViewModelProviders.of(this).get(TeaCourseUsedViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_course_used_set_time
    }

    override fun initView() {
        super.initView()
        // Both the "bundle" extra and its "key_package_id" entry are required; if either is
        // missing, the !! throws a NullPointerException.
        packageId = intent.getBundleExtra("bundle")!!.getString("key_package_id")!!
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "课时管控"

        recycleView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = LinearManagerSpaceItem(16)
        itemDecoration.setNeedFirstSpace(false)
        recycleView.addItemDecoration(itemDecoration)
        (recycleView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false


        recycleView.adapter = courseUsedSetTimeAdapter
        // The adapter is still empty at this point, so the count shows its current size;
        // getCourseList sets it again after loading.
        tvSelectAll.text = "全选(${courseUsedSetTimeAdapter.data.size})"
        courseUsedSetTimeAdapter.setSelectListener(object : CourseUsedSetTimeAdapter.OnSelectListener {
            override fun onSelect(total: Int, isSelectAll: Boolean) {
                updateSelectAll(total, isSelectAll)
            }

            override fun onClassClose(isClosed: Boolean,classroomId:String) {
                viewModel.setCourseClosed(classroomId,isClosed){
                    success,classroomId,isClosed ->
                   isNeedRefresh = true
                    courseUsedSetTimeAdapter.updateClassClose(isClosed,classroomId)
                }
            }

        })
        courseUsedSetTimeAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
            // Quick repeat clicks and offline state both end the handler before any dialog opens.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemChildClickListener
            }
            if (view.id == R.id.llTimeSet) {
                val item = adapter.getItem(position) as ClassRoomDetail
                val selectTask: MutableList<ClassRoomDetail> = arrayListOf(item)
                // -1 marks a time that is not set and is passed to the dialog as 0; e.g. start -1
                // and end 1700 open the dialog with (0, 1700).
                showSetTimeDialog(selectTask, if (item.courseCenterStartTime == -1L) 0 else item.courseCenterStartTime, if (item.courseCenterEndTime == -1L) 0 else item.courseCenterEndTime, "设置时间")
            }
        }
        ivSelectAll.setOnClickListener {
            // Requests the opposite of the icon's current selected state.
            courseUsedSetTimeAdapter.selectAll(!ivSelectAll.isSelected)
        }

        tvSetTime.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }
            val selectTask = courseUsedSetTimeAdapter.getSelectTasks()
            if (selectTask.isEmpty()) {
                ToastUtils.showShort("请先选择讲次")
                return@setOnClickListener
            }
            // A batch edit always starts from empty times (0, 0), whatever times the selected rows
            // already have.
            showSetTimeDialog(selectTask, 0, 0, "批量设置时间")


        }
        getCourseList()

    }

    // Each call builds a new dialog and keeps it in the field so the save callback can dismiss it;
    // maxStartTime and maxEndTime are only the initial values shown.
    private fun showSetTimeDialog(selectTasks: List<ClassRoomDetail>, maxStartTime: Long, maxEndTime: Long, title: String) {
        courseSetTimeDialog = CourseSetTimeDialog(1, title)
        courseSetTimeDialog?.currentTime = maxStartTime
        courseSetTimeDialog?.currentEndTime = maxEndTime
        courseSetTimeDialog?.onStartListener = object : CourseSetTimeDialog.OnStartListener {
            override fun onSaveTime(currentStartTime: Long, currentEndTime: Long) {
                // The dialog is dismissed first and the request is sent afterwards, so it is
                // closed before the network call starts.
                courseSetTimeDialog?.dismissAllowingStateLoss()
                changeCourseTime(selectTasks, currentStartTime, currentEndTime)
            }
        }
        courseSetTimeDialog?.removeAndShowDialog("CourseSetTimeDialog")
    }

    private fun changeCourseTime(selectTasks: List<ClassRoomDetail>, startTime: Long, currentEndTime: Long) {
        val changeTimeList = arrayListOf<ChangeCourseTime>()
        // ChangeCourseTime takes the end time before the start time. A value of 0 or less is sent
        // as -1, meaning not set; any other value goes through TimeUtil first.
        selectTasks.forEach { task ->
            changeTimeList.add(ChangeCourseTime(task.classroomId, if (currentEndTime <= 0) -1 else TimeUtil.getTimeEndTime(currentEndTime), if (startTime <= 0) -1 else TimeUtil.getTimeStartTime(startTime)))
        }
        // On success, the same converted list is applied to the local rows, so the screen does not
        // reload the whole list.
        viewModel.setCourseTime(changeTimeList) {
            ToastUtils.showShortSafe("修改成功")
            // Broadcast under the "course_used_add_stu_success" key so listening pages can react
            // to the time change.
            ContextMessage.sendMsg("course_used_add_stu_success", "")
            courseUsedSetTimeAdapter.updateLimitTime(changeTimeList)
            courseUsedSetTimeAdapter.selectAll(false)
        }
    }

    private fun getCourseList() {
        viewModel.getCourseList(true, packageId, { it ->
            courseUsedSetTimeAdapter.data.clear()
            courseUsedSetTimeAdapter.setNewData(it)
            tvSelectAll.text = "全选(${courseUsedSetTimeAdapter.data.size})"
        }, {

        })
    }

    private fun updateSelectAll(total: Int, isSelectAll: Boolean) {

        ivSelectAll.isSelected = isSelectAll
        // The selected count appears inside a colored font tag that Html.fromHtml renders.
        tvSelectCount.text = Html.fromHtml(String.format("已选择 <font color=#333333>%d</font> 份", total))
        // The checkbox icon follows the isSelected value set just above.
        ivSelectAll.setImageResource(if (ivSelectAll.isSelected) R.mipmap.comm_checkbox_select else R.mipmap.comm_checkbox_default)
    }

    override fun onDestroy() {
        // The refresh message is sent only when a class close state was toggled on this screen.
        if (isNeedRefresh) {
            HLog.d("CourseUsedSetTimeActivity","课程管控开关改变了，通知外层页面刷新下")
            ContextMessage.sendMsg("tea_course_class_status_changed_refresh","")
        }
        super.onDestroy()

    }
}

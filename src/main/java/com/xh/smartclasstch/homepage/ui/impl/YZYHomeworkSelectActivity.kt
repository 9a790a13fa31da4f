/*
 * Lets the user pick a target for a homework task whose parameters arrive as JSON in the launching
 * URI, and then creates that task. The left grid lists the passed-in classes plus one extra entry
 * for the passed-in students, all pre-checked. The right grid lists existing classrooms loaded
 * through the view model. Tapping tvChoiceStudent first creates a classroom from the checked
 * entries and caches it in mCurrentCreateClassDetail, so later taps reuse it. Picking an existing
 * classroom asks for confirmation first. Either path ends in createTask, and exitApp reopens the
 * caller's URI before returning home.
 */
package com.xh.smartclasstch.homepage.ui.impl

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.aiqa.qadetail.util.onNetAndQuickCheckClick
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.ClassDetail
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.itemdecoration.SpaceItemDecoration
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.startpage.StartSchemeHelper
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.ClassRoomAdapter
import com.xh.smartclasstch.adapter.TabClassListAdapter
import com.xh.smartclasstch.homepage.bean.FromYzyHomeworkReviewBean
import com.xh.smartclasstch.homepage.model.impl.YZYHomeworkSelectViewModel
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity
import com.xh.xhcore.common.util.DensityUtil

import frame.activity.FrameActivity
import frame.view.alpha.AlphaImageView
import frame.view.alpha.AlphaTextView

class YZYHomeworkSelectActivity : FrameActivity(){

    override fun getLayoutResId(): Int {
        return R.layout.yzy_homework_select_activity
    }

    /**
     * Resolved on first access and scoped to this activity, so every call below goes to the same
     * view model instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(YZYHomeworkSelectViewModel::class.java)
    }
    private val classRoomAdapter by lazy {
        ClassRoomAdapter("",this, false)
    }
    /**
     * Stays null until initLeftAdapter runs, and the tvChoiceStudent handler dereferences it with
     * !!.
     */
    private var tabClassListAdapter: TabClassListAdapter? = null
    /**
     * Set only by the createClassRoom success callback; while it is non-null, a tap on
     * tvChoiceStudent skips creation and reuses this classroom.
     */
    internal var mCurrentCreateClassDetail: ClassRoomDetail? = null
    /**
     * Filled by getIntentData; every later step reads it, and the task-creating paths assert it
     * with !!.
     */
    private var fromYzyHomeworkReviewBean: FromYzyHomeworkReviewBean? = null

    // Placeholder class id for the entry that stands for the selected students
    private val SPECIAL_CLASS_ID: Long = -3

    override fun initView() {
        super.initView()
        HLog.d("YZYHomeworkSelectActivity","开启YZYHomeworkSelectActivity 页面")
        // Parsing has to succeed before any adapter or request runs; on failure the activity
        // leaves through exitApp without building the lists.
        if(!getIntentData()){
            HLog.d("YZYHomeworkSelectActivity","解析云作业传递过来的参数错误，退出")
            ToastUtils.showShort("解析云作业传递过来的参数错误，退出")
            exitApp()
            return
        }
        // The adapters are set up before the data loads, because getStuClassListInfo pushes its
        // entries straight into tabClassListAdapter.
        initLeftAdapter()
        initRightAdapter()
        getStuClassListInfo()
        getDefaultClassroomList()
        viewModel.getFolderId()
        initClickListener()
        // Pull-to-refresh reloads only the classroom grid; the class and student grid is built
        // once from the intent.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                getDefaultClassroomList()
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the search screen, so the configuration
        // is cleared each time the page shows again.
        ClassRoomConfig.getInstance().clearAllConfig()
    }

    /**
     * Returns true only when the URI has a non-empty dataFromYZYHomeworkReview parameter that Gson
     * turns into a non-null bean; a parse exception is caught and gives false.
     */
    private fun getIntentData(): Boolean{
        intent.data?.let {
            val jsonData = it.getQueryParameter("dataFromYZYHomeworkReview")
            HLog.d("YZYHomeworkSelectActivity", "传递过来的dataFromYZYHomeworkReview： ${jsonData}")
            if(!TextUtils.isEmpty(jsonData)){
                try {
                    fromYzyHomeworkReviewBean = GsonUtil.fromJson(FromYzyHomeworkReviewBean::class.java, jsonData)
                    return fromYzyHomeworkReviewBean != null
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    private fun initClickListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            exitApp()
        }
        findViewById<AlphaImageView>(R.id.yzySearchClassroom).onNetAndQuickCheckClick {
            val intent = Intent(this, SearchClassRoomActivity::class.java)
            intent.putExtra("isFromYZYHomeworkSelectActivity", true)
            startActivity(intent)
        }
        findViewById<AlphaTextView>(R.id.tvChoiceStudent).onNetAndQuickCheckClick {
            fromYzyHomeworkReviewBean?.let {
                // The first successful tap creates a classroom; after that, this branch is skipped
                // and the cached classroom is reused.
                if(mCurrentCreateClassDetail == null){
                    val checkClassIds = tabClassListAdapter!!.getCheckClassIds()
                    if(checkClassIds.isNullOrEmpty()){
                        ToastUtils.showShort("请先选择对象")
                        return@onNetAndQuickCheckClick
                    }
                    // Example: checked ids [101, -3, 205] give studentIds taken from studentList
                    // and studentClassIds [101, 205]; if -3 is unchecked, studentIds stays empty.
                    val specialId = checkClassIds.find { it == SPECIAL_CLASS_ID }
                    val studentIds = arrayListOf<Long?>()
                    if(specialId != null){
                        it.studentList?.let {
                            for (yzyStudent in it) {
                                studentIds.add(yzyStudent.stuId)
                            }
                        }
                    }
                    val studentClassIds = arrayListOf<Long?>()
                    checkClassIds.forEach {
                        if(it != SPECIAL_CLASS_ID){
                            studentClassIds.add(it)
                        }
                    }
                    // On success the new classroom is stored before createTask runs, so a later
                    // tap takes the else branch instead of creating a second classroom.
                    viewModel.createClassRoom(false,
                    studentClassIds, studentIds,
                    it.subject, it.classroomName,
                        successCallback = { classDetail ->
                            mCurrentCreateClassDetail = classDetail
                            createTask(it.taskType, mCurrentCreateClassDetail)
                        }, failedCall = {code,msg->
                            ToastUtils.showShort("$code$msg")
                        })
                }else{
                    // The progress indicator is shown only on this reuse path; the creation path
                    // above shows none before calling createTask.
                    CommonDialogHelper.getInstance().showProgress()
                    createTask(it.taskType, mCurrentCreateClassDetail)
                }
                return@onNetAndQuickCheckClick
            }
            // Reached only when the parsed bean is null.
            ToastUtils.showShort("获取的参数错误")
        }
    }

    /**
     * Does nothing when currentClassDetail is null; taskType 0 selects the PDF task and any other
     * value selects the image task, both sent with the classroom's id and detail.
     */
    internal fun createTask(taskType: Int, currentClassDetail: ClassRoomDetail?){
        currentClassDetail?.let {
            val bClassroomId = it.classroomId
            if(taskType == 0){
                viewModel.createPDFTask(fromYzyHomeworkReviewBean!!, bClassroomId, it)
            }else{
                viewModel.createImageTask(fromYzyHomeworkReviewBean!!, bClassroomId, it)
            }
        }
    }

    /**
     * Three-column grid of the classes and the special student entry; member counts are hidden.
     */
    private fun initLeftAdapter() {
        tabClassListAdapter = TabClassListAdapter().also {
            it.setShowMemberNum(false)
        }
        findViewById<RecyclerView>(R.id.recycleListStu)
            .layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycleListStu)
            .addItemDecoration(SpaceItemDecoration(6, 12))
        findViewById<RecyclerView>(R.id.recycleListStu)
            .adapter = tabClassListAdapter
    }

    /**
     * Two-column grid of existing classrooms, separated by a 14dp transparent divider.
     */
    private fun initRightAdapter() {
        classRoomAdapter.hideOpenIcon()
        findViewById<RecyclerView>(R.id.recycleListClassroom)
            .layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycleListClassroom)
            .addItemDecoration(
                GridDividerItemDecoration(
                    DensityUtil.dp2px(14f),
                    resources.getColor(R.color.color_transparent)
                )
            )
        // Returns early without a dialog when the network check reports no connection.
        classRoomAdapter.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance()
                    .noNetWorkCheck()
            ) {
                return@setOnItemClickListener
            }
            // A null item ends in a thrown NullPointerException rather than no action.
            adapter.getItem(position)?.also {
                showSendConfirmDialog(it as ClassRoomDetail)
            }?: throw NullPointerException("null cannot be cast to non-null type com.xh.responsebean.ClassRoomDetail")
        }
        findViewById<RecyclerView>(R.id.recycleListClassroom)
            .adapter = classRoomAdapter
    }

    private fun showSendConfirmDialog(classRoomDetail: ClassRoomDetail) {
        // The classroom name is wrapped in quotes and styled HTML for the dialog body.
        val s = """<font color='#333333' font-size='26px'>"${classRoomDetail.classroomName}"</font>"""
        CommonNewInstanceDialogHelper.getInstance()
            .setTitle("确定发送至")
            .setMsgContent(s)
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                // Cancel performs no action of its own.
                override fun firstButtonClick() {

                }

                // Uses the classroom picked in the grid and leaves mCurrentCreateClassDetail
                // untouched.
                override fun secButtonClick() {
                    CommonDialogHelper.getInstance().showProgress()
                    createTask(fromYzyHomeworkReviewBean!!.taskType, classRoomDetail)
                }
            })
            .show()
    }

    private fun getStuClassListInfo() {
        fromYzyHomeworkReviewBean?.let {
            // When classList is non-null, the special entry is appended to the bean's own list,
            // not a copy.
            val classIdList = it.classList ?: arrayListOf()
            it.studentList?.let { studentList ->
                if (studentList.isNotEmpty()) {
                    val stuClass = ClassDetail()
                    // Example: three students with the first named "A" give the label "A等3人" and
                    // class id -3.
                    stuClass.className = "${studentList[0].stuName}等${studentList.size}人"
                    stuClass.classId = SPECIAL_CLASS_ID
                    classIdList?.add(stuClass)
                }
            }
            // Every id, the special -3 included, is pre-checked, so by default all targets are
            // selected.
            val defaultList = arrayListOf<Long>()
            for (classDetail in classIdList) {
                defaultList.add(classDetail.classId)
            }
            // The checked ids are set before the data, so items are shown already checked.
            tabClassListAdapter?.setCheckClassIds(defaultList)
            tabClassListAdapter?.setNewData(classIdList)
        }
    }

    /**
     * The refresh spinner is turned on before the request, and both callbacks turn it off.
     */
    private fun getDefaultClassroomList() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .isRefreshing = true
        viewModel.getDefaultClassroomList(successCallback = {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .isRefreshing = false
            classRoomAdapter.setNewData(it)
            if (it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvEmpty)
                    .visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvEmpty)
                    .visibility = View.GONE
            }
        }, failedCall = { code, msg ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .isRefreshing = false
            ToastUtils.showShort("$code$msg")
        })
    }

    /**
     * Handles two messages: entering a classroom detail relays a finish message and closes this
     * screen, while the create message casts its payload to ClassRoomDetail and creates the task
     * there.
     */
    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        if (action == "teacher_enter_classroom_detail") {
            ContextMessage.sendMsg("create_task_and_enter_classroom_finish_search_activity", "")
            finish()
        } else if (action == "create_task_and_enter_classroom") {
            val classroomDetail = `object` as ClassRoomDetail
            CommonDialogHelper.getInstance().showProgress()
            createTask(fromYzyHomeworkReviewBean!!.taskType, classroomDetail)
        }
    }

    /**
     * Returns true for every key, so no key reaches the default handling; Back calls exitApp on
     * its down event only.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) exitApp()
        }
        return true
    }

    /**
     * First reopens the calling app, then resets the start flag, goes to the teacher home and
     * broadcasts tea_home_finish.
     */
    private fun exitApp() {
        backStartApp()
        StartSchemeHelper.setStartComplete(false)
        ContextMessage.goBackToTeaHome()
        ContextMessage.sendMsg("tea_home_finish", "")
    }

    /**
     * fromPackageName is parsed as a URI and opened with ACTION_VIEW; an empty value skips it, and
     * any exception, such as no activity able to handle it, is caught.
     */
    private fun backStartApp() {
        fromYzyHomeworkReviewBean?.also {
            try {
                if(!TextUtils.isEmpty(it.fromPackageName)){
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse(it.fromPackageName)
                    intent.data = content_url
                    ContextCompat.startActivity(this, intent, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Drops the cached classroom and the parsed bean when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCurrentCreateClassDetail = null
        fromYzyHomeworkReviewBean = null
    }


}

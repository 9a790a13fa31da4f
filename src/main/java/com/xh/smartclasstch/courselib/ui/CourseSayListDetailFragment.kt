/*
 * Shows one course's header (name, intro, author line, counts and collect button) and its lecture
 * list inside CourseLibraryDetailActivity, reading the course entity and the type flag from that
 * host. onViewCreated fills the header from the host's cached entity, sets visibility by type,
 * binds the adapter to dataList and then calls refreshCourseDetail. That refresh fetches details,
 * replaces the host's entity, refills the header and list, and selects the first lecture.
 * Selecting a lecture stores its previewClassroomId, tells the adapter and broadcasts the lecture
 * through ContextMessage. The collect button is flipped before its request and reverted on
 * failure.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.adapter.CourseLibSayListAdapter
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.LectureEntity
import com.xh.smartclasstch.courselib.model.CommonCourseNetTask
import com.xh.smartclasstch.courselib.model.CourseLibraryDetailViewModel
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity
import frame.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_course_say_list_layout.*

class CourseSayListDetailFragment : BaseFragment(), View.OnClickListener {

    // Created in initAdapter and later used with !!, so initSelectedData depends on initAdapter
    // having run first, which onViewCreated guarantees by calling it before refreshCourseDetail.
    private var mAdapter: CourseLibSayListAdapter? = null

    private val viewModel: CourseLibraryDetailViewModel by lazy {
        ViewModelProviders.of(this).get(CourseLibraryDetailViewModel::class.java)
    }

    // The adapter holds this same list instance, so refreshCourseDetail clears and refills it in
    // place instead of reassigning it.
    private var dataList: ArrayList<LectureEntity> = arrayListOf()

    // 当前选中的演示教室id
    private var mCurrentClassroomId = ""

    override fun onBaseCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setContentView(inflater.inflate(R.layout.fragment_course_say_list_layout, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity

        tvCourseName.text = courseLibraryDetailActivity.courseLibEntity.name
        tvCollectAll.isSelected = courseLibraryDetailActivity.courseLibEntity.hasCollect == 1
        tvCollectAll.text = if (tvCollectAll.isSelected) "已收藏" else "收藏课程"
        tvUsedAll.setOnClickListener(this)
        tvCollectAll.setOnClickListener(this)
        // The delay lets the TextView lay out first, because layout is null until then; a nonzero
        // ellipsis count on the last line means the intro is truncated, and only then is it made
        // clickable.
        tvDescInfo.postDelayed({
            if (tvDescInfo.layout.getEllipsisCount(tvDescInfo.lineCount - 1) > 0) {
                tvDescInfo.setOnClickListener(this)
            }
        }, 200)
        initCourseHead()
        initAdapter()
        refreshCourseDetail()
    }

    // Called with 0 after a refresh and with the tapped position from the list.
    private fun initSelectedData(position: Int) {
        if (dataList.isEmpty()) return
        val data = dataList[position]

        // Lectures are compared by classroom id, so tapping the current one, or a refresh whose
        // first lecture keeps the same id, sends no second message.
        if (mCurrentClassroomId == data.previewClassroomId) {
            return
        }

        data.isSelect = true
        mCurrentClassroomId = data.previewClassroomId
        mAdapter!!.notifySelectItem(mCurrentClassroomId)
        ContextMessage.sendMsg("curriculum_folder_success", data)
    }

    private fun initCourseInfo(courseInfo: CourseLibEntity) {
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        if (courseLibraryDetailActivity.type == 0) {
            tvCourseName.text = courseInfo.name
            tvDescInfo.text = "课程介绍：${courseInfo.intro}"

            //构建课程作者
            val author = StringBuilder()
            // With creator A and teachers B and C, the line becomes "作者： A B C " with a trailing
            // space.
            author.append("作者： ${courseInfo.creatorName}")
            author.append(" ")
            //构建老师那栏
            courseInfo.teacherList?.run {
                forEach {
                    author.append(it.teacherName)
                    author.append(" ")
                }
            }
            tvAuthor.text = author.toString()

            // 信息显示
            myCourseDataInfo.visibility = View.VISIBLE
            viewSplit.visibility = View.VISIBLE
            tvViewCount.text = courseInfo.viewCount.toString()
            tvUsedCount.text = courseInfo.useCount.toString()
            tvCollectionCount.text = courseInfo.collectCount.toString()
        } else {// 我的课程
            tvCourseName.text = courseInfo.name
            tvDescInfo.text = "课程介绍：${courseInfo.intro}"
            val author = StringBuilder()
            author.append("制作者： ${courseInfo.creatorName}")
            author.append(" ")
            //构建老师那栏
            courseInfo.teacherList?.run {
                forEach {
                    author.append(it.teacherName)
                    author.append(" ")
                }
            }
            tvAuthor.text = author.toString()

            // The comment count is reset and kept hidden for my courses.
            tvComment.text = "评论：0"
            tvComment.visibility = View.GONE
        }
    }

    //课程内容适配器
    private fun initAdapter() {
        mAdapter = CourseLibSayListAdapter(dataList)
        rv_class_list.layoutManager = LinearLayoutManager(context)
        rv_class_list.adapter = mAdapter
        // Quick taps and offline taps are dropped before a lecture is selected.
        mAdapter!!.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }

            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemClickListener

            initSelectedData(position)
        }
    }

    /**
     * 初始化我的课程中的的head
     */
    private fun initCourseHead() {
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        // Type 0 hides the collect button and reserves space for the counts, while any other type
        // shows the collect button and removes the counts block with GONE.
        if (courseLibraryDetailActivity.type == 0) {
            tvCollectAll.visibility = View.GONE
            tvComment.visibility = View.GONE
            viewSplit.visibility = View.INVISIBLE
            tvDescInfo.visibility = View.VISIBLE
            tvAuthor.visibility = View.VISIBLE
            myCourseDataInfo.visibility = View.INVISIBLE
        } else {
            tvCollectAll.visibility = View.VISIBLE
            tvComment.visibility = View.GONE
            viewSplit.visibility = View.INVISIBLE
            tvDescInfo.visibility = View.VISIBLE
            tvAuthor.visibility = View.VISIBLE
            myCourseDataInfo.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance()
                .interceptQuickClickEvent()
        ) return

        // Views are matched by identity, and the quick-click check above applies to all three.
        when {
            v === tvUsedAll -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
                //用课
                jumpToUseAddStuActivity()
            }
            v === tvCollectAll -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
                //设置选中状态
                tvCollectAll.isSelected = !tvCollectAll.isSelected
                collectCourse(tvCollectAll.isSelected)
            }
            v === tvDescInfo -> {
                //展开或收起课程描述
                if (tvDescInfo.layout.getEllipsisCount(tvDescInfo.lineCount - 1) > 0) {
                    val temRlp = tvDescInfo.layoutParams as RelativeLayout.LayoutParams
                    temRlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    tvDescInfo.isSingleLine = false
                    tvDescInfo.layoutParams = temRlp
                } else {
                    val temRlp = tvDescInfo.layoutParams as RelativeLayout.LayoutParams
                    temRlp.height = Utils.getDimension(com.xh.business_module.R.dimen.dp_30)
                    tvDescInfo.isSingleLine = true
                    tvDescInfo.layoutParams = temRlp
                }
            }
        }
    }

    /**
     * 收藏我的课程
     */
    private fun collectCourse(isCollect: Boolean) {
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        // On success the state and label are set together. On failure only the selection reverts,
        // and the label, unchanged by the click, still matches it.
        viewModel.collectCourse(isCollect, courseLibraryDetailActivity.courseLibEntity.courseNo, 0, {
            tvCollectAll.isSelected = isCollect
            tvCollectAll.text = if (tvCollectAll.isSelected) "已收藏" else "收藏课程"
        }, { _, errorMsg ->
            tvCollectAll.isSelected = !isCollect
            ToastUtils.showShortSafe(errorMsg.toString())
        })
    }

    /**
     * 用课
     */
    private fun jumpToUseAddStuActivity() {
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        val courseLibEntity = courseLibraryDetailActivity.courseLibEntity
        // Without a course number nothing is launched and a toast is shown.
        if (TextUtils.isEmpty(courseLibEntity.courseNo)) {
            ToastUtils.showShort("courseNo为空")
            return
        }
        startActivity(Intent(requireContext(), CourseUsedAddStuActivity::class.java).apply {
            putExtra("type_from_add_stu", 2)
            putExtra("course_no", courseLibEntity.courseNo)
        })
    }

    // Copies hasCollect onto every lecture whose no matches; the adapter is not notified, so
    // visible rows change only when rebound.
    fun setCurrentSayCollect(courseSayEntity: LectureEntity) {
        dataList.forEach { data ->
            if (data.no == courseSayEntity.no) {
                data.hasCollect = courseSayEntity.hasCollect
            }
        }
    }

    /**
     * 刷新当前页面数据，主要是课说列表数据
     */
    fun refreshCourseDetail() {
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        //刷新当前课程的课说列表
        CommonCourseNetTask.getCourseDetailInfo(
            courseLibraryDetailActivity.courseLibEntity.courseNo,
            courseLibraryDetailActivity.courseLibEntity.courseType,
            true, {
                // The callback can arrive after the fragment is removed, when its views must not
                // be touched.
                if (!isAdded || this.isDetached) return@getCourseDetailInfo
                // If any lecture lacks a classroom id, or the list is null or empty, the host
                // shows its course-making prompt and neither the entity nor the list is updated.
                if (!checkHaveClassroomId(it.lectureList)) {
                    courseLibraryDetailActivity.showCheckCourseMaking()
                    return@getCourseDetailInfo
                }
                // Later collect and use actions read the course number from this refreshed entity.
                courseLibraryDetailActivity.courseLibEntity = it

                tvCollectAll.isSelected = it.hasCollect == 1
                tvCollectAll.text = if (tvCollectAll.isSelected) "已收藏" else "收藏课程"
                initCourseInfo(it)
                // The ellipsis check is repeated after the new intro text has been laid out.
                tvDescInfo.post {
                    if (tvDescInfo.layout.getEllipsisCount(tvDescInfo.lineCount - 1) > 0) {
                        tvDescInfo.setOnClickListener(this)
                    }
                }
                dataList.clear()
                // Non-null here because checkHaveClassroomId returns false for a null list.
                dataList.addAll(it.lectureList!!)
                mAdapter?.notifyDataSetChanged()
                // Auto-selects the first lecture; if its classroom id equals the current one,
                // nothing is rebroadcast.
                initSelectedData(0)
            }, { code, msg ->
                if (code == 200) {
                    courseLibraryDetailActivity.checkCourseCancel("")
                } else {
                    ToastUtils.showShortSafe("失败code:$code,msg:$msg")
                }
            })
    }

    // 检测当前的cnt集合里是否所有的ppt都付给了classroomId
    private fun checkHaveClassroomId(lectureList: ArrayList<LectureEntity>?): Boolean {
        // Returns false at the first lecture with an empty id, so with three lectures where the
        // second has none, it stops there.
        if (lectureList.isNullOrEmpty()) return false
        lectureList.forEach { data ->
            if (TextUtils.isEmpty(data.previewClassroomId)) {
                return false
            }
        }
        return true
    }
}

package com.xh.makecenter.ui

import android.content.Intent
import android.os.Parcelable
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.makecenter.bean.ContentJsonBean
import com.xh.makecenter.bean.ErrorMessageContent
import com.xh.makecenter.manager.CourseDetailReqManager
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHActivityUtil
import frame.utils.JSONUtil
import frame.utils.TextUtil
import org.json.JSONObject

/**
 * isAlreadyRead selects which list this fragment queries, and it is passed on to the detail
 * screen, so one instance shows only read or only unread reports.
 */
class ReportErrorFragment(var isAlreadyRead: Boolean) :
    BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    private var mTotalElements: Long? = 0

    private var mPage: Int=0

    private var mRefreshLayout: SimpleRefreshLayout? = null

    private var mRecyclerView: RecyclerView? = null

    private var mReportErrorAdapter: ReportErrorAdapter? = null


    override fun getBundleData() {

    }

    override fun layoutId(): Int = R.layout.layout_fragment_report_error

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView!!.layoutManager = GridLayoutManager(context, 3)
        mReportErrorAdapter = ReportErrorAdapter(null)
        mReportErrorAdapter!!.setEmptyView(R.layout.layout_empty_common, mRecyclerView)
        mReportErrorAdapter!!.bindToRecyclerView(mRecyclerView)
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                swipeRefresh()
            }

            override fun onLoadMore() {
                // Asks for the next page only while fewer items are loaded than the server's
                // total. A null count or total counts as 0, so an unknown total stops paging.
                if (mReportErrorAdapter?.data?.size?.toLong() ?: 0L < mTotalElements ?: 0L) {
                    queryErrorMessage(mPage + 1)
                } else {
                    mRefreshLayout?.finishLoadMore()
                }
            }
        })
        mReportErrorAdapter!!.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            mReportErrorAdapter?.getItem(position)?.apply {
                intent.putExtra("isAlreadyRead", isAlreadyRead)
                // The cast throws unless ErrorMessageContent implements Parcelable.
                intent.putExtra("error_message_content", this as Parcelable)
            }

            XHActivityUtil.startActivity(this@ReportErrorFragment, ErrorDetailActivity::class.java,
                intent
            )
        }
        swipeRefresh()
    }

    private fun swipeRefresh() {
        queryErrorMessage(0)
    }

    private fun queryErrorMessage(page: Int) {
        // mPage comes from the server's currentPage, not the requested page, so the next load-more
        // continues from what the server actually returned.
        CourseDetailReqManager.queryErrorMessage(page, isAlreadyRead, { totalElements, contentList, currentPage ->
            mTotalElements = totalElements
            this.mPage = currentPage
            // Page 0 replaces the whole list, so a refresh drops stale items. Later pages append.
            // A null list on a later page leaves the data unchanged.
            if (page == 0) {
                mReportErrorAdapter?.setNewData(contentList)
            } else {
                if (contentList != null) {
                    mReportErrorAdapter?.addData(contentList)
                }
            }
            // Runs after every successful load, so the host always gets the server's latest total,
            // not the number of rows shown.
            mOnItemNumChange?.invoke(isAlreadyRead, mTotalElements ?: 0)
            // Both indicators are stopped on success and on failure, because the call may have
            // come from either a refresh or a load-more.
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        }, {
            ToastUtils.showShort(it)
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        })
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when(action){
            "action_socket_set_message_read_success"->{
                // Once a message is marked read, the list reloads from page 0 so that it leaves
                // the unread list.
                swipeRefresh()
            }
        }
    }

    inner class ReportErrorAdapter(data:List<ErrorMessageContent>?)
         : BaseQuickAdapter<ErrorMessageContent, BaseViewHolder>(R.layout.layout_item_report_error,data) {

        override fun convert(helper: BaseViewHolder?, item: ErrorMessageContent?) {

            if (item == null) return

            helper?.apply {
                val thumbView = getView<ImageView>(R.id.iv_course_thumb)
                // Parse the content JSON once and cache it on the item
                if (item.contentJsonBean == null) {
                    item.contentJsonBean = parseJsonToBean(item.contentJson)
                }
                SmartGlideUtil.getInstance().loadImageList(item.contentJsonBean?.imgUrl, thumbView)
                val courseName = item.contentJsonBean?.courseName
                val lectureName = item.contentJsonBean?.lectureName
                val isCourseNameEmpty = TextUtil.isEmpty(courseName)
                setText(R.id.tv_course_lecture_name, lectureName)
                // The second argument means visible, so this line shows only when a course name
                // exists.
                setGone(R.id.tv_course_name, !isCourseNameEmpty)
                setText(R.id.tv_course_name, "课程：$courseName")
                setText(R.id.tv_report_user_info, "报错人：${item.creatorName}")
                setText(R.id.tv_report_time, "报错时间：${TimeUtil.getMonth3MinuteFromDate(item.modifiedDate)}")
            }
        }
    }

    /**
     * The host sets this to get the total for this list, for example for a tab badge. While it is
     * null, counts are not reported.
     */
    var mOnItemNumChange:((isAlreadyRead:Boolean,number:Long)->Unit)? = null

    /**
     * Returns null for null input and for text that is not valid JSON, so callers must handle a
     * null bean.
     */
    fun parseJsonToBean(contentJson: String?):ContentJsonBean? {
        try {
            if (contentJson!=null){
                val jsonObject = JSONObject(contentJson)
                val botImgUrl = JSONUtil.getString(jsonObject, "botImgUrl")
                val classroomId = JSONUtil.getString(jsonObject, "classroomId")
                val imgUrl = JSONUtil.getString(jsonObject, "imgUrl")
                val isAnonymity = JSONUtil.getInt(jsonObject, "isAnonymity")
                val lectureName = JSONUtil.getString(jsonObject, "lectureName")
                val courseName = JSONUtil.getString(jsonObject, "courseName")
                val lectureNo = JSONUtil.getString(jsonObject, "lectureNo")
                val paintUrl = JSONUtil.getString(jsonObject, "paintUrl")
                val picConfig = JSONUtil.getString(jsonObject, "picConfig")
                val prepareClassroomId = JSONUtil.getString(jsonObject, "prepareClassroomId")
                val userId = JSONUtil.getInt(jsonObject, "userId")
                val userName = JSONUtil.getString(jsonObject, "userName")
                val courseNo = JSONUtil.getString(jsonObject, "courseNo")
                return ContentJsonBean(botImgUrl,classroomId,imgUrl,isAnonymity,lectureName,
                    courseName,courseNo,lectureNo,paintUrl,picConfig,prepareClassroomId,
                    userId,userName)
            }
            return null
        }catch (e:Exception){
            return null
        }
    }
}

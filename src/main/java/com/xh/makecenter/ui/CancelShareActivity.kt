/*
 * Lets a teacher withdraw the scopes a course is shared to. The comma-separated tags from the
 * intent become first-level rows for the own school and the boutique tag. Every other tag becomes
 * a child of one second-level group row, and the children are filled from a school-list query.
 * Taps toggle entries in the adapter's mCheckMap, keyed by tag, and the group row is kept in step
 * with its school rows. Submitting sends the checked tags in a cancel request. On success the
 * remaining tags are rebuilt from mCourseTagList, which initShareList fills, then broadcast before
 * the screen closes.
 */
package com.xh.makecenter.ui

import android.util.ArrayMap
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.CancelShareCourseReqBean
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.makecenter.manager.ShareCourseReqManager
import com.xh.smartclasstch.R
import frame.utils.TextUtil

class CancelShareActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_cancel_share
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    private var mBtnBack: AppCompatImageView? = null
    private var mBtnSubmit: AppCompatTextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: CancelCollectAdapter? = null

    companion object {
        /**
         * Row types double as expansion levels through CancelShareBean.getLevel, and the adapter
         * maps each one to its own row layout.
         */
        private const val SHARE_TYPE_LEVEL_FIRST = 0
        private const val SHARE_TYPE_LEVEL_SECOND = 1
        internal const val SHARE_TYPE_LEVEL_THREE = 2
    }

    /**
     * 课程编号
     */
    private var mCourseNo: String? = ""
    /**
     * 课程被分享的范围
     */
    private var mCourseTags: String? = ""
    /**
     * Working copy of the course tags: filled by initShareList and trimmed by getNewTags. It stays
     * null when the intent carries no tags.
     */
    private var mCourseTagList: MutableList<String>? = null

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        // Offsets the back button by the status bar height.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)

        mBtnSubmit = findViewById(R.id.btn_submit)
        mRecyclerView = findViewById(R.id.recycler_view)
        if (intent != null) {
            mCourseNo = intent.getStringExtra("courseNo")
            mCourseTags = intent.getStringExtra("course_tags")
        }
        mBtnBack!!.setOnClickListener {
            finish()
        }
        mBtnSubmit!!.setOnClickListener {
            // courseNo is asserted non-null here, so a missing extra throws on submit. In the
            // success callback the tags string of the response is fed to getNewTags as the
            // cancelled tags and replaced with the tags the course keeps, so the broadcast carries
            // the new full list.
            ShareCourseReqManager.cancelShareCourseLecture(CancelShareCourseReqBean(false, mCourseNo!!, ClassRoomConfig.getInstance().userId.toString(), AppendStringUtil.appendTagsIdList(mAdapter?.mCheckMap)), {
                it.tags = getNewTags(it.tags)
                ContextMessage.sendMsg("action_socket_cancel_share_success", it)
                finish()
            }, {
                ToastUtils.showShort(it)
            })
        }

        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        // Starts empty because the rows arrive through initShareList, which may call back only
        // after a network query. expandAll places the school rows into data, which the group
        // toggle relies on when it walks data.
        mAdapter = CancelCollectAdapter(null)
        mAdapter!!.bindToRecyclerView(mRecyclerView)
        initShareList {
            this.mAdapter?.setNewData(it)
            this.mAdapter?.expandAll()
        }
        mAdapter!!.setOnItemClickListener { _, _, position ->
            mAdapter?.getItem(position)?.also { item ->
                if (item.itemType == SHARE_TYPE_LEVEL_SECOND) {//点击第二层级修改第三层级状态
                    mAdapter?.putOrRemoveSchoolCheckMap(item)
                } else {
                    if (item.itemType == SHARE_TYPE_LEVEL_THREE) {
                        mAdapter?.putOrRemoveCheckMap(item)
                        mAdapter?.putOrRemoveSingleSchoolCheckMap(item)
                    } else {//其他层级统一处理
                        mAdapter?.putOrRemoveCheckMap(item)
                    }
                }

                // Redraws only the tapped row; the adapter helpers redraw the other rows they
                // change.
                mAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * 使用取消学校标签后，更新课程标签
     */
    fun getNewTags(cancelTag: String): String {
        // Each cancelled tag removes one matching entry. For example, course tags a,b,c with
        // cancelTag "b" leave [a, c], which is joined back into one string.
        val tagsArray = cancelTag.split(",")
        for (tag in tagsArray) {
            if (mCourseTagList?.contains(tag) == true) {
                mCourseTagList?.remove(tag)
            }
        }
        return AppendStringUtil.appendTagList(mCourseTagList)
    }

    private fun initShareList(onQuerySuccess: (List<MultiItemEntity>) -> Unit) {
        val cancelShareList: MutableList<MultiItemEntity> = mutableListOf()
        val tagList: MutableList<String> = mutableListOf()
        // If mCourseTags is null the list keeps its previous value, and no rows are built from it.
        mCourseTags?.split(",")?.let { mCourseTagList = it.toMutableList() }
        mCourseTagList?.forEach {
            val schoolId = ClassRoomConfig.getInstance().schoolId.toString()
            when {
                // The current school id is matched as a tag, so the own school shows as its own
                // first-level row and not as a child of the group.
                TextUtil.equals(schoolId, it) -> cancelShareList.add(CancelShareBean(SHARE_TYPE_LEVEL_FIRST, "我校", it))
                TextUtil.equals("boutique", it) -> cancelShareList.add(CancelShareBean(SHARE_TYPE_LEVEL_FIRST, "精品", it))
                else -> tagList.add(it)
            }
        }
        if (tagList.isNotEmpty()) {
            // The group title counts the tags, not the schools the query returns. The group row is
            // created without a tag, so it uses the default value.
            CancelShareBean(SHARE_TYPE_LEVEL_SECOND, "全部指定学校${tagList.size}所").also { item ->
                ShareCourseReqManager.querySchoolList("", AppendStringUtil.appendTagList(tagList), {
                    if (it != null) {
                        it.content?.forEach { bean ->
                            item.addSubItem(CancelShareBean(SHARE_TYPE_LEVEL_THREE, bean.name, bean.id.toString()))
                        }
                    }
                    // The group is appended last, after the first-level rows, and only once the
                    // query answers.
                    cancelShareList.add(item)
                    onQuerySuccess(cancelShareList)
                }, {
                    // On failure only a toast is shown: onQuerySuccess is not called, so the list
                    // stays empty.
                    ToastUtils.showShort(it)
                })
            }
        } else {
            // With no school tags the first-level rows are delivered at once, without a query.
            onQuerySuccess(cancelShareList)
        }

    }

    inner class CancelCollectAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(SHARE_TYPE_LEVEL_FIRST, R.layout.item_share_type_level_first)
            addItemType(SHARE_TYPE_LEVEL_SECOND, R.layout.item_share_type_level_second)
            addItemType(SHARE_TYPE_LEVEL_THREE, R.layout.item_share_type_level_three)
        }

        var mCheckMap = ArrayMap<String, MultiItemEntity>()

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            if (helper != null && item is CancelShareBean) {
                helper.setText(R.id.tv_item_title, item.content)
                val ivCheck = helper.getView<ImageView>(R.id.item_iv_check)
                // Check state is keyed by tag, so two rows with the same title show and toggle
                // separately.
                ivCheck.isSelected = mCheckMap.containsKey(item.tag)

                if (item.getItemType() == SHARE_TYPE_LEVEL_FIRST) {
                    // The spacer is hidden only when this first-level row is the last row in data.
                    helper.setVisible(R.id.view_space, helper.adapterPosition != data.size - 1)
                }

            }
        }

        fun putOrRemoveCheckMap(item: MultiItemEntity) {
            // The tag is the key, so two rows that share a tag share one check state.
            val content = (item as CancelShareBean).tag
            if (mCheckMap.containsKey(content)) {
                mCheckMap.remove(content)
            } else {
                mCheckMap.put(content, item)
            }
        }

        fun putOrRemoveSchoolCheckMap(item: MultiItemEntity){
            val content = (item as CancelShareBean).tag
            // state records the group's new check, which is then pushed to its school rows.
            val state = if (mCheckMap.containsKey(content)) {
                mCheckMap.remove(content)
                false
            } else {
                mCheckMap.put(content, item)
                true
            }
            // Walks data, so it only reaches school rows that are currently expanded into the
            // list.
            data.forEachIndexed { index, multiItemEntity ->
                if (multiItemEntity.itemType == SHARE_TYPE_LEVEL_THREE) {
                    putOrRemoveCheckMap(multiItemEntity, state)
                    notifyItemChanged(index)
                }
            }
        }

        fun putOrRemoveCheckMap(item: MultiItemEntity, isCheck: Boolean) {
            val content = (item as CancelShareBean).tag
            if (isCheck) {
                mCheckMap.put(content, item)
            } else {
                mCheckMap.remove(content)
            }
        }

        fun putOrRemoveSingleSchoolCheckMap(item: MultiItemEntity) {
            val shareBean=item as CancelShareBean
            // Finds the group row that owns this school row so its check can follow the children.
            val parentPosition = getParentPosition(item)
            val entityBean = getItem(parentPosition) as CancelShareBean
            if (mCheckMap.containsKey(shareBean.tag)) {
                // With three schools, checking the third while the first two are checked marks the
                // group as well. Unchecking any school unchecks the group, if it was checked.
                var isSelectAll = true
                for (checkBean in entityBean.subItems) {
                    if (!mCheckMap.containsKey(checkBean.tag)) {
                        isSelectAll = false
                    }
                }
                if (isSelectAll) {
                    mCheckMap[entityBean.tag] = entityBean
                    notifyItemChanged(parentPosition)
                }
            } else {
                if (mCheckMap.containsKey(entityBean.tag)) {
                    mCheckMap.remove(entityBean.tag)
                    notifyItemChanged(parentPosition)
                }
            }
        }
    }

    /**
     * itemType serves both as the view type and as the expansion level; the school rows are held
     * as subItems of the group row.
     */
    data class CancelShareBean(
            private val itemType: Int,
            var content: String,
            var tag: String = ""
    ) : AbstractExpandableItem<CancelShareBean>(), MultiItemEntity {
        override fun getLevel(): Int {
            return itemType
        }

        override fun getItemType(): Int {
            return itemType
        }
    }

}

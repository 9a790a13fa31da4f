/*
 * Creates a new course or edits an existing one, depending on whether a course bean arrives in the
 * intent. initView binds the views and sets up the lecture list, then initIntent picks the mode
 * and fills the form, and initViewModel subscribes to the view model's results. Lecture names
 * typed into rows are cached in mLectureListMap by row key when rows detach, written back when
 * rows are bound, and collected again at save time. Saving checks the name, subject, type and
 * attachments before calling createCourse or editCourse. A success result broadcasts a message and
 * closes the screen, while a keyboard listener resizes the root content.
 */
package com.xh.makecenter.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.InputFilterHelper
import com.xh.common.util.KeyBoardListenerUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.CreateCourseReqBean
import com.xh.makecenter.bean.EditCourseBean
import com.xh.makecenter.bean.EditCourseReqBean
import com.xh.makecenter.bean.LectureName
import com.xh.makecenter.bean.PropertyItem
import com.xh.makecenter.helper.CoursePropertyItem
import com.xh.makecenter.helper.GradePopupWindowHelper
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.makecenter.viewmodel.MakeCenterViewModel
import com.xh.makecenter.weiget.AttachmentView
import com.xh.makecenter.weiget.CustomScrollView
import com.xh.responsebean.FilterItem
import com.xh.smartclasstch.R
import com.xh.yktwebview.ui.impl.AttachmentBean

/**
 * The activity is the click listener for the header and form buttons, while row remove clicks go
 * through the adapter's child click listener set in initView.
 */
class CreateEditCourseActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView, View.OnClickListener {

    companion object {
        private const val TAG = "CreateCourseActivity"
        /**
         * The add button is hidden once the adapter holds this many rows. It is checked after both
         * adding and removing, so removing a row at the cap shows the button again.
         */
        const val MAX_LECTURE_COUNT = 70
    }

    private var mClContent: ConstraintLayout? = null
    private lateinit var mBtnBack: AppCompatImageView
    private var mTvCourseTitle: AppCompatTextView? = null
    private var mBtnSave: AppCompatTextView? = null
    private var mClCreatePresentation: ConstraintLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mBtnAddPresentation: AppCompatTextView? = null
    private var mScrollView: CustomScrollView? = null
    private var mClCreateCourse: ConstraintLayout? = null
    private var mEtCourseName: AppCompatEditText? = null
    private var mBtnChoiceSubject: AppCompatTextView? = null
    private var mBtnChoiceType: AppCompatTextView? = null
    private var mEtIntroduction: AppCompatEditText? = null
    private var mAttachmentView: AttachmentView? = null

    private var mMakeCenterViewModel: MakeCenterViewModel? = null
    private var mCreateLectureAdapter: CreateCourseAdapter? = null
    private var mKeyBoardListenerUtil: KeyBoardListenerUtil? = null
    /**
     * The key is a row's Long key, which is the timestamp taken when the row was created, and the
     * value is its trimmed name. The detach listener and the save step write to it, and convert
     * reads from it.
     */
    private var mLectureListMap = ArrayMap<Long, String>()//缓存每个输入框的内容
    /**
     * Lets the detach listener skip the row that was just removed, so its text is not cached again
     * when its view detaches. It is not cleared afterwards, so only the most recently removed key
     * is skipped.
     */
    private var mRemoveLevelKey: Long? = null//记录移除的是哪一个
    private var mPopupWindowHelper: GradePopupWindowHelper? = null
    /**
     * A null value means nothing is selected, and confirmSaveCourse stops there until the user
     * picks one.
     */
    private var mSelectSubject: FilterItem? = null
    private var mSelectType: CoursePropertyItem? = null
    //上一页面传递过来的数据
    private var mEditCourseBean: EditCourseBean? = null

    override fun getLayoutResId() = R.layout.layout_activity_create_course
    override fun initPresenter() = SimplePresenter()

    override fun initView() {
        mMakeCenterViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MakeCenterViewModel::class.java)
        mClContent = findViewById(R.id.cl_content)
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack)
        mTvCourseTitle = findViewById(R.id.tv_create_course_title)
        mBtnSave = findViewById(R.id.btn_save)
        mScrollView = findViewById(R.id.scroll_view)
        mClCreateCourse = findViewById(R.id.cl_create_course)
        mEtCourseName = findViewById(R.id.et_course_name)
        mBtnChoiceSubject = findViewById(R.id.btn_choice_subject)
        mBtnChoiceType = findViewById(R.id.btn_choice_type)
        mEtIntroduction = findViewById(R.id.et_course_introduction)
        mAttachmentView = findViewById(R.id.attachment_view)
        mClCreatePresentation = findViewById(R.id.cl_create_presentation)
        mRecyclerView = findViewById(R.id.recycler_view)
        mBtnAddPresentation = findViewById(R.id.btn_add_presentation)
        // Both length caps go to the shared filter helper: 20 for the name and 200 for the
        // introduction. restoreLecture clamps the cursor to the same 20.
        mEtCourseName?.filters = InputFilterHelper.getInstance().editFilter(20)
        mEtIntroduction?.filters = InputFilterHelper.getInstance().editFilter(200)

        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        // There are two starting rows, and the second key is one more so the two keys differ even
        // within the same millisecond. Keys grow in creation order, which the sort at save time
        // relies on.
        mCreateLectureAdapter =
            CreateCourseAdapter(mutableListOf(System.currentTimeMillis(), System.currentTimeMillis() + 1))
        mCreateLectureAdapter!!.bindToRecyclerView(mRecyclerView)
        // The cached text is dropped before the row is removed, so a removed lecture name never
        // reaches the create request.
        mCreateLectureAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            if (view.id == R.id.btn_remove_presentation) {
                mCreateLectureAdapter?.let {
                    val removeKey = it.getItem(position)
                    mRemoveLevelKey = removeKey
                    mLectureListMap.remove(mRemoveLevelKey)
                    it.remove(position)
                    // A full refresh rebinds every row so the lecture numbers, which come from
                    // adapterPosition, close the gap left by the removed row.
                    it.notifyDataSetChanged()
                    mBtnAddPresentation?.visibility =
                        if (it.data.size >= MAX_LECTURE_COUNT) View.GONE else View.VISIBLE
                }
            }
        }
        // Touching the introduction turns off the outer scroll view's scrolling so the text field
        // can scroll itself. Returning false lets the touch still reach the EditText, and losing
        // focus turns outer scrolling back on.
        mEtIntroduction!!.setOnTouchListener { v, event ->
            mScrollView?.isScrollable = false
            false
        }
        mEtIntroduction!!.setOnFocusChangeListener { v, hasFocus ->
            mScrollView?.isScrollable = !hasFocus
        }
        // Runs after every view is bound, because initIntent and restoreLecture write to those
        // views.
        initIntent()
        initViewModel()
    }

    private fun initViewModel() {
        //创建/编辑课程成功
        mMakeCenterViewModel?.createEditCourseResult?.observe(this, Observer {
            ContextMessage.sendMsg("action_socket_create_edit_course_success", it)
            finish()
        })
        //学科列表获取成功
        mMakeCenterViewModel?.onSubjectResult?.observe(this, Observer {
            showChoiceSubjectDialog(it)
        })
        //课程分类列表获取成功
        mMakeCenterViewModel?.onTypeResult?.observe(this, Observer {
            showChoiceTypeDialog(it)
        })
    }

    /**
     * 显示选择科目
     */
    private fun showChoiceSubjectDialog(filterItemList: List<FilterItem>) {
        // One popup helper is created lazily and shared by the subject and type pickers.
        // onItemSelected is reassigned on every open, so the last opened picker owns the callback.
        if (mPopupWindowHelper == null) {
            mPopupWindowHelper = GradePopupWindowHelper(this)
        }
        val contentList = filterItemList.map { it.content }.toList()
        mPopupWindowHelper!!.getLimitPopupWindow(mBtnChoiceSubject!!, contentList, mSelectSubject?.content)
        mPopupWindowHelper!!.onItemSelected = {
            val filterItem = filterItemList.find { it1 -> it1.content == it }
            mSelectSubject = filterItem
            mBtnChoiceSubject?.text = mSelectSubject?.content ?: "请选择"
            mBtnChoiceSubject?.setTextColor(
                if (TextUtils.isEmpty(mSelectSubject?.content)) Color.GRAY else Color.BLACK
            )
        }
    }

    /**
     * Works like showChoiceSubjectDialog, but matches on itemName and stores the result in
     * mSelectType.
     */
    private fun showChoiceTypeDialog(filterItemList: List<CoursePropertyItem>) {
        if (mPopupWindowHelper == null) {
            mPopupWindowHelper = GradePopupWindowHelper(this)
        }
        val contentList = filterItemList.map { it.itemName }.toList()
        mPopupWindowHelper!!.getLimitPopupWindow(mBtnChoiceType!!, contentList, mSelectType?.itemName)
        mPopupWindowHelper!!.onItemSelected = {
            val filterItem = filterItemList.find { it1 -> it1.itemName == it }
            mSelectType = filterItem
            mBtnChoiceType?.text = mSelectType?.itemName ?: "请选择"
            mBtnChoiceType?.setTextColor(
                if (TextUtils.isEmpty(mSelectType?.itemName)) Color.GRAY else Color.BLACK
            )
        }
    }

    private fun initIntent() {
        // With no extra the screen is in create mode and shows the lecture section. With a bean it
        // is in edit mode and hides the section, and in that mode no lecture list is sent.
        mEditCourseBean = intent?.getParcelableExtra("edit_course_bean")
        if (mEditCourseBean == null) {
            mTvCourseTitle?.text = "新建课程"
            mClCreateCourse?.setBackgroundResource(R.drawable.shape_rectangle_fafafa_dp16)
            mClCreatePresentation?.visibility = View.VISIBLE
        } else {
            mTvCourseTitle?.text = "编辑课程信息"
            mClCreateCourse?.setBackgroundResource(R.drawable.shape_rectangle_ffffff_dp6)
            mClCreatePresentation?.visibility = View.GONE
        }
        // Runs in both modes. In create mode only the attachment call runs, and it gets a null
        // list.
        restoreLecture()
    }

    private fun restoreLecture() {
        mEditCourseBean?.let {
            mEtCourseName?.let { et ->
                et.setText(it.name)
                val length = it.name?.length ?: 0
                // The cursor goes to the end of the name but no further than 20, the name field's
                // cap. For example, a 25-character name puts the cursor at 20.
                et.setSelection(if (length > 20) 20 else length)
            }
            setSubjectText(it.subject)
            setTypeText(it.propertyItemIds)
            mEtIntroduction?.setText(it.intro)
        }
        mAttachmentView?.restoreAttachment(mEditCourseBean?.attachments)
    }

    private fun setTypeText(propertyItemIds: String?) {
        // Stored codes are turned back into selection objects. A lookup that returns null leaves
        // the choice unselected, shows the gray placeholder and blocks saving until the user picks
        // again.
        mSelectType = MakeFilterHelper.getTypeItemByCode(propertyItemIds)
        mBtnChoiceType?.text = mSelectType?.itemName ?: "请选择"
        mBtnChoiceType?.setTextColor(
            if (TextUtils.isEmpty(mSelectType?.itemName)) Color.GRAY else Color.BLACK
        )
    }

    private fun setSubjectText(subjectCode: Int) {
        // Same restore rule as setTypeText, applied to the subject code.
        mSelectSubject = MakeFilterHelper.getSubjectBeanByCode(subjectCode)
        mBtnChoiceSubject?.text = mSelectSubject?.content ?: "请选择"
        mBtnChoiceSubject?.setTextColor(
            if (TextUtils.isEmpty(mSelectSubject?.content)) Color.GRAY else Color.BLACK
        )
    }

    override fun initViewListener() {
        mBtnBack.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)
        mBtnChoiceSubject!!.setOnClickListener(this)
        mBtnChoiceType!!.setOnClickListener(this)
        mBtnAddPresentation!!.setOnClickListener(this)
        // Row views are recycled and rebound to other keys, so each row's text is cached as its
        // view leaves the window. Otherwise typed names would be lost when the user scrolls.
        mRecyclerView!!.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                //移出屏幕时缓存输入的讲解名，被移除的那一项除外
                val etPresentationName = (view.findViewById(R.id.et_presentation_name) as EditText)
                // This tag is set in convert, and it is the row key under which the text is
                // cached.
                val levelKey = etPresentationName.getTag(R.id.tag_level_num_key) as Long
                // Skips the row whose removal caused this detach, so its text is not written back
                // into the map after the remove handler cleared it.
                if (mRemoveLevelKey == null || mRemoveLevelKey != levelKey) {
                    val name = etPresentationName
                        .text.toString().trim()
                    HLog.d(TAG, "createEditCourse: 缓存讲解名 key=$levelKey text=$name")
                    mLectureListMap[levelKey] = name
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
            }

        })
        initKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached and the reference dropped so no keyboard callbacks reach the
        // destroyed activity.
        mKeyBoardListenerUtil?.setOnSoftKeyBoardChangeListener(null)
        mKeyBoardListenerUtil = null
    }

    private fun initKeyboard() {
        // The util is built from the app manager's current activity rather than passed this
        // activity directly.
        val activity = AppManager.getAppManager().currentActivity() as Activity
        mKeyBoardListenerUtil = KeyBoardListenerUtil(activity)
        mKeyBoardListenerUtil!!.setOnSoftKeyBoardChangeListener(object :
            KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {

            // It is captured on the first keyboard show, before the content is shrunk, and later
            // shows and hides reuse this original height.
            private var initialDecorViewHeight = 0 //整个窗口的decorview的高度

            override fun keyBoardShow(keyBoardHeight: Int) {
                window?.let {
                    if (initialDecorViewHeight == 0) {
                        initialDecorViewHeight = it.decorView.height
                    }
                    val point = IntArray(2)
                    it.decorView.getLocationOnScreen(point)
                    Log.d(
                        "KeyBoardListenerUtil",
                        "keyBoardShow: windowHeight=$initialDecorViewHeight keyBoardHeight=$keyBoardHeight"
                    )
                    //调整根布局内容的高度
                    mClContent?.apply {
                        val layoutParams = layoutParams
                        // For example, a decor height of 2000 and a keyboard of 800 set the
                        // content height to 1200, which keeps the form above the keyboard.
                        layoutParams.height = initialDecorViewHeight - keyBoardHeight
                        this.layoutParams = layoutParams
                    }
                }
            }

            override fun keyBoardHide(height: Int) {
                //恢复root的高度
                mClContent?.apply {
                    val layoutParams = layoutParams
                    // Restores the full height captured on the first show.
                    layoutParams.height = initialDecorViewHeight
                    this.layoutParams = layoutParams
                }
            }
        })
        //获取当前界面可视部分高度
        val r = Rect()
        // Gives the util the current visible frame height as its starting root height.
        window.decorView.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        Log.d(TAG, "initKeyboard: visibleHeight=$visibleHeight")
        mKeyBoardListenerUtil!!.setRootViewVisibleHeight(visibleHeight)
    }

    override fun onClick(v: View?) {
        // A quick repeated click is ignored, but it is still reported to the analytics tracker
        // before returning, just as normal clicks are at the end.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_back -> finish()
            R.id.btn_save -> confirmSaveCourse()
            R.id.btn_choice_subject -> mMakeCenterViewModel?.choiceSubject()
            R.id.btn_choice_type -> mMakeCenterViewModel?.choiceType()
            R.id.btn_add_presentation -> {
                mCreateLectureAdapter?.let {
                    // The new key is the current time, which is larger than earlier keys, so the
                    // ascending sort at save time keeps the order in which rows were added.
                    it.data.add(System.currentTimeMillis())
                    it.notifyItemInserted(it.data.size - 1)
                    // For example, adding a row to 69 existing rows makes 70 and hides the button.
                    mBtnAddPresentation?.visibility =
                        if (it.data.size >= MAX_LECTURE_COUNT) View.GONE else View.VISIBLE
                    mRecyclerView?.scrollToPosition(it.data.size - 1)
                    // Posted so the scroll runs after layout includes the new row. fullScroll then
                    // brings the outer scroll view to the bottom.
                    mScrollView?.post { mScrollView?.fullScroll(ScrollView.FOCUS_DOWN) }
                    // getViewByPosition returns null if the new row is not bound yet, and in that
                    // case no focus is requested.
                    mRecyclerView?.post {
                        //列表刷新后让新增的讲解输入框获取焦点
                        val childAt = mCreateLectureAdapter?.getViewByPosition(
                            it.data.size - 1,
                            R.id.et_presentation_name
                        ) as EditText?
                        if (childAt != null) {
                            childAt.isEnabled = true
                            childAt.isFocusable = true
                            childAt.isFocusableInTouchMode = true
                            childAt.requestFocus()
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun confirmSaveCourse() {
        // The checks run in order: name, subject, type, then attachments. The first one that fails
        // shows a toast and stops.
        val courseName = mEtCourseName?.text?.toString()?.trim()
        if (TextUtils.isEmpty(courseName)) {
            ToastUtils.showShort("课程名称不能空")
            return
        }
        if (mSelectSubject == null) {
            ToastUtils.showShort("请选择一门学科")
            return
        }
        if (mSelectType == null) {
            ToastUtils.showShort("请选择课程分类")
            return
        }
        // Creating or editing happens only inside this callback, which receives the attachments
        // string.
        mAttachmentView?.checkAttachment {
            createEditCourse(courseName!!, it)
        }
    }

    private fun createEditCourse(courseName: String, attachments: String) {
        // When editing a course that had an introduction, clearing the field sends a single space
        // instead of an empty string. In create mode an empty introduction stays empty.
        var intro = mEtIntroduction?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(intro)) {
            //简介为空但原课程有简介时传空格
            if (!TextUtils.isEmpty(mEditCourseBean?.intro)) {
                intro = " "
            }
        }
        if (mEditCourseBean == null) {//新增
            //收集每个讲解名的值
            mCreateLectureAdapter?.data?.forEachIndexed { index, levelKey ->
                val view = mCreateLectureAdapter?.getViewByPosition(index, R.id.et_presentation_name) as EditText?
                if (view != null) {
                    val name = view.text?.toString()?.trim() ?: ""
                    HLog.d(TAG, "createEditCourse: 保存讲解名 key=$index text=$name")
                    mLectureListMap?.put(levelKey, name)
                }
            }
            HLog.d(TAG, "createEditCourse: mLectureListMap=$mLectureListMap")
            //按 key（添加时的时间戳）升序排序
            val lectureNameList = mutableListOf<LectureName>()
            // Sorted by key, which is creation order, with empty names dropped. For example, keys
            // 100, 101 and 205 holding A, an empty name and C give [A, C].
            val filterLectureNameList =
                mLectureListMap.toSortedMap().filter { !TextUtils.isEmpty(it.value) }.values
            HLog.d(TAG, "createEditCourse: filterLectureNameList=$filterLectureNameList")
            val lectureSize = filterLectureNameList.size
            // The number counts down. With three names, index 0 gets 3, index 1 gets 2 and index 2
            // gets 1, so the first lecture carries the highest number.
            filterLectureNameList.forEachIndexed { index, name ->
                lectureNameList.add(
                    LectureName(
                        name,
                        lectureSize - index
                    )
                )
            }
            HLog.d(TAG, "createEditCourse: lectureNameList=$lectureNameList")
            // The course type is sent as a single "classify" property whose value is the type's
            // itemId as a string.
            mMakeCenterViewModel?.createCourse(
                CreateCourseReqBean(
                    name = courseName,
                    subject = mSelectSubject!!.code,
                    propertyItemList = mutableListOf(
                        PropertyItem(
                            "classify",
                            "${mSelectType?.itemId}"
                        )
                    ),
                    attachments = attachments,
                    intro = intro,
                    lectureList = lectureNameList
                )
            )
        } else {
            // The edit request targets the courseNo of the bean that was passed in and carries no
            // lecture list.
            mMakeCenterViewModel?.editCourse(
                mEditCourseBean!!.courseNo,
                EditCourseReqBean(
                    name = courseName,
                    propertyItemList = mutableListOf(
                        PropertyItem(
                            "classify",
                            "${mSelectType!!.itemId}"
                        )
                    ),
                    attachments = attachments,
                    subject = mSelectSubject!!.code,
                    intro = intro
                )
            )
        }
    }

    /**
     * 消息事件
     */
    override fun onMsgEvent(action: String?, data: Any?) {
        super.onMsgEvent(action, data)
        // An attachment picked on another screen arrives as this message, and its data is expected
        // to be an AttachmentBean.
        if ("ChoiceResourceSuccess" == action) {
            mAttachmentView?.choiceAttachmentSuccess(data as AttachmentBean)
        }
    }

    /**
     * It is an inner class so convert can read mLectureListMap. Its items are row keys, not names.
     */
    inner class CreateCourseAdapter(data: List<Long>?) :
        BaseQuickAdapter<Long, BaseViewHolder>(R.layout.layout_item_create_course, data) {

        override fun convert(helper: BaseViewHolder?, item: Long?) {
            helper?.apply {
                // The label comes from the adapter position, so it changes when rows above it are
                // removed.
                setText(R.id.tv_presentation_index, "第${adapterPosition + 1}讲")
                val editPresentationNameView = getView<AppCompatEditText>(R.id.et_presentation_name)
                // Tags the EditText with its row key so the detach listener knows where to cache
                // the text.
                editPresentationNameView.setTag(R.id.tag_level_num_key, item)
                editPresentationNameView?.filters = InputFilterHelper.getInstance().editFilter(50)
                val cacheText = mLectureListMap[item]
                // Writes back this key's cached text. A new key has no entry, which clears text a
                // recycled view held for another row.
                editPresentationNameView?.setText(cacheText)
                HLog.d(TAG, "convert:第${adapterPosition + 1}讲 cacheText=$cacheText")
                getView<AppCompatImageView>(R.id.btn_remove_presentation)
                // Sends remove clicks to the child click listener set in initView.
                addOnClickListener(R.id.btn_remove_presentation)
            }
        }
    }

    override fun isFullScreenWithStatusBar() = false
}

/*
 * Shows a dialog for creating or editing a lecture, with a name, optional grade and subject, an
 * introduction and attachments, and submits the form through MakeCenterViewModel. The optional
 * EditCourseBean argument and its isFrom value decide the whole mode: null, 0 or 1 mean create,
 * and other values mean edit; 1 or 3 hide the grade and subject row and shrink the dialog; null, 0
 * or 2 let that row be changed. Clicks on the grade or subject button ask the view model for
 * options, and its LiveData results open a shared popup whose selection fills the codes used on
 * save. A successful create or edit is broadcast through ContextMessage and closes the dialog.
 */
package com.xh.makecenter.dialog

import android.graphics.Color
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.InputFilterHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makecenter.bean.CreateLectureReqBean
import com.xh.makecenter.bean.EditCourseBean
import com.xh.makecenter.bean.EditLectureReqBean
import com.xh.makecenter.helper.GradePopupWindowHelper
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.makecenter.viewmodel.MakeCenterViewModel
import com.xh.makecenter.weiget.AttachmentView
import com.xh.makecenter.weiget.CustomScrollView
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.bean.StartBean
import com.xh.smartclasstch.R
import com.xh.yktwebview.ui.impl.AttachmentBean
import android.view.View

class CreateEditLectureDialog : BaseDialogFragment(), View.OnClickListener {

    override fun getRootViewLayout(): Int = R.layout.layout_dialog_create_lecture

    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_600)

    override fun getDialogHeight(): Int {
        // The shorter height matches isInCourse, where the grade and subject group is set to GONE
        // in initView.
        return if (isInCourse()) Utils.getDimension(R.dimen.dp_395) else Utils.getDimension(R.dimen.dp_535)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so the lower fields
        // stay reachable.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    private var mMakeCenterViewModel: MakeCenterViewModel? = null

    private var mEditCourseBean: EditCourseBean? = null

    override fun initArguments() {
        arguments?.also {
            // With no "edit_course_bean" argument the bean stays null, and isCreateState then
            // treats the dialog as a new lecture that is not inside a course.
            this.mEditCourseBean = it.getParcelable("edit_course_bean")
        }
        HLog.d(TAG, "initArguments: mEditCourseBean=$mEditCourseBean")
    }

    override fun initView() {
        // The view model is scoped to this dialog, so its observers and results live only as long
        // as this fragment.
        mMakeCenterViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MakeCenterViewModel::class.java)
        mTvCreateLectureTitle = mRootView.findViewById(R.id.tv_create_lecture_title)
        mEtLectureName = mRootView.findViewById(R.id.et_lecture_name)
        mScrollView = mRootView.findViewById(R.id.scroll_view)
        mBtnChoiceGrade = mRootView.findViewById(R.id.btn_choice_type)
        mIvChoiceGrade = mRootView.findViewById(R.id.iv_choice_grade)
        mBtnChoiceSubject = mRootView.findViewById(R.id.btn_choice_subject)
        mIvChoiceSubject = mRootView.findViewById(R.id.iv_choice_subject)
        mEtIntroduction = mRootView.findViewById(R.id.et_lecture_introduction)
        mAttachmentView = mRootView.findViewById(R.id.attachment_view)
        mGroupChoiceGradeAndSubject = mRootView.findViewById(R.id.group_choice_grade_and_subject)
        mBtnCancelEdit = mRootView.findViewById(R.id.btn_cancel_edit)
        mBtnSaveEdit = mRootView.findViewById(R.id.btn_save_edit)
        mEtLectureName?.filters = InputFilterHelper.getInstance().editFilter(50)
        mEtIntroduction?.filters = InputFilterHelper.getInstance().editFilter(200)
        mTvCreateLectureTitle!!.text = if (isCreateState()) "新建讲次" else "编辑讲次信息"
        mGroupChoiceGradeAndSubject!!.visibility = if (isInCourse()) View.GONE else View.VISIBLE
        // Touching the introduction turns off scrolling in the outer scroll view so the multi-line
        // field can scroll on its own; returning false leaves the touch to the edit text.
        mEtIntroduction!!.setOnTouchListener { _, _ ->
            mScrollView?.isScrollable = false
            false
        }
        // Scrolling comes back only when the introduction loses focus.
        mEtIntroduction!!.setOnFocusChangeListener { _, hasFocus ->
            mScrollView?.isScrollable = !hasFocus
        }
        // Order matters: views must be found before restoreLecture fills them, and initListener
        // then applies the enabled state on top of the restored text.
        restoreLecture()
        initListener()
        initViewModel()//监听logic层的变化
    }

    private fun restoreLecture() {
        mEditCourseBean?.also {
            mEtLectureName?.apply {
                setText(it.name)
                val length = it.name?.length ?: 0
                // The cursor is capped at index 20, so a 30-character name puts it at 20 and a
                // 12-character name puts it at the end.
                setSelection(if (length > 20) 20 else length)
            }
            setGradeText(it.grade)
            setSubjectText(it.subject)
            mEtIntroduction?.setText(it.intro)
        }
        // Runs even in create mode, when the bean is null and null is passed as the attachments.
        mAttachmentView?.restoreAttachment(mEditCourseBean?.attachments)
    }

    private fun initViewModel() {
        mMakeCenterViewModel?.createLectureResult?.observe(this) { createLectureRespBean ->
            ContextMessage.sendMsg("action_socket_create_lecture_success", createLectureRespBean)
            dismissAllowingStateLoss()
        }
        mMakeCenterViewModel?.editLectureResult?.observe(this) {
            ContextMessage.sendMsg("action_socket_edit_lecture_success", it)
            dismissAllowingStateLoss()
        }
        // Each emission builds a popup anchored on the subject button, with the current subject
        // preselected, and replaces onItemSelected. The helper is shared with the grade popup, so
        // the callback from the most recent emission handles the next selection.
        mMakeCenterViewModel?.onSubjectResult?.observe(this) { list: List<FilterItem> ->
            if (mPopupWindowHelper == null) {
                mPopupWindowHelper = GradePopupWindowHelper(requireContext())
            }
            mPopupWindowHelper!!.getLimitPopupWindow(
                mBtnChoiceSubject!!,
                list.map { item -> item.content },
                mSelectSubject?.content
            )
            mPopupWindowHelper!!.onItemSelected = {
                mSelectSubject = list.firstOrNull { item -> item.content == it }
                mSubjectCode = mSelectSubject?.code ?: 0
                mBtnChoiceSubject?.text = mSelectSubject?.content ?: "请选择"
                mBtnChoiceSubject?.setTextColor(if (TextUtils.isEmpty(mSelectSubject?.content)) Color.GRAY else Color.BLACK)
            }
        }
        mMakeCenterViewModel?.onGradeResult?.observe(this) { list: List<StartBean.Data.GradeDTO> ->
            if (mPopupWindowHelper == null) {
                mPopupWindowHelper = GradePopupWindowHelper(requireContext())
            }
            mPopupWindowHelper!!.getLimitPopupWindow(
                mBtnChoiceGrade!!,
                list.map { item -> item.gradeName },
                mSelectGrade?.gradeName
            )
            mPopupWindowHelper!!.onItemSelected = {
                mSelectGrade = list.firstOrNull { item -> item.gradeName == it }
                mGradeCode = mSelectGrade?.gradeCode ?: 0
                mBtnChoiceGrade?.text = mSelectGrade?.gradeName ?: "请选择"
                mBtnChoiceGrade?.setTextColor(if (TextUtils.isEmpty(mSelectGrade?.gradeName)) Color.GRAY else Color.BLACK)
            }
        }
    }

    private fun initListener() {
        mBtnCancelEdit!!.setOnClickListener(this)
        mBtnSaveEdit!!.setOnClickListener(this)
        mBtnChoiceGrade!!.setOnClickListener(this)
        mBtnChoiceSubject!!.setOnClickListener(this)

        //设置选择年级与学科的可用状态
        val isEnable = mEditCourseBean?.let { it.isFrom == 0 || it.isFrom == 2 } ?: true
        setChoiceGradeSubjectEnable(isEnable)
    }

    var mBtnChoiceGrade: AppCompatTextView? = null

    private fun setChoiceGradeSubjectEnable(isEnable: Boolean) {
        mIvChoiceGrade?.visibility = if (isEnable) View.VISIBLE else View.GONE
        mIvChoiceSubject?.visibility = if (isEnable) View.VISIBLE else View.GONE
        // Editable buttons use color_AAAAAA and locked ones color_333333; this replaces any color
        // set while restoring, and is later replaced by popup selections.
        mBtnChoiceGrade!!.setTextColor(Utils.getColor(if (isEnable) R.color.color_AAAAAA else R.color.color_333333))
        mBtnChoiceSubject!!.setTextColor(Utils.getColor(if (isEnable) R.color.color_AAAAAA else R.color.color_333333))
        mBtnChoiceGrade!!.isClickable = isEnable
        mBtnChoiceSubject!!.isClickable = isEnable
        mBtnChoiceGrade!!.isEnabled = isEnable
        mBtnChoiceSubject!!.isEnabled = isEnable
    }

    /**
     * A code of 0 with a null FilterItem means no subject is chosen; confirmSaveLecture checks the
     * item, not the code.
     */
    var mSubjectCode: Int = 0
    var mSelectSubject: FilterItem? = null
    var mBtnChoiceSubject: AppCompatTextView? = null
    private fun setSubjectText(subjectCode: Int) {
        mSubjectCode = subjectCode
        // A code that MakeFilterHelper does not resolve leaves mSelectSubject null, so the button
        // shows "请选择" and saving outside a course asks for a subject.
        val subjectBeanByCode = MakeFilterHelper.getSubjectBeanByCode(subjectCode)
        mSelectSubject = subjectBeanByCode
        mBtnChoiceSubject?.text = subjectBeanByCode?.content ?: "请选择"
    }

    var mGradeCode: Int = 0
    var mSelectGrade: StartBean.Data.GradeDTO? = null
    private fun setGradeText(gradeCode: Int) {
        mGradeCode = gradeCode
        val gradeBeanByCode = MakeFilterHelper.getGradeBeanByCode(gradeCode)
        mSelectGrade = gradeBeanByCode
        mBtnChoiceGrade?.text = gradeBeanByCode?.gradeName ?: "请选择"
    }

    private var mBtnCancelEdit: AppCompatTextView? = null
    private var mBtnSaveEdit: AppCompatTextView? = null

    private var mIvChoiceGrade: AppCompatImageView? = null
    private var mIvChoiceSubject: AppCompatImageView? = null

    private var mScrollView: CustomScrollView? = null
    private var mTvCreateLectureTitle: AppCompatTextView? = null
    private var mEtLectureName: AppCompatEditText? = null
    private var mEtIntroduction: AppCompatEditText? = null
    private var mAttachmentView: AttachmentView? = null
    private var mGroupChoiceGradeAndSubject: Group? = null

    override fun onClick(v: View?) {
        // A click that comes too soon after the last one is dropped, but it is still reported to
        // the analytics tracker before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_choice_type -> {
                mMakeCenterViewModel?.choiceGrade()
            }
            R.id.btn_choice_subject -> {
                mMakeCenterViewModel?.choiceSubject()
            }
            R.id.btn_cancel_edit -> {
                dismissAllowingStateLoss()
            }
            R.id.btn_save_edit -> {
                confirmSaveLecture()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun confirmSaveLecture() {
        // hasNoNetWorkStatus comes from the base dialog; while it is true, saving does nothing and
        // shows no message.
        if (hasNoNetWorkStatus) return
        val lectureTitle = mEtLectureName?.text?.toString()?.trim()
        // The name is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(lectureTitle)) {
            ToastUtils.showShort("讲次名称不能空")
            return
        }
        // Grade and subject are required only outside a course, and subject is checked before
        // grade.
        if (!isInCourse()) {
            if (mSelectSubject == null) {
                ToastUtils.showShort("请选择一门学科")
                return
            }
            if (mSelectGrade == null) {
                ToastUtils.showShort("请选择年级")
                return
            }
        }
        // The request is built only inside the AttachmentView callback, which supplies the
        // attachments as one string; the non-null assertion holds because the title was checked
        // above.
        mAttachmentView?.checkAttachment { attachments ->
            createEditCourse(lectureTitle!!, attachments)
        }
    }

    private var mPopupWindowHelper: GradePopupWindowHelper? = null

    private fun createEditCourse(lectureTitle: String, attachments: String) {
        var introducation = mEtIntroduction?.text?.toString()?.trim() ?: ""
        // When the field is empty but the lecture already had an introduction, a single space is
        // sent instead of an empty string.
        if (TextUtils.isEmpty(introducation)) {
            mEditCourseBean?.also {
                if (!TextUtils.isEmpty(it.intro)) {
                    introducation = " "
                }
            }
        }
        // Create mode sends the course number from the bean, or an empty string when there is no
        // bean.
        if (isCreateState()) {
            mMakeCenterViewModel?.createLecture(
                CreateLectureReqBean(
                    mGradeCode,
                    lectureTitle,
                    mSubjectCode,
                    null,
                    attachments,
                    mEditCourseBean?.courseNo ?: "",
                    null,
                    0,
                    0,
                    introducation,
                    null,
                    null,
                    null,
                    0
                )
            )
        } else {
            mMakeCenterViewModel?.editLecture(
                mEditCourseBean!!.courseNo,
                EditLectureReqBean(
                    mGradeCode,
                    lectureTitle,
                    mSubjectCode,
                    attachments,
                    0,
                    introducation,
                    null
                )
            )
        }
    }

    override fun onMsgEvent(action: String, obj: Any?) {
        super.onMsgEvent(action, obj)
        if ("ChoiceResourceSuccess" == action) {
            // The object for this action must be an AttachmentBean, because the cast throws for
            // any other value.
            mAttachmentView?.choiceAttachmentSuccess(obj as AttachmentBean)
        }
    }

    /**
     * isFrom 0 or 1 means create; 2, 3 and any other value mean edit of an existing lecture.
     */
    private fun isCreateState(): Boolean {
        return mEditCourseBean == null || mEditCourseBean!!.isFrom == 0 || mEditCourseBean!!.isFrom == 1
    }

    private fun isInCourse(): Boolean {
        // isFrom 1 or 3 means the lecture sits inside a course, so grade and subject are neither
        // shown nor required.
        return mEditCourseBean != null && (mEditCourseBean!!.isFrom == 1 || mEditCourseBean!!.isFrom == 3)
    }

    companion object {

        const val REQUESTCODE_FROM_ACTIVITY = 1000

        private const val TAG = "CreateLectureDialog"

    }

}

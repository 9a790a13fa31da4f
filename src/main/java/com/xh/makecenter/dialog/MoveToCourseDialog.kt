/*
 * A dialog that moves the lectures passed as "lectureNoList" into a course the user picks. Tapping
 * the course button fetches the course list and opens a popup through MovePopupWindowHelper. The
 * chosen item goes into mSelectCourseItem, which updates the button label and the reminder from
 * appendRemindMsg. Confirm reads that same selection and sends a move request. On success it
 * dismisses and posts a fixed action string through ContextMessage.
 */
package com.xh.makecenter.dialog

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makecenter.bean.CourseItem
import com.xh.makecenter.bean.MoveLectureReqBean
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.makecenter.helper.MovePopupWindowHelper
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.smartclasstch.R

// 加进课程弹窗
class MoveToCourseDialog : BaseDialogFragment() {
    private var mBtnCancel: AppCompatTextView? = null
    private var mBtnConfirm: AppCompatTextView? = null
    internal var mTvRemindMsg: AppCompatTextView? = null
    internal var mBtnMoveToCourse: AppCompatTextView? = null
    internal var mMovePopupWindowHelper: MovePopupWindowHelper? = null
    /**
     * The lectures being moved. If the argument is absent this is null, and appendRemindMsg then
     * returns an empty string.
     */
    private var mLectureList: ArrayList<CourseItem>? = null
    /**
     * Only a popup selection sets this; confirm refuses to proceed while it is null.
     */
    internal var mSelectCourseItem: CourseItem? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_dialog_move_to_course
    }

    override fun initView() {
        mLectureList = arguments?.getParcelableArrayList<CourseItem>("lectureNoList")
        mBtnMoveToCourse = mRootView.findViewById(R.id.btn_move_to_course)
        mTvRemindMsg = mRootView.findViewById(R.id.tv_remind_msg)

        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnConfirm = mRootView.findViewById(R.id.btn_confirm)
        mBtnMoveToCourse!!.setOnClickListener {
            // Each tap fetches the list again. A null or empty result, or a fragment with no
            // context, ends the callback without showing anything.
            MakeCenterReqManager.getCourseListForMoveLecture({
                if (it.isNullOrEmpty() || context == null) {
                    return@getCourseListForMoveLecture
                }
                // The helper is created on the first successful fetch and reused on later taps.
                if (mMovePopupWindowHelper == null) {
                    mMovePopupWindowHelper = MovePopupWindowHelper(context!!)
                }
                // The previous selection is passed along with the course list after null entries
                // are removed.
                mMovePopupWindowHelper!!.getLimitPopupWindow(mBtnMoveToCourse!!, it.filterNotNull(), mSelectCourseItem)
                // This handler is assigned again on every tap, replacing the earlier one.
                mMovePopupWindowHelper!!.onItemSelected = {
                    mSelectCourseItem = it
                    if (mSelectCourseItem == null) {
                        mBtnMoveToCourse?.text = "请选择要加进的课程"
                    } else {
                        mBtnMoveToCourse?.text = mSelectCourseItem?.name
                        // The reminder compares the chosen course's grade and subject with those
                        // of the lectures being moved.
                        val remindMsg = appendRemindMsg(mSelectCourseItem?.grade,
                            mSelectCourseItem?.subject)
                        mTvRemindMsg?.text = remindMsg
                        // An empty reminder hides the line, so courses that match all lectures
                        // show no text.
                        mTvRemindMsg?.visibility = if (TextUtils.isEmpty(remindMsg)) View.GONE else View.VISIBLE
                    }
                }
            }, { exception ->
                ToastUtils.showShort(exception)
            })
        }
        mBtnCancel!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBtnConfirm!!.setOnClickListener {
            // With no network, the tap is ignored and nothing is requested.
            if (hasNoNetWorkStatus)
                return@setOnClickListener
            if (mSelectCourseItem == null) {
                ToastUtils.showShort("请先选择课程")
                return@setOnClickListener
            }
            // The request carries the selected courseNo, the lecture ids joined by
            // AppendStringUtil, and a fixed 0.
            MakeCenterReqManager.moveLectureToCourse(MoveLectureReqBean(mSelectCourseItem!!.courseNo,
                AppendStringUtil.appendLectureIdsList(mLectureList),
            0), {
                dismissAllowingStateLoss()
                // The broadcast is sent after dismissing, with an empty payload.
                ContextMessage.sendMsg(
                    "action_socket_move_lecture_to_course_lecture_success", "")
            }, { exception ->
                ToastUtils.showShort(exception)
            })
        }
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_224)
    }

    // 讲次的年级、学科与所选课程不一致时，生成变更提示
    internal fun appendRemindMsg(grade: Int?, subject: Int?): String {
        // The loop adds a grade clause for the first lecture whose grade differs and a subject
        // clause for the first whose subject differs. A flag clears once each clause is written.
        // Example: lectures (grade 3, subject 1) and (grade 4, subject 2) against a target of
        // grade 4, subject 1. The first lecture adds the opening marker and the grade clause. The
        // second adds a comma and the subject clause, and then the loop stops.
        val remindMsg = StringBuilder()
        mLectureList?.apply {
            var isFirstGrade = true
            var isFirstSubJect = true
            for (item in this) {
                // A grade clause is added only while isFirstGrade is true. The flag clears only
                // when the grade lookup returns a name.
                if (isFirstGrade)
                    if (item.grade != grade) {
                        remindMsg.append(if (isFirstSubJect) {
                            "*加进课程后"
                        } else {
                            "，"
                        })
                        val gradeItem = MakeFilterHelper.getGradeBeanByCode(grade!!)
                        gradeItem?.gradeName?.let {
                            remindMsg.append("年级将变更为${it}")
                            isFirstGrade = false
                        }

                    }
                if (isFirstSubJect)
                    if (item.subject != subject) {
                        // This prefix depends on isFirstGrade: the opening marker if no grade
                        // clause has been written yet, otherwise a comma joining onto it.
                        remindMsg.append(if (isFirstGrade) {
                            "*加进课程后"
                        } else {
                            "，"
                        })
                        val subjectItem = MakeFilterHelper.getSubjectBeanByCode(subject!!)
                        subjectItem?.content?.let {
                            remindMsg.append("学科将变更为${it}")
                            isFirstSubJect = false
                        }
                    }
                // Once both clauses are written, the remaining lectures cannot change the text.
                if (isFirstGrade.not() && isFirstSubJect.not()) {
                    break
                }
            }
        }
        // Returns "" when every lecture already matches the target grade and subject, or when
        // there are no lectures.
        return remindMsg.toString()
    }
}

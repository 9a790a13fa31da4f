/*
 * A dialog for sharing a course to the teacher's own school library or to schools picked
 * elsewhere. initView binds the views and locks both buttons, then reads courseNo and course_type
 * from the arguments and fetches the course details. The details callback sets mIsEdited and hands
 * the course tags to initTags, which re-enables the buttons and labels them. A library click posts
 * a share with this school's id, while a designated-school click opens SearchTeaOrSchoolActivity
 * with the schools already in the tags. A share can succeed through the post response or through a
 * socket message; both end in onShareSuccess, which notifies mShareSuccessObserver and dismisses
 * the dialog.
 */
package com.xh.makecenter.dialog

import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makecenter.bean.ShareCourseReqBean
import com.xh.makecenter.manager.CourseDetailReqManager
import com.xh.makecenter.manager.ShareCourseReqManager
import com.xh.makecenter.ui.SearchTeaOrSchoolActivity
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHActivityUtil
import com.zhitongyunle.xh_handwriting.inner.StrokeTools
import frame.utils.TextUtil

class ShareToDialog : BaseDialogFragment() {

    private var courseNo: String = ""
    private var courseType: Int = 0
    /**
     * True when the fetched detail has refreshType 1 or 2. initTags then ignores this school's id
     * and the "boutique" tag, so the library button stays open for sharing again. The callback
     * sets it before calling initTags, and that order matters.
     */
    private var mIsEdited = false

    override fun getRootViewLayout(): Int {
        return R.layout.layout_dialog_share_to
    }


    private var mBtnSchoolBasedLibrary: AppCompatImageView? = null
    private var mBtnDesignatedSchool: AppCompatImageView? = null
    private var mTvSchoolBasedLibrary: AppCompatTextView? = null
    private var mTvDesignatedSchool: AppCompatTextView? = null

    override fun initView() {
        mBtnSchoolBasedLibrary = mRootView.findViewById(R.id.btn_school_based_library)
        mBtnDesignatedSchool = mRootView.findViewById(R.id.btn_designated_school)
        mTvSchoolBasedLibrary = mRootView.findViewById(R.id.tv_school_based_library_info)
        mTvDesignatedSchool = mRootView.findViewById(R.id.tv_designated_school_info)
        // With every default this disables both buttons, shows the shared icon and clears the
        // labels. Nothing can be posted until the details have arrived and the tags have been
        // checked.
        setShareButtonClickEnable()
        arguments?.apply {
            courseNo = getString("courseNo") ?: ""
            courseType = getInt("course_type")
            CourseDetailReqManager.getCourseDetail(
                courseNo,
                courseType,
                {
                    mIsEdited = it?.run {
                        refreshType == 1 || refreshType == 2
                    } ?: false
                    initTags(it?.tags)
                },
                { ToastUtils.showShort(it) })
        }
        mBtnSchoolBasedLibrary!!.setOnClickListener {
            // While hasNoNetWorkStatus is set, the click does nothing and no request is made.
            if (hasNoNetWorkStatus) {
                return@setOnClickListener
            }
            realStartShare(ClassRoomConfig.getInstance().schoolId.toString())
        }
        mBtnDesignatedSchool!!.setOnClickListener {
            if (hasNoNetWorkStatus) {
                return@setOnClickListener
            }
            XHActivityUtil.startActivity(
                this,
                SearchTeaOrSchoolActivity::class.java,
                Intent().apply {
                    putExtra("courseNo", courseNo)
                    putExtra("course_type", courseType)
                    putExtra("is_invite_teacher", false)
                    // Passes the other schools collected from the tags, so the search screen
                    // receives what is already shared.
                    putExtra("shared_string_list", shareSchoolList)
                })
        }
    }

    /**
     * Filled only by initTags with tags that are neither this school's id nor "boutique". It
     * accumulates and is never cleared here.
     */
    private val shareSchoolList = ArrayList<String>()

    // Tags list this school's id, "boutique", or the other schools the course was shared to
    private fun initTags(tags: String?) {
        var schoolBasedShared = false
        var schoolBasedShareText = "点击分享"
        var boutiqueShared = false
        var boutiqueShareText = "点击分享"
        // Example: tags "1001,boutique,,2002", school id 1001, mIsEdited false. The library button
        // is locked with the shared text, the empty entry is skipped and shareSchoolList becomes
        // [2002]. With null tags both flags stay false and the default labels remain.
        tags?.apply {
            StrokeTools.splitString(this, ",") { index, tag ->
                if (tag == ClassRoomConfig.getInstance().schoolId.toString()) {
                    if (!mIsEdited) {
                        schoolBasedShared = true
                        schoolBasedShareText = "已分享"
                    }
                } else if (tag == "boutique") {
                    if (!mIsEdited) {
                        boutiqueShared = true
                        boutiqueShareText = "已分享"
                    }
                } else {
                    if (!TextUtil.isEmpty(tag)) {
                        shareSchoolList.add(tag!!)
                    }
                }
            }
        }
        // Once details have loaded, the designated-school button is always enabled, whatever the
        // tags hold.
        setShareButtonClickEnable(
            !schoolBasedShared,
            schoolBasedShareText,
            !boutiqueShared,
            boutiqueShareText,
            true,
            "点击分享"
        )
    }

    /**
     * The defaults mean a call with no arguments disables both buttons and blanks both labels.
     */
    private fun setShareButtonClickEnable(
        schoolBasedEnable: Boolean = false,
        schoolBasedText: String = "",
        boutiqueEnable: Boolean = false,
        boutiqueText: String = "",
        designatedSchoolEnable: Boolean = false,
        designatedSchoolText: String = ""
    ) {
        mTvSchoolBasedLibrary!!.text = schoolBasedText
        mTvDesignatedSchool!!.text = designatedSchoolText
        if (schoolBasedEnable) {
            mBtnSchoolBasedLibrary!!.apply {
                isClickable = true
                isEnabled = true
                setImageResource(R.drawable.icon_share_to_school_based_library)
            }
        } else {
            mBtnSchoolBasedLibrary!!.apply {
                isClickable = false
                isEnabled = false
                setImageResource(R.drawable.icon_has_shared)
            }
        }

        if (designatedSchoolEnable) {
            mBtnDesignatedSchool!!.apply {
                isClickable = true
                isEnabled = true
                setImageResource(R.drawable.icon_share_to_designated_school)
            }
        } else {
            mBtnDesignatedSchool!!.apply {
                isClickable = false
                isEnabled = false
                setImageResource(R.drawable.icon_has_shared)
            }
        }
    }

    /**
     * Here tags holds a single school id, the one passed by the library click.
     */
    private fun realStartShare(tags: String) {
        ShareCourseReqManager.postShareCourseLecture(
            ShareCourseReqBean(
                courseNo,
                courseType,
                tags = tags
            ),
            { onShareSuccess(it) },
            { ToastUtils.showShort(it) })
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_450)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_389)
    }

    /**
     * Set by the caller. It receives the tags string of a successful share before the dialog
     * closes.
     */
    var mShareSuccessObserver: ((tags: String) -> Unit)? = null

    override fun onMsgEvent(action: String, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "action_socket_share_to_school_success" -> {
                // The payload is cast straight to String; any other type throws
                // ClassCastException.
                onShareSuccess(obj as String)
            }
        }
    }

    private fun onShareSuccess(tags: String) {
        ToastUtils.showShort("分享成功")
        mShareSuccessObserver?.invoke(tags)
        // Dismissing with state loss allowed lets a late success close the dialog even after the
        // host has saved its state.
        dismissAllowingStateLoss()
    }
}

/*
 * Turns button configs into a horizontal row of BottomMenuItems and routes their clicks to
 * host-supplied callbacks. setButtonLayout must run first, because enabling by id and click
 * dispatch both rely on the config ids becoming view ids. Clicks pass quick-click and network
 * checks, then invoke the matching callback. Delete is a handshake: the host answers through a
 * confirm function, and this layout then either deletes at once or shows a confirmation dialog.
 * startAnimEvent slides the whole layout vertically and disables the buttons first.
 */
package com.xh.makecenter.weiget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.calendar.listener.OnEndAnimatorListener
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ConstraintUtil
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makecenter.bean.RecycleCourseLectureReqBean
import com.xh.makecenter.dialog.DeleteLectureDialog
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.smartclasstch.R

class BottomMenuLayout : ConstraintLayout, View.OnClickListener {

    private var clBottomEvent: ConstraintLayout? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu_layout, this).apply {
            clBottomEvent = findViewById(R.id.ll_bottom_event)
        }
    }

    /**
     * Each config becomes an item whose view id is buttonId, so ids must be distinct for the
     * constraints and the findViewById lookups to address the right item.
     */
    fun setButtonLayout(vararg bottomConfigs: BottomMenuItemConfig) {
        clBottomEvent?.removeAllViews()

        val size = bottomConfigs.size

        bottomConfigs.forEach {
            val bottomMenu = BottomMenuItem(context).apply {
                id = it.buttonId
                ivMenuItem?.setImageResource(it.iconId)
                tvMenuItem?.text = it.textMsg
                setOnClickListener(this@BottomMenuLayout)
            }
            clBottomEvent?.addView(bottomMenu)
        }

        // Link the items into one packed horizontal chain
        ConstraintUtil(clBottomEvent!!).begin()?.apply {
            // Example with configs A, B, C: A links left to parent and right to B, B sits between
            // A and C, and C links left to B and right to parent. The packed style then groups
            // them in the middle.
            for (i in bottomConfigs.indices) {
                val it = bottomConfigs[i]
                // Every item spans the parent's full height, wraps its width and gets a dp_35
                // margin on both sides.
                Top_toTopOf(it.buttonId, ConstraintLayout.LayoutParams.PARENT_ID)
                    ?.Bottom_toBottomOf(it.buttonId, ConstraintLayout.LayoutParams.PARENT_ID)
                    ?.setWidth(it.buttonId, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    ?.setHeight(it.buttonId, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
                    ?.setHorizontalChainStyle(it.buttonId, ConstraintLayout.LayoutParams.CHAIN_PACKED)
                    ?.setMarginLeft(it.buttonId, Utils.getDimension(R.dimen.dp_35))
                    ?.setMarginRight(it.buttonId, Utils.getDimension(R.dimen.dp_35))
                // The size == 1 case must be tested first, because a lone item also has i == 0 and
                // would otherwise link to a neighbour at i + 1 that does not exist.
                when {
                    size == 1 -> {
                        Left_toLeftOf(it.buttonId, ConstraintLayout.LayoutParams.PARENT_ID)
                            ?.Right_toRightOf(it.buttonId, ConstraintLayout.LayoutParams.PARENT_ID)
                    }
                    i == 0 -> {
                        Left_toLeftOf(it.buttonId, ConstraintLayout.LayoutParams.PARENT_ID)
                            ?.Right_toLeftOf(it.buttonId, bottomConfigs[i + 1].buttonId)
                    }
                    i == size - 1 -> {
                        Left_toRightOf(it.buttonId, bottomConfigs[i - 1].buttonId)
                            ?.Right_toRightOf(it.buttonId, ConstraintLayout.LayoutParams.PARENT_ID)
                    }
                    else -> {
                        Left_toRightOf(it.buttonId, bottomConfigs[i - 1].buttonId)
                            ?.Right_toLeftOf(it.buttonId, bottomConfigs[i + 1].buttonId)
                    }
                }
            }
        }?.commit()
    }

    /**
     * The lookup searches this view's tree, so an id not added by setButtonLayout does nothing.
     */
    fun setBtnIsEnabled(buttonId: Int, isEnabled: Boolean) {
        val bottomMenu: BottomMenuItem? = findViewById(buttonId)
        bottomMenu?.setButtonEnable(isEnabled)
    }

    /**
     * This affects only BottomMenuItem children and leaves the sort item in whatever state it
     * already had.
     */
    fun setBtnIsEnabled(isEnabled: Boolean) {
        clBottomEvent?.let {
            for (i in 0 until it.childCount) {
                val childView = it.getChildAt(i)
                // The sort button keeps its own state
                if (childView.id == R.id.bottom_menu_item_sort) continue
                if (childView is BottomMenuItem) {
                    childView.setButtonEnable(isEnabled)
                }
            }
        }
    }

    fun startAnimEvent(isOpen: Boolean, onAnimationEndInvoke: (() -> Unit)? = null) {
        // Nothing here enables the items again, so a caller that needs them back can do it in the
        // end callback.
        setBtnIsEnabled(false)
        // When opening, translationY goes from 0 to minus the current height, moving the layout up
        // by its own height. Closing reverses this. The height is read at call time, so it is 0
        // before the first layout pass.
        val animator = ObjectAnimator.ofFloat(
                this,
                "translationY",
                if (isOpen) 0f else -(height.toFloat()),
                if (isOpen) -(height.toFloat()) else 0f
        )

        animator.apply {
            duration = 500
            addListener(object : OnEndAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEndInvoke?.invoke()
                }
            })
        }
        animator.start()
    }

    var onMoveToClick: (() -> Unit)? = null
    var onCopyClick: ((isMerge: Boolean) -> Unit)? = null
    /**
     * The host receives a confirm function and calls it with containsOthers, a message and the
     * request bean. An empty message deletes immediately, and any other message first shows
     * DeleteLectureDialog.
     */
    var onDeleteClick: ((onConfirmDelete: (containsOthers: Boolean, deleteMsg: String, recycleReqBean: RecycleCourseLectureReqBean) -> Unit) -> Unit)? =
        null
    var onReSortClick: (() -> Unit)? = null


    /**
     * Rapid repeat clicks and clicks with no network return early, but each of those paths still
     * passes the click to the auto-track helper, just as the normal path does at the end.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        val id = v?.id
        when (id) {
            R.id.bottom_menu_item_move_to -> {
                onMoveToClick?.invoke()
            }
            R.id.bottom_menu_item_copy -> {
                // Copy from this menu always passes false for isMerge.
                onCopyClick?.invoke(false)
            }
            R.id.bottom_menu_item_delete -> {
                onDeleteClick?.invoke { containsOthers: Boolean, deleteMsg: String, recycleReqBean: RecycleCourseLectureReqBean ->
                    if (TextUtils.isEmpty(deleteMsg)) {
                        confirmDeleteCourseLecture(recycleReqBean)
                    } else {
                        val deleteMsgBundle = Bundle().apply {
                            putString("delete_msg", deleteMsg)
                            putBoolean("containsOthers", containsOthers)
                        }

                        DeleteLectureDialog().apply {
                            onConfirmDelete = {
                                confirmDeleteCourseLecture(recycleReqBean)
                            }
                        }.removeAndShowDialog("DeleteLectureDialog", deleteMsgBundle)
                    }
                }
            }
            R.id.bottom_menu_item_sort -> {
                onReSortClick?.invoke()
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * On success the dialog is removed using the same tag it was shown with, and the success
     * action is broadcast with an empty payload. On failure the error text is shown as a short
     * toast.
     */
    private fun confirmDeleteCourseLecture(recycleReqBean: RecycleCourseLectureReqBean) {
        MakeCenterReqManager.deleteCourseLecture(recycleReqBean, {
            BaseDialogFragment.removeDialog("DeleteLectureDialog")
            ContextMessage.sendMsg("action_socket_delete_course_lecture_success", "")
        }) {
            ToastUtils.showShort(it)
        }
    }


}

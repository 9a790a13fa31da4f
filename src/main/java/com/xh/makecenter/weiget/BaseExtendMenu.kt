/*
 * Shows a popup menu listing items of type T and places it either against the anchor view's
 * on-screen rectangle (big screens) or around the last touch point (small screens). Subclasses
 * supply the item layout, the row binding and optionally a fixed height. Calls must go in order:
 * construct, then initLayout, then setData, then show. initLayout creates the adapter and the menu
 * size that the later steps read. clickX and clickY are shared state, written by MenuTouchListener
 * or show(point) and read only by the small-screen placement.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.ScreenConfig
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.simple_module.R

/**
 * @description: 基础弹窗基类
 * */
@Deprecated("use BasePopupWindow")
abstract class BaseExtendMenu<T> internal constructor(
    private val context: Context,
    private val view: View
) : PopupWindow(context) {

    /**
     * Dialog Item 选择事件
     */
    var mOnItemSelected: ((t: T, isChecked: Boolean) -> Unit)? = null

    /**
     * Dialog 消失事件
     */
    var mOnDialogDismiss: (() -> Unit)? = null

    /**
     * A 10 dp gap converted to pixels, placed between the touch point and the menu in small-screen
     * placement, below or above the point.
     */
    private val VERTICAL_OFFSET: Int = com.uilib.mentitem.Display.dip2px(context, 10f)

    private val mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

    /**
     * Screen size, where x decides the left or right half and y decides whether the menu fits
     * below the touch point.
     */
    private val screenPoint: Point = com.uilib.mentitem.Display.getScreenMetrics(context)

    //加载的布局View
    private var mRootView: View? = null

    private var mRecyclerView: RecyclerView? = null

    private var mMoreAdapter: BaseMoreAdapter? = null

    /**
     * Last touch position in raw screen pixels; stays 0 until the anchor is touched or show(point)
     * is called.
     */
    private var clickX = 0
    private var clickY = 0

    /**
     * Pixel size read from the resources in initLayout, used only for placement math; the window
     * itself is sized by WRAP_CONTENT and initHeight().
     */
    private var menuWidth = 0
    private var menuHeight = 0

    /**
     * Before initLayout the adapter is null, so this call does nothing; it returns this for
     * chaining.
     */
    fun setData(itemList: List<T>?): BaseExtendMenu<T> {
        mMoreAdapter?.setNewData(itemList)
        return this@BaseExtendMenu
    }

    @Suppress("SameParameterValue")
    fun initLayout(
        @DimenRes menuWidthRes: Int,
        @DimenRes menuHeightRes: Int
    ): BaseExtendMenu<T> {
        // Inflation runs once, so calling initLayout again keeps the same views and does not add a
        // second divider.
        if (mRootView == null) {
            mRootView =
                mLayoutInflater.inflate(R.layout.layout_total_correct_choice_list_type_popup_window, null)
            contentView = mRootView
            mRecyclerView = mRootView!!.findViewById<View>(R.id.recycler_view_total_correct_choice) as RecyclerView
            mRecyclerView!!.layoutManager = LinearLayoutManager(context)
            mRecyclerView!!.addItemDecoration(
                RecyclerViewDivider.Builder(context)
                    .setOrientation(1).setStyle(3)
                    .setColorRes(R.color.color_E4E4E4).setSize(1f)
                    .build()
            )
        }

        menuWidth = Utils.getDimension(menuWidthRes)
        menuHeight = Utils.getDimension(menuHeightRes)

        setOnDismissListener {
            mOnDialogDismiss?.invoke()
        }
        // A new adapter is built on every initLayout call, which drops any data set before it;
        // call setData afterwards.
        mMoreAdapter = BaseMoreAdapter(null)
        // Taps inside the quick-click window are ignored; otherwise the item is passed on with
        // isChecked false, and the menu stays open.
        mMoreAdapter?.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val t = mMoreAdapter?.getItem(position)
            t?.let {
                mOnItemSelected?.invoke(t, false)
            }
        }
        mRecyclerView!!.adapter = mMoreAdapter
        isOutsideTouchable = true // 设置点击菜单外部弹窗消失
        setBackgroundDrawable(BitmapDrawable()) // 必须好像， 不然点击不会隐藏弹窗
        // Clipping is off, so the computed positions below may place the window partly past the
        // screen edges.
        isClippingEnabled = false
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = initHeight()
        return this
    }

    /**
     * Uses the given point instead of the last recorded touch; only the small-screen placement
     * reads it.
     */
    fun show(point: Point) {
        clickX = point.x
        clickY = point.y
        show()
    }

    fun show() {
        if (isShowing) return

        // Big screens ignore clickX and clickY and place the menu by the anchor's bounds.
        if (ScreenConfig.isBigScreen()) { //大屏幕
            showOnBigScreen()
        } else { //小屏幕
            showOnSmallScreen()
        }
    }

    /**
     * 根据锚点View在屏幕中的位置显示弹窗
     */
    private fun showOnBigScreen() {
        val globalRect = Rect()
        view.getGlobalVisibleRect(globalRect)
        val itemViewRectLeft: Int = globalRect.left
        val itemViewRectTop: Int = globalRect.top
        val itemViewRectBottom: Int = globalRect.bottom

        val screenWidth = SimpleCommonUtils.getRealWidth()
        val screenHeight = SimpleCommonUtils.getRealHeight()
        // If the anchor's top is in the lower half, BOTTOM gravity makes y the distance up from
        // the screen bottom, so the menu ends at the anchor's top (screenHeight 2000, top 1500 → y
        // 500); otherwise it starts at the anchor's bottom.
        if (itemViewRectTop > screenHeight / 2) { //居下显示
            // If the menu would pass the right edge it is pushed flush right: screenWidth 1200,
            // menuWidth 300, left 1000 → 1300 > 1200 → x 900.
            if (itemViewRectLeft + menuWidth > screenWidth) {
                this@BaseExtendMenu.showAtLocation(
                    view, Gravity.START or Gravity.BOTTOM, screenWidth - menuWidth, screenHeight - itemViewRectTop
                )
            } else {
                this@BaseExtendMenu.showAtLocation(
                    view, Gravity.START or Gravity.BOTTOM, itemViewRectLeft, screenHeight - itemViewRectTop
                )
            }
        } else { //居上显示
            if (itemViewRectLeft + menuWidth > screenWidth) { //居右
                this@BaseExtendMenu.showAtLocation(
                    view, Gravity.START or Gravity.TOP, screenWidth - menuWidth, itemViewRectBottom
                )
            } else { //居左
                this@BaseExtendMenu.showAtLocation(
                    view, Gravity.START or Gravity.TOP, itemViewRectLeft, itemViewRectBottom
                )
            }
        }
    }

    private fun showOnSmallScreen() {
        if (isShowing) return
        // In the left half the menu starts at the touch x; in the right half it ends there (x −
        // menuWidth). It opens below when clickY + menuHeight < screen height, e.g. 1800 + 400 ≥
        // 1920, so it opens above at 1800 − 400 − offset. The animation style matches the corner
        // it grows from.
        if (clickX <= screenPoint.x / 2) { //左边弹窗
            if (clickY + menuHeight < screenPoint.y) { // 下面有位置，则显示在下面
                animationStyle = R.style.Animation_top_left
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET)
            } else { // 下面没有了，显示在上面
                animationStyle = R.style.Animation_bottom_left
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET)
            }
        } else {    //右边弹窗
            if (clickY + menuHeight < screenPoint.y) { // 下面有位置，则显示在下面
                animationStyle = R.style.Animation_top_right
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET)
            } else {
                animationStyle = R.style.Animation_bottom_right
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET)
            }
        }
    }

    /**
     * Item layout resource, read when BaseMoreAdapter is constructed inside initLayout.
     */
    abstract fun initAdapterLayout(): Int

    /**
     * Window height applied in initLayout; the default lets the list size itself, and subclasses
     * may return fixed pixels.
     */
    open fun initHeight() = WindowManager.LayoutParams.WRAP_CONTENT

    inner class BaseMoreAdapter(data: List<T>?) : BaseQuickAdapter<T, BaseViewHolder>(
        initAdapterLayout(),
        data
    ) {
        /**
         * Null items or holders are skipped, so onAdapterConvert always gets non-null values.
         */
        override fun convert(helper: BaseViewHolder?, item: T?) {
            if (item == null) return
            helper?.let {
                onAdapterConvert(helper, item)
            }
        }
    }

    abstract fun onAdapterConvert(helper: BaseViewHolder, item: T)

    /**
     * Returns false so the anchor still receives the event for its own click handling; only
     * ACTION_DOWN is recorded.
     */
    inner class MenuTouchListener() : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { // down事件时获取当前的触摸点。
                    clickX = event.rawX.toInt()
                    clickY = event.rawY.toInt()
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Top-start gravity makes the small-screen offsets count from the screen's top-left, the
         * same origin as the raw touch coordinates.
         */
        private const val ANCHORED_GRAVITY = Gravity.TOP or Gravity.START
    }

    /**
     * The touch listener is set at construction so a position exists before the first show; it
     * replaces any touch listener already set on the anchor.
     */
    init {
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        view.setOnTouchListener(MenuTouchListener())
    }
}

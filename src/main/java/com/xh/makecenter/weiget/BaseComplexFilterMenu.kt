/*
 * An abstract PopupWindow that shows a layout supplied by a subclass next to a fixed anchor view.
 * A touch listener on the anchor records the raw ACTION_DOWN position. initLayout must run before
 * showing: it inflates the content once and sizes the window from dimension resources. On big
 * screens the popup opens up or down from the anchor's on-screen rect. Otherwise it opens around
 * the last touch point with a matching corner animation, and dismissal is forwarded to
 * mOnDialogDismiss.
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
import android.widget.PopupWindow
import com.uilib.mentitem.Display
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.ScreenConfig
import com.xh.common.util.Utils
import com.xh.simple_module.R

/**
 * 复杂筛选器组件，基类。
 * @param view 固定组件View
 */
@Deprecated("use BasePopupWindow")
abstract class BaseComplexFilterMenu(
    context: Context,
    private val view: View
) : PopupWindow(context) {

    companion object {
        private const val ANCHORED_GRAVITY = Gravity.TOP or Gravity.START
    }

    private val mLayoutInflater: LayoutInflater
    private var mRootView: View? = null
    private val screenPoint: Point

    private var menuWidth: Int = 0
    private var menuHeight: Int = 0
    private var clickX: Int = 0
    private var clickY: Int = 0
    /**
     * A 10dp gap between the touch point and the menu edge, used only on small screens.
     */
    private val VERTICAL_OFFSET: Int

    init {
        VERTICAL_OFFSET = Display.dip2px(context, 10f)
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        screenPoint = Display.getScreenMetrics(context)
        setOutsideTouchable(true)
        setBackgroundDrawable(BitmapDrawable())
        // Returns false, so recording the touch point never consumes the anchor's own touch
        // handling.
        view.setOnTouchListener(MenuTouchListener())
    }

    /**
     * 初始化布局，必须传入菜单宽高的尺寸资源
     */
    open fun initLayout(menuWidthRes: Int, menuHeightRes: Int): BaseComplexFilterMenu {
        // Inflation and initView run only on the first call; later calls only refresh the size and
        // listeners.
        if (mRootView == null) {
            mRootView = mLayoutInflater.inflate(getLayoutId(), null)
            contentView = mRootView
            initView(mRootView!!)
        }
        menuWidth = Utils.getDimension(menuWidthRes)
        menuHeight = Utils.getDimension(menuHeightRes)

        // The callback is read when the popup is dismissed, so it can be assigned after
        // initLayout.
        setOnDismissListener {
            mOnDialogDismiss?.invoke()
        }
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        // Turning clipping off lets the popup be placed partly past the window bounds.
        isClippingEnabled = false
        width = menuWidth
        height = menuHeight
        return this
    }


    abstract fun getLayoutId(): Int

    abstract fun initView(mRootView: View)

    /**
     * The given point replaces any position the anchor touch listener recorded.
     */
    fun show(point: Point) {
        clickX = point.x
        clickY = point.y
        show()
    }

    private fun show() {
        if (isShowing) {
            return
        }
        if (ScreenConfig.isBigScreen()) {
            showOnBigScreen()
        } else {
            showOnSmallScreen()
        }
    }


    /**
     * 根据固定组件View在屏幕上的位置决定弹框展开方向
     */
    private fun showOnBigScreen() {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val left: Int = rect.left
        val top: Int = rect.top
        val bottom: Int = rect.bottom

        val realWidth = SimpleCommonUtils.getRealWidth()
        val realHeight = SimpleCommonUtils.getRealHeight()
        // Example: realHeight 2000, anchor top 1200 is in the lower half, so the popup opens
        // upward. With BOTTOM gravity, y = 2000 - 1200 = 800, which puts the popup's bottom at the
        // anchor's top. With left 900, menuWidth 400 and realWidth 1200, 1300 overflows, so x =
        // 800 aligns the popup with the right screen edge.
        if (top > realHeight / 2) {
            if (left + menuWidth > realWidth) {//向上、向左展开
                showAtLocation(view, Gravity.BOTTOM or Gravity.START, realWidth - menuWidth, realHeight - top)
            } else {//向上展开
                showAtLocation(view, Gravity.BOTTOM or Gravity.START, left, realHeight - top)
            }
        } else {
            if (left + menuWidth > realWidth) {//向下、向左展开
                showAtLocation(view, ANCHORED_GRAVITY, realWidth - menuWidth, bottom)
            } else {//向下展开
                showAtLocation(view, ANCHORED_GRAVITY, left, bottom)
            }
        }
    }

    private fun showOnSmallScreen() {
        if (isShowing) {
            return
        }
        // Right of screen center, the menu's right edge sits at the click (x = clickX -
        // menuWidth). Example: a 1920-high screen, clickY 1700, menuHeight 400 gives 2100, which
        // does not fit, so y = 1700 - 400 - offset places it above the click.
        if (clickX > screenPoint.x / 2) {
            if (clickY + menuHeight < screenPoint.y) {//右上展开
                animationStyle = R.style.Animation_top_right
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET)
            } else {//右下展开
                animationStyle = R.style.Animation_bottom_right
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET)
            }
        } else {
            if (clickY + menuHeight < screenPoint.y) {//左上展开
                animationStyle = R.style.Animation_top_left
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET)
            } else {//左下展开
                animationStyle = R.style.Animation_bottom_left
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET)
            }
        }
    }

    inner class MenuTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                clickX = event.rawX.toInt()
                clickY = event.rawY.toInt()
            }
            return false
        }

    }

    /**
     * 不建议处理共有逻辑
     * 例如：
     * 组件状态的修改：选中的文字颜色、箭头动画等。
     * 筛选的处理：通知刷新、向服务端提交筛选数据等
     */
    var mOnDialogDismiss: (() -> Unit)? = null


}

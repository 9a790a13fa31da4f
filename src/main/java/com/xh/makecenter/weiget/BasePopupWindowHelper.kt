/*
 * Builds a list popup of T items and shows it over the anchor view, its bottom edge just past the
 * anchor's top. Each getLimitPopupWindow call reuses the inflated layout but creates a new
 * PopupWindow and adapter. Subclasses give the row layout, the row height resource and the
 * binding, which also receives the current item so it can be marked. A tap dismisses the popup and
 * then reports the item through onItemSelected.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.util.QuickClickCheckHelper
import com.xh.smartclasstch.R

/**
 * @description:  基础弹窗
 * */
@Deprecated("use BasePopupWindow")
abstract class BasePopupWindowHelper<T : Any> internal constructor(
    private val context: Context
) {
    //加载的布局View
    private var mLimitLayout: View? = null
    /**
     * Replaced by a fresh window on every getLimitPopupWindow call.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Called with the tapped item after the popup has been dismissed.
     */
    var onItemSelected: ((t: T) -> Unit)? = null
    private val mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

    fun getLimitPopupWindow(
        view: View,
        limitDataList: List<T>,
        currString: T?
    ) {
        // Inflated once and reused by later calls, so the RecyclerView and its divider persist.
        if (mLimitLayout == null) {
            mLimitLayout = mLayoutInflater.inflate(R.layout.popup_window_layout, null)
        }
        //根据ViewId获取对应View。
        val vhViewHolder = mLimitLayout as View
        val recyclerView = vhViewHolder.findViewById<View>(R.id.popup_window_rv) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // 布局被复用，分割线只添加一次
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                RecyclerViewDivider.Builder(context).setOrientation(1)
                    .setStyle(3).setColorRes(R.color.color_0f000000).setSize(1f)
                    .build()
            )
        }

        //创建一个PopupWindow
        mPopupWindow = PopupWindow(context)
        mPopupWindow?.contentView = mLimitLayout

        val dimensionPixelSize = context.resources.getDimensionPixelSize(initItemHeightRes())
        // 高度最多显示8个条目
        val activityHeight = dimensionPixelSize * (limitDataList.size + 1).coerceAtMost(8)

        val limitAdapter = LimitAdapter(limitDataList, currString)
        // Quick repeated taps are ignored; the item is looked up in the list passed to this call.
        limitAdapter.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val item = limitDataList[position]
            mPopupWindow?.dismiss()
            onItemSelected?.invoke(item)
        }
        recyclerView.adapter = limitAdapter

        //设置PopupWindow的宽高及样式
        mPopupWindow?.apply {
            height = activityHeight
            // Width follows the anchor's measured width, so the anchor must already be measured or
            // the width is 0.
            width = view.measuredWidth
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable())
            isClippingEnabled = false
        }

        //view.getLocationOnScreen(location)：location[0]是x轴坐标，location[1]是y轴坐标
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val viewWidth = view.measuredWidth
        val viewHeight = view.measuredHeight
        // The drop-down offset below is −(popupHeight + viewHeight − 10). It moves the popup from
        // under the anchor so its bottom lands 10 px below the anchor's top. For viewHeight 100
        // and popupHeight 160 the offset is −250.
        val popupHeight = mPopupWindow?.height ?: 0
        val popupWidth = mPopupWindow?.width ?: 0

        //在view的上方显示PopupWindow
        mPopupWindow?.showAsDropDown(view, 0 , -(popupHeight + viewHeight - 10))

    }

    abstract fun initAdapterLayout(): Int

    /**
     * Dimension resource for one row; the popup height is computed from it.
     */
    abstract fun initItemHeightRes(): Int

    /**
     * Holds the current item and hands it to every row binding alongside the row's own item.
     */
    inner class LimitAdapter(data: List<T>, private val curT: T?) :
        BaseQuickAdapter<T, BaseViewHolder>(
            initAdapterLayout(),
            data
        ) {
        override fun convert(helper: BaseViewHolder?, item: T?) {
            if (item == null) return
            helper?.let {
                onAdapterConvert(helper, item, curT)
            }
        }
    }

    abstract fun onAdapterConvert(helper: BaseViewHolder, item: T, currItem: T?)
}

/*
 * Extends BaseExtendMenu with MoreItem rows by supplying the row layout and filling each row's
 * text and icon from its MoreItem.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.smartclasstch.R

class CourseExtendMenu(context: Context, view: View) :
    BaseExtendMenu<CourseExtendMenu.MoreItem>(context, view) {


    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_more_course
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: MoreItem) {
        helper.setText(R.id.tv_item_more_course, item.itemText)
        helper.setImageResource(R.id.iv_item_more_course, item.itemIconRes)
    }


    /**
     * Row model; onAdapterConvert here reads only itemIconRes and itemText.
     */
    data class MoreItem(var itemIconRes: Int, var itemText: String, var isVisibility: Boolean = false)

}

/*
 * Configures a popup list of strings on BasePopupWindowHelper: rows are 50dp high and use the
 * selection item layout. Each row shows its string and is marked selected when it equals the
 * current item.
 */
package com.xh.makecenter.helper

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.makecenter.weiget.BasePopupWindowHelper
import com.xh.smartclasstch.R

class GradePopupWindowHelper(val context: Context) : BasePopupWindowHelper<String>(context) {

    override fun initItemHeightRes(): Int = R.dimen.dp_50

    override fun initAdapterLayout(): Int = R.layout.layout_item_popup_window_select

    override fun onAdapterConvert(helper: BaseViewHolder, item: String, currItem: String?) {
        val text = helper.getView<TextView>(R.id.popup_window_item_selection_tv)
        text.text = item
        text.isSelected = item == currItem
    }
}

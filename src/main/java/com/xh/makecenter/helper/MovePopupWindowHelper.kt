/*
 * Configures the base popup-list helper to show CourseItem rows: it supplies the row height
 * resource, the row layout, and a binder that writes the course name and marks the row whose
 * courseNo matches the current item as selected.
 */
package com.xh.makecenter.helper

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.makecenter.bean.CourseItem
import com.xh.makecenter.weiget.BasePopupWindowHelper
import com.xh.smartclasstch.R

class MovePopupWindowHelper(val context: Context) : BasePopupWindowHelper<CourseItem>(context) {


    override fun initItemHeightRes(): Int = R.dimen.dp_50

    override fun initAdapterLayout(): Int = R.layout.layout_item_popup_window_select

    override fun onAdapterConvert(helper: BaseViewHolder, item: CourseItem, currItem: CourseItem?) {
        helper.getView<TextView>(R.id.popup_window_item_selection_tv).let { view ->
            view.text = item.name
            // Selection is by courseNo equality, not object identity, so a different instance with
            // the same courseNo is still highlighted.
            view.isSelected = item.courseNo == currItem?.courseNo
        }
    }

}

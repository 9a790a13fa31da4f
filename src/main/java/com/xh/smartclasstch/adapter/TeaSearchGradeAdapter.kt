/*
 * Shows searched class names and keeps one row selected by position. Setting currentSelectPosition
 * redraws every row, so convert marks only the item and view at that position as selected.
 */
package com.xh.smartclasstch.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.db.ClassDetail
import com.xh.common.log.HLog
import com.xh.smartclasstch.R

/**
 * 教师端搜索的班级列表adapter
 */
class TeaSearchGradeAdapter : BaseQuickAdapter<ClassDetail, BaseViewHolder>(R.layout.item_search_grade_layout) {

    override fun convert(helper: BaseViewHolder, item: ClassDetail) {
        val tvItem = helper.getView<TextView>(R.id.tvItem)
        tvItem.text = "${item.className ?: ""}"

        // convert writes isSelect back into each item, so the data list mirrors the selection
        // after binding.
        if (helper.adapterPosition == currentSelectPosition) {
            item.isSelect = true
            helper.itemView.isSelected = true
        } else {
            item.isSelect = false
            helper.itemView?.isSelected = false
        }
    }
    /**
     * 当前选中的位置
     */
    var currentSelectPosition = -1
        get() {
            HLog.d("TeaSearchGradeAdapter","当前选中位置："+field)
            return field;
        }
        set(value) {
            // Setting the same position again clears it to -1, so choosing 2 and then 2 again
            // leaves nothing selected.
            field = if (value == field) -1 else value
            notifyDataSetChanged()
        }
}

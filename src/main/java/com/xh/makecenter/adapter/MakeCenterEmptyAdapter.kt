/*
 * Shows each HelpData entry as one row whose tutorial text is the entry's title, with no click
 * handling or state of its own.
 */
package com.xh.makecenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.makecenter.bean.HelpData
import com.xh.smartclasstch.R

class MakeCenterEmptyAdapter(data: MutableList<HelpData>?) :BaseQuickAdapter<HelpData, BaseViewHolder>(R.layout.layout_item_make_center_empty, data){
    override fun convert(helper: BaseViewHolder?, itemData: HelpData?) {
        helper?.setText(R.id.tv_create_tutorial,itemData?.title.toString())
    }
}

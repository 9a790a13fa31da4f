/*
 * Binds each PaperResourceInfo to a row showing its name, or "无" when the name is null or empty,
 * and registers tvAdd so taps on it reach the adapter's child-click listener.
 */
package com.xh.desktop.model.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.desktop.bean.PaperResourceInfo
import com.xh.smartclasstch.R

class AddYZYResourceAdapter(data: ArrayList<PaperResourceInfo>) : BaseQuickAdapter<PaperResourceInfo, BaseViewHolder>(R.layout.add_yzy_resource_item_layout, data) {
    override fun convert(helper: BaseViewHolder, item: PaperResourceInfo) {
        helper.getView<TextView>(R.id.tvPaperName).setText(if (item.name.isNullOrEmpty()) "无" else item.name)
        helper.addOnClickListener(R.id.tvAdd)
    }
}

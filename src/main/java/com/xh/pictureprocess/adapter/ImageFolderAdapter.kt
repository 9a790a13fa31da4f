/*
 * A list adapter that shows image folders with a thumbnail, a name and an image count, and marks
 * one folder as selected. The check icon and the whole row each get a listener that ignores rapid
 * double taps. Each listener records the row's position as selected, rebinds all rows, and hands
 * the folder name and its local image list to mOnImageFolderClick.
 */
package com.xh.pictureprocess.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.R
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.common.util.BaseNoDoubleClickListener
import com.xh.pictureprocess.bean.ImageFolderInfo

class ImageFolderAdapter(data: List<ImageFolderInfo>) :
    BaseQuickAdapter<ImageFolderInfo, BaseViewHolder>(R.layout.image_gallery_folder_item_layout, data) {
    /**
     * Holds the adapter position of the checked row. It starts at 0, so the first folder shows as
     * checked before any tap.
     */
    private var mSelectedIndex = 0
    var mOnImageFolderClick:((String, List<String>) -> Unit)? = null



    override fun convert(helper: BaseViewHolder, item: ImageFolderInfo) {
        val imageView = helper.getView<ImageView>(R.id.image_folder_image_view)
        val llItem = helper.getView<RelativeLayout>(R.id.image_folder_item_rl)
        val ivCheck = helper.getView<ImageView>(R.id.set_answer_check_iv)
        SmartGlideUtil.getInstance().loadImage(
            item.firstImagePath, R.drawable.image_loading_icon,
            R.drawable.image_load_failed, imageView
        )
        helper.setText(R.id.image_folder_folder_name_tv, item.folderName)
            .setText(R.id.image_folder_image_num_tv, "" + item.imageCount)

        // Clicks change mSelectedIndex and notify the adapter, so only the selected row shows the
        // check mark.
        ivCheck.isSelected = helper.adapterPosition == mSelectedIndex

        ivCheck.setOnClickListener(object : BaseNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                mSelectedIndex = helper.adapterPosition
                // Rebinding every row is what clears the check mark on the row that was selected
                // before.
                notifyDataSetChanged()
                mOnImageFolderClick?.run { invoke(item.folderName,item.localImageList) }
            }
        })

        // Listeners are replaced on each bind, so the captured item and position always belong to
        // the row's current data.
        llItem.setOnClickListener(object : BaseNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                mSelectedIndex = helper.adapterPosition
                notifyDataSetChanged()
                mOnImageFolderClick?.run { invoke(item.folderName,item.localImageList) }
            }
        })

    }



}

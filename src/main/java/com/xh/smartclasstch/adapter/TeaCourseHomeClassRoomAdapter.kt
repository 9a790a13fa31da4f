/*
 * Binds home-screen list rows of two kinds, single classrooms and file packages, each with its own
 * layout registered in init. convert fills the row text for its kind and then calls
 * setItemEditCheckView. That method reads the edit-mode flag and the selection maps held by
 * ClassRoomAdapter to show and tick the check icon. Both row kinds register a long-click on the
 * root view for the host to handle.
 */
package com.xh.smartclasstch.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclasstch.R

class TeaCourseHomeClassRoomAdapter(
    context: Context
) : ClassRoomAdapter("", context, false) {

    /**
     * The two view types; a row is bound only when its type carries one of these values.
     */
    companion object {
        const val TYPE_CLASS = 1//单个课堂
        const val TYPE_FILE_PACKAGE = 2//文件包
    }

    init {
        addItemType(TYPE_CLASS, R.layout.tea_course_list_item_layout)//课堂
        addItemType(TYPE_FILE_PACKAGE, R.layout.tea_course_list_package_item_layout)//文件包
    }

    override fun convert(helper: BaseViewHolder, item: ClassRoomDetail) {
        if (helper.itemViewType == TYPE_CLASS) {
            helper.addOnLongClickListener(R.id.item_rl_root)
            val tvTeaName = helper.getView<TextView>(R.id.tvTeaName)
            val tvClassName = helper.getView<TextView>(R.id.tvClassName)
            tvClassName.text = item.classroomName
            tvTeaName.text = item.creator
            setItemEditCheckView(helper, item)
        } else if (item.itemType == TYPE_FILE_PACKAGE) {
            helper.addOnLongClickListener(R.id.item_rl_root)
            val tvNum = helper.getView<TextView>(R.id.item_tv_num)
            val tvTeaName = helper.getView<TextView>(R.id.tvTeaName)
            val tvFolderName = helper.getView<TextView>(R.id.tvFolderName)
            setItemEditCheckView(helper, item)
            // classroomNum is shown as plain decimal text, for example 5 becomes "5".
            tvNum?.text = item.classroomNum.toString()
            tvFolderName?.text = item.folderName
            tvTeaName?.text = item.creatorName
        }
    }

    override fun setItemEditCheckView(helper: BaseViewHolder, item: ClassRoomDetail?) {
        // setGone shows the check icon only while in edit mode and hides it otherwise.
        helper.setGone(R.id.item_iv_check, isEditMode)
        // The icon is selected only in edit mode and only if the item's key is in the map for its
        // kind: classroomId for classes, folderId for packages. A null map counts as not selected,
        // and any other item type is never selected.
        helper.getView<View>(R.id.item_iv_check).isSelected = when {
            item!!.itemType == TYPE_CLASS -> if (!isEditMode) false else checkClassMap?.containsKey(
                item.classroomId
            ) == true
            item.itemType == TYPE_FILE_PACKAGE ->
                if (!isEditMode) false else checkPackageMap?.containsKey(item.folderId) == true

            else -> false
        }
    }

}

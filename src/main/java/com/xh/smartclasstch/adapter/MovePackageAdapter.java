package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

/**
 * Target folders of MovePackageDialog: the head item (type 0 the top-level list, type 1 a new
 * folder), then the teacher's folders (type 2).
 */
public class MovePackageAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public MovePackageAdapter() {
        super(R.layout.move_package_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        int icon;
        if (item.getItemType() == 1) {
            icon = R.mipmap.teacher_classroom_center_add_icon;
        } else {
            icon = item.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty;
        }
        helper.setImageResource(R.id.move_package_adapter_icon, icon);
        helper.setText(R.id.move_package_adapter_name, item.getFolderName());
    }
}

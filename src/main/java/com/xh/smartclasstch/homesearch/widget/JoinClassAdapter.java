package com.xh.smartclasstch.homesearch.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ClassDetail;
import com.xh.smartclasstch.R;

import java.util.HashMap;

/**
 * The teacher's classes in the join dialog; a class is checked while it is in the dialog's
 * selection (keyed by class id).
 */
public class JoinClassAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {

    private final HashMap<Long, ClassDetail> chooseClass;

    public JoinClassAdapter(HashMap<Long, ClassDetail> chooseClass) {
        super(R.layout.join_class_adapter);
        this.chooseClass = chooseClass;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        helper.setText(R.id.join_class_adapter_name, item.getClassName());
        helper.getView(R.id.join_class_adapter_check).setSelected(chooseClass.containsKey(item.getClassId()));
    }
}

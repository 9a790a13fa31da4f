/*
 * Binds join applications to item_apply_info rows: the applicant's name, the class text, and agree
 * and refuse views registered as child clicks. The owner handles both buttons through the
 * adapter's child click listener and tells them apart by view id.
 */
package com.xh.desktop.ui.impl.apply;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.smartclasstch.R;

/**
 * Rows of the teacher join applications: who applies, with which classes, and agree / refuse.
 */
public class ApplyInfoAdapter extends BaseQuickAdapter<ApplyInfoDataBean.ApplyInfoBean, BaseViewHolder> {

    public ApplyInfoAdapter() {
        super(R.layout.item_apply_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyInfoDataBean.ApplyInfoBean item) {
        helper.setText(R.id.item_tv_name, item.getApplyTeacherName())
                .setText(R.id.item_tv_class_info, item.getClassInfoStr())
                .addOnClickListener(R.id.item_tv_agree, R.id.item_tv_refuse);
    }
}

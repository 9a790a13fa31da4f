package com.xh.smartclasstch.createclassroom.ui.impl;

/**
 * The create/edit classroom page of the 百分云 app: the base page, with the class time chosen in the
 * time picker.
 */
public class BfyCreateClassActivity extends BaseCreateClassActivity {

    @Override
    protected boolean canChooseTime() {
        return true;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseDate.setOnClickListener(view -> createClassroomTimeManager.showChooseDate());
    }
}

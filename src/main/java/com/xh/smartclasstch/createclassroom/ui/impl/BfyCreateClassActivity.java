package com.xh.smartclasstch.createclassroom.ui.impl;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;

/**
 * The create/edit classroom page of the 百分云 app: the base page, with the class time chosen in the
 * time picker (not once the class is over).
 */
public class BfyCreateClassActivity extends BaseCreateClassActivity {

    @Override
    protected boolean canChooseTime() {
        return true;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseDate.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (timeStatus != 3) {
                    createClassroomTimeManager.showChooseDate();
                } else {
                    ToastUtils.showShort("不能设置日期");
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
}

/*
 * Big-screen variant of the survey result panel. It inflates its own result layout and, after the
 * base setup, recolours the percent circle's progress, background and text paints.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;

import com.xh.surveytea.R;

public class ResultBigScreenLayout extends ResultLayout {

    public ResultBigScreenLayout(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        percentCircleView.setPaintProgressColor(R.color.color_999999);
        percentCircleView.setPaintBgColor(R.color.white);
        percentCircleView.setPaintTextColor(R.color.white);
    }

    @Override
    protected int getLayout() {
        return R.layout.teasurvey_result_bigscreen_layout;
    }

}

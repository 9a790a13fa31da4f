// Stand-in for a screen of a module that is not in this build (the paper correction, preparing a paper): it opens, names itself and says so.
package com.xh.pdf.papercorrect.ui;

import android.widget.TextView;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

public class PreparePagerActivity extends FrameActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.module_screen_activity;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.module_screen_title)).setText("试卷");
        ((TextView) findViewById(R.id.module_screen_msg)).setText(R.string.module_screen_not_here);
        findViewById(R.id.module_screen_back).setOnClickListener(v -> finish());
    }
}

// Stand-in for a screen of a module that is not in this build (the web resource preview): it opens, names itself and says so.
package com.xh.yktwebview.ui.impl;

import android.widget.TextView;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

public class ResourcePreViewActivity extends FrameActivity {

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
        ((TextView) findViewById(R.id.module_screen_title)).setText("资源预览");
        ((TextView) findViewById(R.id.module_screen_msg)).setText(R.string.module_screen_not_here);
        findViewById(R.id.module_screen_back).setOnClickListener(v -> finish());
    }
}

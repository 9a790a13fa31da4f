// Stand-in for a screen of a module that is not in this build (the students' questions list): it opens, names itself and says so.
package com.xh.questiontea.ui.activity;

import android.widget.TextView;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

public class QuesTeaListActivity extends FrameActivity {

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
        ((TextView) findViewById(R.id.module_screen_title)).setText("学生提问");
        ((TextView) findViewById(R.id.module_screen_msg)).setText(R.string.module_screen_not_here);
        findViewById(R.id.module_screen_back).setOnClickListener(v -> finish());
    }
}

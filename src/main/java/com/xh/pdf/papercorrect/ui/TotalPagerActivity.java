// Stand-in for a screen of a module that is not in this build (the paper correction of an answer sheet task): it opens, names itself and says so.
package com.xh.pdf.papercorrect.ui;

import android.content.Intent;
import android.widget.TextView;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

public class TotalPagerActivity extends FrameActivity {

    /** The extras the screen opens a task's answer sheet with. */
    public static Intent initIntent(String taskId, String answerSheetId, int teaWidth, int teaHeight) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("answerSheetId", answerSheetId);
        intent.putExtra("teaWidth", teaWidth);
        intent.putExtra("teaHeight", teaHeight);
        return intent;
    }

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
        ((TextView) findViewById(R.id.module_screen_title)).setText("试卷批改");
        ((TextView) findViewById(R.id.module_screen_msg)).setText(R.string.module_screen_not_here);
        findViewById(R.id.module_screen_back).setOnClickListener(v -> finish());
    }
}

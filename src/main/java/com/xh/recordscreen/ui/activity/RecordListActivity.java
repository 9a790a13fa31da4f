// Stand-in for a screen of a module that is not in this build (the list of class screen recordings to replay; nothing can be recorded here): it opens, names itself and says so.
package com.xh.recordscreen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

public class RecordListActivity extends FrameActivity {

    public static void openRecordActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RecordListActivity.class));
        }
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
        ((TextView) findViewById(R.id.module_screen_title)).setText("微课");
        ((TextView) findViewById(R.id.module_screen_msg)).setText(R.string.module_screen_not_here);
        findViewById(R.id.module_screen_back).setOnClickListener(v -> finish());
    }
}

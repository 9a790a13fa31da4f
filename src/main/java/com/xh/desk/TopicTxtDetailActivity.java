package com.xh.desk;

import android.widget.TextView;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

/**
 * Full text of a text task of the desktop (the "key" extra).
 */
public class TopicTxtDetailActivity extends FrameActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.topic_txt_detail_activity;
    }

    @Override
    public void initView() {
        findViewById(R.id.topic_txt_back).setOnClickListener(v -> finish());
        TextView content = findViewById(R.id.topic_txt_content);
        content.setText(getIntent().getStringExtra("key"));
    }
}

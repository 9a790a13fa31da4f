/*
 * Shows the AI share page, with a back button that finishes the screen and one text line of grade
 * names. The names are read once from AiShareFilterHelper when the view is built.
 */
package com.xh.aiqa.qashare.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

import frame.activity.FrameActivity;

/**
 * AI share page of the teacher; its grade filter holds the teacher's grades from the start page.
 */
public class TeaAiShareActivity extends FrameActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.tea_ai_share_activity;
    }

    @Override
    public void initView() {
        findViewById(R.id.ivAiShareBack).setOnClickListener(v -> finish());
        // When currGradeList is null, the list stays empty and the text is set to an empty string.
        // For grades with content "A" and "B", the line reads "A  B" with two spaces between them.
        List<String> names = new ArrayList<>();
        List<FilterItem> grades = AiShareFilterHelper.INSTANCE.getCurrGradeList();
        if (grades != null) {
            for (FilterItem grade : grades) {
                names.add(grade.getContent());
            }
        }
        ((TextView) findViewById(R.id.tvAiShareGrades)).setText(TextUtils.join("  ", names));
    }
}

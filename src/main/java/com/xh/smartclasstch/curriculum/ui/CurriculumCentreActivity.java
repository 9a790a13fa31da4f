/*
 * Shows the curriculum centre layout; its back view at ivCurriculumBack only closes the page.
 */
package com.xh.smartclasstch.curriculum.ui;

import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

/**
 * School curriculum page, opened from the make-centre menu.
 */
public class CurriculumCentreActivity extends FrameActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.curriculum_centre_activity;
    }

    @Override
    public void initView() {
        findViewById(R.id.ivCurriculumBack).setOnClickListener(v -> finish());
    }
}

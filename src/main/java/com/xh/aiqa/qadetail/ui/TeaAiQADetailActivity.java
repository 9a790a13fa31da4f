package com.xh.aiqa.qadetail.ui;

import frame.activity.FrameActivity;

/**
 * The teacher's detail of an AI answer. Its page is part of the AI question module, which this program does not include; the floating buttons only need to know the screen to treat it as a cloud-sync page.
 */
public abstract class TeaAiQADetailActivity extends FrameActivity {
}

package com.xh.aiqa.qacollect.ui;

import frame.activity.FrameActivity;

/**
 * The teacher's collection of AI answers. Its page is part of the AI question module, which this program does not include; the floating buttons only need to know the screen to treat it as a cloud-sync page.
 */
public abstract class TeaAiQACollectActivity extends FrameActivity {
}

package com.xh.pdf.cloudbean.ui;

import frame.activity.FrameActivity;

/**
 * The teacher's synced cloud-note (PDF) screen. Its page is part of the PDF module, which this program does not include; the floating buttons only need to know the screen to treat it as a cloud-sync page.
 */
public abstract class TeaCloudBeanActivity extends FrameActivity {
}

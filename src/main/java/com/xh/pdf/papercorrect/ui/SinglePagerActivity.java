package com.xh.pdf.papercorrect.ui;

import frame.activity.FrameActivity;

/**
 * Correcting one student's paper. Its page is part of the PDF paper-correcting module, which this program does not include; the floating buttons only need to know the screen to treat it as a cloud-sync page.
 */
public abstract class SinglePagerActivity extends FrameActivity {
}

package com.xh.pdf.papercorrect.ui;

import frame.activity.FrameActivity;

/**
 * Showing the best papers of a paper task. Its page is part of the PDF paper-correcting module, which this program does not include; the floating buttons only need to know the screen to hide on it.
 */
public abstract class GoodPagerShowActivity extends FrameActivity {
}

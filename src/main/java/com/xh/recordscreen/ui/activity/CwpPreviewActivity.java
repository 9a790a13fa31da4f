package com.xh.recordscreen.ui.activity;

import frame.activity.FrameActivity;

/**
 * Preview of a recorded class (courseware recording). Its page is part of the screen-recording module, which needs the device recorder and is not included; the floating buttons only need to know the screen to hide on it.
 */
public abstract class CwpPreviewActivity extends FrameActivity {
}

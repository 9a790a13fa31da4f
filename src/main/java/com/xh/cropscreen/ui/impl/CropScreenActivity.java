package com.xh.cropscreen.ui.impl;

import frame.activity.FrameActivity;

/**
 * The screen-crop page (cuts a part of the screen into a task). Its page is part of the screen-crop module, which this program does not include; the floating buttons only need to know the screen to hide on it.
 */
public abstract class CropScreenActivity extends FrameActivity {
}

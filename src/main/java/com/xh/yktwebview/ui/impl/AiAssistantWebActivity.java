package com.xh.yktwebview.ui.impl;

import frame.activity.FrameActivity;

/**
 * The AI assistant's web page. Its page is part of the AI assistant module, which this program does not include; the floating buttons only need to know the screen to hide on it.
 */
public abstract class AiAssistantWebActivity extends FrameActivity {
}

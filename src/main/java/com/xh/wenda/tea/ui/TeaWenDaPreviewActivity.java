package com.xh.wenda.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * Preview of a question-and-answer task on the prepare desk (opened by NewWendaModuleManager).
 */
public class TeaWenDaPreviewActivity extends TaskScreenActivity {
}

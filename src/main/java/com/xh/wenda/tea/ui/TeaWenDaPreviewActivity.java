// Stand-in for a screen of a module that is not in this build (the preview of a question-and-answer task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.wenda.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * Preview of a question-and-answer task on the prepare desk (opened by NewWendaModuleManager).
 */
public class TeaWenDaPreviewActivity extends TaskScreenActivity {
}

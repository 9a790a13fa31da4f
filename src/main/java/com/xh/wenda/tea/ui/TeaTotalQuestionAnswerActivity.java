// Stand-in for a screen of a module that is not in this build (the answers of a quick question task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.wenda.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The answers of a quick question task (opened by WendaModuleManager).
 */
public class TeaTotalQuestionAnswerActivity extends TaskScreenActivity {
}

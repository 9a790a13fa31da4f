// Stand-in for a screen of a module that is not in this build (the answers of a question-and-answer task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.wenda.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The answers of a question-and-answer task (opened by NewWendaModuleManager).
 */
public class TeaNewWendaListActivity extends TaskScreenActivity {
}

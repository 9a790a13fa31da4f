package com.xh.wenda.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The answers of a question-and-answer task (opened by NewWendaModuleManager).
 */
public class TeaNewWendaListActivity extends TaskScreenActivity {
}

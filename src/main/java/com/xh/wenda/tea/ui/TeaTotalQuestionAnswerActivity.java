package com.xh.wenda.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The answers of a quick question task (opened by WendaModuleManager).
 */
public class TeaTotalQuestionAnswerActivity extends TaskScreenActivity {
}

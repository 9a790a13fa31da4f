package com.xh.choose.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's answer check of a choice task (opened by ChoiceModuleManager).
 */
public class ChoiceCheckAnswerActivity extends TaskScreenActivity {
}

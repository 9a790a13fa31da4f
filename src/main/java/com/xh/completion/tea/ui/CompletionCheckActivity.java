package com.xh.completion.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's answer check of a fill-in task (opened by CompletionModuleManager).
 */
public class CompletionCheckActivity extends TaskScreenActivity {
}

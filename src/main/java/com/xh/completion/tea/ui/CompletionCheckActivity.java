// Stand-in for a screen of a module that is not in this build (the answer check of a fill-in task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.completion.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's answer check of a fill-in task (opened by CompletionModuleManager).
 */
public class CompletionCheckActivity extends TaskScreenActivity {
}

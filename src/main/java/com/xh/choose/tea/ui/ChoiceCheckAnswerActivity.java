// Stand-in for a screen of a module that is not in this build (the answer check of a choice task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.choose.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's answer check of a choice task (opened by ChoiceModuleManager).
 */
public class ChoiceCheckAnswerActivity extends TaskScreenActivity {
}

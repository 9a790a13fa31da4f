// Stand-in for a screen of a module that is not in this build (the teacher's page of a class-evaluation task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.classevaluation.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's page of a class-evaluation task (opened by ClassEvaluationManager).
 */
public class TeaClassEvaluationActivity extends TaskScreenActivity {
}

package com.xh.classevaluation.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's page of a class-evaluation task (opened by ClassEvaluationManager).
 */
public class TeaClassEvaluationActivity extends TaskScreenActivity {
}

// Stand-in for a screen of a module that is not in this build (the AI questions and answers, shown in sync): it opens and shows the task (TaskScreenActivity).
package com.xh.aiqa.qalist.ui;

import com.xh.desk.TaskScreenActivity;

public class SynTeaAiQAListActivity extends TaskScreenActivity {
}

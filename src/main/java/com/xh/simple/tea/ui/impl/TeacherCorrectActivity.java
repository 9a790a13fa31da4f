// Stand-in for a screen of a module that is not in this build (the correcting page of a subjective task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.simple.tea.ui.impl;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's correcting page of a subjective task (opened by SimpleModuleManager).
 */
public class TeacherCorrectActivity extends TaskScreenActivity {
}

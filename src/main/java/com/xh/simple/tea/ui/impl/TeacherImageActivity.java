// Stand-in for a screen of a module that is not in this build (the teacher's page of a picture task): it shows the opened task plainly (TaskScreenActivity).
package com.xh.simple.tea.ui.impl;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's page of a picture task (opened by SimpleModuleManager).
 */
public class TeacherImageActivity extends TaskScreenActivity {
}

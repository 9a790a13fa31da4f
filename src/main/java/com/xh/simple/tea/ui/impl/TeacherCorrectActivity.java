package com.xh.simple.tea.ui.impl;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's correcting page of a subjective task (opened by SimpleModuleManager).
 */
public class TeacherCorrectActivity extends TaskScreenActivity {
}

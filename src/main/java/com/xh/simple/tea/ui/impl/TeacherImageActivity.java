package com.xh.simple.tea.ui.impl;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's page of a picture task (opened by SimpleModuleManager).
 */
public class TeacherImageActivity extends TaskScreenActivity {
}

package com.xh.synchronous.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's synced page of a picture task in class (opened by SynchronousModuleManager).
 */
public class SynTeaActivity extends TaskScreenActivity {
}

// Stand-in for a screen of a module that is not in this build (the synced page of a picture task in class): it shows the opened task plainly (TaskScreenActivity).
package com.xh.synchronous.tea.ui;

import com.xh.desk.TaskScreenActivity;

/**
 * The teacher's synced page of a picture task in class (opened by SynchronousModuleManager).
 */
public class SynTeaActivity extends TaskScreenActivity {
}

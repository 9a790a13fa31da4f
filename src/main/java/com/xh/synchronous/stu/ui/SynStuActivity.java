// Stand-in for a sync screen of the student module, which is not in this build (a page the teacher syncs): it shows what was synced plainly (SyncScreenActivity).
package com.xh.synchronous.stu.ui;

import com.xh.desk.SyncScreenActivity;

/**
 * The students' synced page of a task (opened by SynchronousModuleManager).
 */
public class SynStuActivity extends SyncScreenActivity {
}

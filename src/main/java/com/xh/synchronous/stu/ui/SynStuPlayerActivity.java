// Stand-in for a sync screen of the student module, which is not in this build (a synced courseware video): it shows what was synced plainly (SyncScreenActivity).
package com.xh.synchronous.stu.ui;

import com.xh.desk.SyncScreenActivity;

/**
 * The students' synced courseware video (sync type 11, opened by SynchronousModuleManager).
 */
public class SynStuPlayerActivity extends SyncScreenActivity {
}

// Stand-in for a sync screen of the student module, which is not in this build (a synced PPT): it shows what was synced plainly (SyncScreenActivity).
package com.xh.ppt.ui.impl.stu;

import com.xh.desk.SyncScreenActivity;

/**
 * The students' synced PPT (opened by the assistant and simple desktops' PPT sync).
 */
public class SyncPptDisplayActivity extends SyncScreenActivity {
}

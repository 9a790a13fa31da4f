// Stand-in for a sync screen of the student module, which is not in this build (a synced audio task): it shows what was synced plainly (SyncScreenActivity).
package com.xh.moduleconfig.recordsound;

import com.xh.desk.SyncScreenActivity;

/**
 * The students' synced audio task (RecordSoundManager's student screen, opened by the desktops' audio sync).
 */
public class StuRecordSoundActivity extends SyncScreenActivity {
}

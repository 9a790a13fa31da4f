// Stand-in for a sync screen of the student module, which is not in this build (a synced cloud note): it shows what was synced plainly (SyncScreenActivity).
package com.xh.pdf.cloudbean.ui;

import com.xh.desk.SyncScreenActivity;

/**
 * The student's synced cloud-note screen (opened by the simple desktop's cloud-note sync). The
 * desktops rely on how it closes when a sync ends.
 */
public class StuCloudBeanActivity extends SyncScreenActivity {

    /**
     * Closes the screen when it may; a note still being written would keep it open (none is
     * written here).
     *
     * @return whether the screen closes
     */
    public boolean tryFinish() {
        finish();
        return true;
    }
}

// Stand-in for a sync screen of the student module, which is not in this build (a synced PDF or document): it shows what was synced plainly (SyncScreenActivity).
package com.xh.pdf.ui.impl.stu;

import com.xh.desk.SyncScreenActivity;

/**
 * The students' synced PDF or document (opened by the assistant and simple desktops' PDF sync).
 */
public class SynStuPdfActivity extends SyncScreenActivity {
}

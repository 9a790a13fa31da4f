// Stand-in for a screen of a module that is not in this build (the paper correction, preparing a paper): it opens and shows the task (TaskScreenActivity).
package com.xh.pdf.papercorrect.ui;

import com.xh.desk.TaskScreenActivity;

public class PreparePagerActivity extends TaskScreenActivity {
}

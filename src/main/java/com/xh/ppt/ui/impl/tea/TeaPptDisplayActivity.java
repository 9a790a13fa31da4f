// Stand-in for the PPT module's in-class display (the PPT engine is not in this build): it shows the converted pages as the preview does.
package com.xh.ppt.ui.impl.tea;

/**
 * The teacher's PPT task display (opened by PptModuleManager): the converted page of the task's
 * downloaded PPT, as in the preview.
 */
public class TeaPptDisplayActivity extends TeaPreviewPptDisplayActivity {
}

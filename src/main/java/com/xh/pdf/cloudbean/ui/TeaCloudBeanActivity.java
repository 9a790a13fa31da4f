package com.xh.pdf.cloudbean.ui;

import com.xh.pdf.doc.document.ui.TeaReadDocActivity;

/**
 * The teacher's cloud homework (PDF) task: its document, read page by page. The floating buttons
 * also know the screen to treat it as a cloud-sync page.
 */
public class TeaCloudBeanActivity extends TeaReadDocActivity {
}

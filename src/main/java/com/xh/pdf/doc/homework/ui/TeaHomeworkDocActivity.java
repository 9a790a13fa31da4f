package com.xh.pdf.doc.homework.ui;

import com.xh.pdf.doc.document.ui.TeaReadDocActivity;

/**
 * The teacher's homework document (PDF) task: its document, read page by page. The floating
 * buttons also know the screen to treat it as a cloud-sync page.
 */
public class TeaHomeworkDocActivity extends TeaReadDocActivity {
}

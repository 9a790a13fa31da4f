package com.xh.yktwebview.ui.impl;

import android.net.Uri;

import com.xh.xhcore.common.http.XHMicroServer;

/**
 * Study report of a homework (answer sheet) as the server's web page. Extras: "yzy_word_id" the
 * answer sheet, "yzy_is_teacher" whether the teacher's view is wanted.
 */
public class YZYStudyReportActivity extends WebViewActivity {

    private static final String REPORT_PATH = "/yzy/h5/studyReport";

    @Override
    protected void initWebViewUrl() {
        String base = XHMicroServer.getInstance().getActualIp("");
        if (base == null) {
            return;
        }
        webViewUrl = Uri.parse(base + REPORT_PATH).buildUpon()
                .appendQueryParameter("wordId", getIntent().getStringExtra("yzy_word_id"))
                .appendQueryParameter("isTeacher", String.valueOf(getIntent().getBooleanExtra("yzy_is_teacher", false)))
                .build().toString();
    }
}

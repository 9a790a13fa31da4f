// Stand-in for a screen of a module that is not in this build (the paper correction of an answer sheet task): it opens and shows the task (TaskScreenActivity).
package com.xh.pdf.papercorrect.ui;

import android.content.Intent;

import com.xh.desk.TaskScreenActivity;

public class TotalPagerActivity extends TaskScreenActivity {

    /** The extras the screen opens a task's answer sheet with. */
    public static Intent initIntent(String taskId, String answerSheetId, int teaWidth, int teaHeight) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("answerSheetId", answerSheetId);
        intent.putExtra("teaWidth", teaWidth);
        intent.putExtra("teaHeight", teaHeight);
        return intent;
    }
}

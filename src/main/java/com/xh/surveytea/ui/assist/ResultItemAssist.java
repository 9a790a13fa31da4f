/*
 * Turns a survey result into views. setSurveyBean rebuilds one inflated row per option in
 * llContent and sets the ring to the voter count out of the class size, which is read from
 * RelationManager on each call. resetStatus returns both to empty.
 */
package com.xh.surveytea.ui.assist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.common.manager.RelationManager;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.SurveyBean;

import frame.view.PercentCircleView;

import java.util.List;
import java.util.Locale;

/**
 * Fills the result page: one row per option (letter, title, votes, share, voters) and the ring of
 * voters out of the class.
 */
public class ResultItemAssist {

    private final LinearLayout llContent;
    private final PercentCircleView percentCircleView;
    private final Context context;

    public ResultItemAssist(LinearLayout llContent, PercentCircleView percentCircleView, Context context) {
        this.llContent = llContent;
        this.percentCircleView = percentCircleView;
        this.context = context;
    }

    public void setSurveyBean(SurveyBean surveyBean) {
        // Old rows are removed first, so each call shows only the given result.
        llContent.removeAllViews();
        if (surveyBean == null) {
            // No result means no rows and 0 voters out of the whole class.
            percentCircleView.setPercentage(0, classSize());
            return;
        }
        int all = surveyBean.getAllCount();
        List<SurveyBean.Options> options = surveyBean.getOptionsList();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                SurveyBean.Options o = options.get(i);
                // Inflated without attaching, then added once filled. Letters follow the option
                // order, so option 0 is A and option 1 is B.
                View row = LayoutInflater.from(context).inflate(R.layout.result_item_assist_row, llContent, false);
                ((TextView) row.findViewById(R.id.tv_result_row_index)).setText(String.valueOf((char) ('A' + i)));
                ((TextView) row.findViewById(R.id.tv_result_row_title)).setText(o.getTitle());
                // Share rounded to a whole percent, and 0 when no one voted. Three options with
                // one vote each show 33% apiece, so the shares need not add up to 100.
                int percent = all == 0 ? 0 : Math.round(100f * o.getStuCount() / all);
                ((TextView) row.findViewById(R.id.tv_result_row_count))
                        .setText(String.format(Locale.ROOT, "%d人 %d%%", o.getStuCount(), percent));
                ((ProgressBar) row.findViewById(R.id.pb_result_row)).setProgress(percent);
                List<String> names = o.getStuNameList();
                TextView tvNames = row.findViewById(R.id.tv_result_row_names);
                tvNames.setText(names == null ? "" : TextUtils.join("、", names));
                // The voter line is hidden when the list is null or empty.
                tvNames.setVisibility(names == null || names.isEmpty() ? View.GONE : View.VISIBLE);
                llContent.addView(row);
            }
        }
        // The total is never below the number of voters: 30 votes in a class of 28 show as 30 of
        // 30.
        percentCircleView.setPercentage(all, Math.max(all, classSize()));
    }

    /** Back to no results. */
    public void resetStatus() {
        llContent.removeAllViews();
        percentCircleView.setPercentage(0, classSize());
    }

    private static int classSize() {
        return RelationManager.getInstance().getTeaAllStudents().size();
    }
}

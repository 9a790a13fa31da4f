/*
 * Builds the template page view: a pager of templates taken from the SurveyTemplateViewModel
 * singleton, a "current/total" page label, and edit and close buttons. Page swipes, resetInfo and
 * saved-template notifications all end in refreshPage, so the label keeps up with the pager. The
 * constructor registers a listener with the singleton. The singleton keeps that listener, and
 * through it this layout, until clearAll is called, so clearAll has to run when the page is thrown
 * away.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.surveytea.R;
import com.xh.surveytea.SurveyManager;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.ui.adapter.TemplateAdapter;
import com.xh.surveytea.viewmodel.SurveyTemplateViewModel;

import java.util.List;

/**
 * The template page of the survey: the teacher's templates side by side (the last page makes a new
 * one), editing the one shown, starting a survey with it, and closing.
 */
public class TemplateLayout {

    /** Pages at most, the new-template page included. */
    private static final int MAX_PAGES = 10;

    private final View contentView;
    private final ViewPager viewPager;
    private final TextView tvPage;
    private final TemplateAdapter adapter;

    /** A saved template ends its editing. */
    private final SurveyTemplateViewModel.OnTemplateChangeListener templateChangeListener = (templateBean, list) -> {
        setTemplates(list);
        getAdapter().setToEdit(false);
    };

    public TemplateLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayout(), null);
        viewPager = contentView.findViewById(R.id.vp_template);
        tvPage = contentView.findViewById(R.id.tv_template_page);
        // The adapter starts from the saved template list, and MAX_PAGES caps how many pages it
        // shows.
        adapter = new TemplateAdapter(context, SurveyTemplateViewModel.getInstance().getTemplateList(), MAX_PAGES);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells the adapter which page is current before the label is redrawn.
                adapter.setCurViewHolder(position);
                refreshPage();
            }
        });
        // The adapter's own edit flag is the state being toggled; this class keeps no copy of it.
        contentView.findViewById(R.id.iv_template_edit).setOnClickListener(v -> adapter.setToEdit(!adapter.isEdit()));
        contentView.findViewById(R.id.iv_template_close).setOnClickListener(v -> SurveyManager.getInstance().close());
        SurveyTemplateViewModel.getInstance().addOnTemplateChangeListener(templateChangeListener);
        // Sets the label once at start, for example "1/3" when the adapter has three pages.
        refreshPage();
    }

    private TemplateAdapter getAdapter() {
        return adapter;
    }

    protected int getLayout() {
        return R.layout.teasurvey_template_layout;
    }

    public View getContentView() {
        return contentView;
    }

    /** Back to the first template, not editing, with the saved templates. */
    public void resetInfo() {
        setTemplates(SurveyTemplateViewModel.getInstance().getTemplateList());
        viewPager.setCurrentItem(0, false);
        adapter.setCurViewHolder(0);
        // Edit mode comes on only when the adapter reports exactly one page.
        adapter.setToEdit(adapter.getCount() == 1);
        refreshPage();
    }

    public void clearAll() {
        // Unregisters from the singleton; without this call the view model keeps notifying this
        // layout and keeps it alive.
        SurveyTemplateViewModel.getInstance().removeOnTemplateChangeListener(templateChangeListener);
    }

    private void setTemplates(List<TemplateBean> list) {
        // Read before the list is replaced. The adapter's current page is then clamped to the new
        // count: position 4 with a new count of 3 gives 2.
        int current = viewPager.getCurrentItem();
        adapter.setTemplateBeanList(list);
        adapter.setCurViewHolder(Math.min(current, adapter.getCount() - 1));
        refreshPage();
    }

    private void refreshPage() {
        // The label is 1-based from the pager position, so position 2 of 5 pages shows "3/5".
        tvPage.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
    }
}

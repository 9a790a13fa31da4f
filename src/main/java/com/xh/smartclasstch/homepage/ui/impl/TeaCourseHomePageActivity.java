/*
 * Turns the teacher home page inherited from TeaHomePageActivity into a standalone
 * course-selection page. After the parent builds its views, initView hides the drag fold layout,
 * filter, search, recent-task, top-right area and AI share button, sets a fixed title and turns
 * the menu icon into a back button that finishes the activity. checkFragment ignores its index and
 * shows one COURSE_ENTER ClassListFragment tagged "HomeFragment_1". It adds the fragment on first
 * use and reuses it afterwards.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclasstch.R;

public class TeaCourseHomePageActivity extends TeaHomePageActivity {
    @Override
    public void initView() {
        super.initView();
        dragFoldLayout.setVisibility(View.GONE);
        setPowerExitShow(false);
        tvHomeTitle.setText("学知路优选");
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setImageResource(R.drawable.back_icon);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivFilter.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        ivRecentTask.setVisibility(View.GONE);
        llTopRight.setVisibility(View.GONE);
        mBtnAiShare.setVisibility(View.GONE);
    }

    @Override
    public void setPowerExitShow(boolean isShow) {
        // Ignores isShow and always hides the power-exit control when it exists, so the call in
        // initView cannot show it.
        if (mPowerExitAssist != null)
            mPowerExitAssist.setShow(false);
    }

    /**
     * Left empty, so mode changes have no effect on this page.
     */
    @Override
    public void onModeChange(boolean isChange) {

    }

    /**
     * 切换学知路优选
     */
    @Override
    public void checkFragment(int targetFragIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Top auto-scroll is turned off before the fragment is shown.
        autoScrollView.setTopScrollEnable(false);
        allClassFragment = (ClassListFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_1");
        if (allClassFragment == null) {
            allClassFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.COURSE_ENTER, "");
            transaction.add(R.id.fl_container, allClassFragment,
                    "HomeFragment_1");
        } else {
            // A fragment found by its tag gets tabClick before it is shown again;
            // commitAllowingStateLoss lets the commit proceed even after the state is saved.
            allClassFragment.tabClick();
            transaction.show(allClassFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean isTeaCourseHomePageView() {
        return true;
    }
}

/*
 * Big-screen variant of the quick answer layout: it uses its own layout resource and restyles the
 * statistics and percent circles after the base init. Only non-assistant roles get the horse race
 * and drawn background.
 */
package com.xh.quickanswertea.ui.layout;

import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.quickanswertea.R;

/**
 * 快答大屏布局
 */
public class PlayerTeaTeaQuickAnswerBigScreenLayout extends PlayerTeaTeaQuickAnswerLayout {

    @Override
    protected int getLayout() {
        return R.layout.player_quickanswer_bigscreen_layout;
    }

    @Override
    protected void init(BaseActivity currentActivity) {
        super.init(currentActivity);
        circleStatisticsView.setBackground(null);
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            circleStatisticsView.setHasHorseRace(true);
            circleStatisticsView.setDrawBackground(true);
        }
        percentCircleView.setPaintProgressColor(R.color.color_999999);
        percentCircleView.setPaintBgColor(R.color.white);
        percentCircleView.setPaintTextColor(R.color.white);
    }
}

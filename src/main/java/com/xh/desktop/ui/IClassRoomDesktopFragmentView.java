package com.xh.desktop.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * The classroom desktop page (prepare and class desktops, top bar) as its presenter sees it.
 */
public interface IClassRoomDesktopFragmentView extends IBaseView {

    /** 课程校验状态: 0 未校验, 1 校验中, 2 已校验, 3 校验异常 */
    int getCheckClassroomStatus();

    ImageView getNewTagView();

    ImageView getNewChatMsgView();

    ImageView getMoreOperImageView();

    ImageView getIvNewChatMsg();

    ImageView getIvBoxStatus();

    ImageView getIvLanStatus();

    FragmentManager getMyFragmentManager();

    ImageView getIvNewApplyTag();

    ViewPager getDesktopViewPager();

    TextView getTvClassTitle();

    SwitchCompat getSwitchCompat();

    TextView getTvIsOpen();

    RelativeLayout getRlChangeInOrOut();

    ImageView getHasNewNote();

    ImageView getMenuShowStatus();

    /** The tasks the prepare tool offers: class desktop ones first, then unsent prepared ones. */
    List<TaskDetail> getPrepareToolData();

    int getBeginTaskSize();

    /** Asks before opening the socket channel (universal-code login). */
    void showConnectWbConfirm();
}

/*
 * Builds the teacher's home desktop screen. It inflates a layout, looks up its icons and titles,
 * and fills a two-page ViewPager: the prepare page sits at index 0 and the begins page at index 1.
 * Clicks, page selections and context-bus messages are passed by view id or key to the presenter,
 * which reads and changes the views through the getter methods. A question-manager listener
 * registered in initView and removed in onDestroy shows or hides the new-note icon. The
 * context-bus listener is attached only when a caller invokes addMsgListener, and
 * removeMsgListener detaches it.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.question.TeaQuestionManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabFragmentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopFragmentView;

import java.util.ArrayList;

/**
 * 首页面板
 */

public class ClassRoomDesktopFragment extends BaseFragment<IClassRoomDesktopFragmentView, ClassRoomDesktopFragmentPresenter>
        implements IClassRoomDesktopFragmentView, View.OnClickListener {
    /**
     * Created in initView over the fragments list, so it stays null until then.
     */
    private TabFragmentAdapter tabFragmentAdapter = null;
    /**
     * Page order is fixed: index 0 is the prepare page and index 1 is the begins page, which
     * setViewPagerPageBegin relies on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Cached in initView and returned by getMyFragmentManager, so that getter returns null if
     * called before initView.
     */
    private FragmentManager fragmentManager;
    private ImageView ivNewApplyTag;// 申请标记的图标
    private ImageView ivNewChatMsg; // 新的聊天消息提示图标
    private ImageView ivMoreOper;
    private ImageView ivResource;
    private ImageView ivClose;
    private ImageView ivBoxStatus;
    private ImageView ivLanStatus;
    /**
     * Shown or hidden only by onMessageListener, according to the size the question manager
     * reports.
     */
    private ImageView ivHasNewNote;
    private ImageView ivClassTemperature;

    private ViewPager desktopViewPager;
    private TextView tvBeginClassTitle;
    private TextView tvPrepareTitle;

    private RelativeLayout rlChangeInOrOut;
    /**
     * Its checked state is set once from the school-mode flag in initView; later changes go
     * through the presenter via getSwitchCompat.
     */
    private SwitchCompat switchCompat;
    private TextView tvisOpen;
    private ImageView ivMenuShowStatus;

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the presenter can refresh the connection
        // indicators that getIvBoxStatus and getIvLanStatus expose.
        presenter.onResumeConnectStatus();
    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_class_room_desktop_layout;
    }

    @Override
    public void initView() {
        // Registered here and removed in onDestroy with the same field instance; the field is set
        // at construction, so it is non-null by this point.
        TeaQuestionManager.getInstance().addOnMessageListener(onMessageListener);
        presenter.initDialog();
        fragmentManager = getFragmentManager();
        rlChangeInOrOut = (RelativeLayout) generateFindViewById(R.id.rlChangeInOrOut);
        // The in/out switch row appears only when the usable class id list exists and has at least
        // one entry; a null or empty list uses GONE, so the row takes no space.
        if (SchoolModeConfig.getUsefulClassIds() != null && SchoolModeConfig.getUsefulClassIds().size() > 0) {
            rlChangeInOrOut.setVisibility(View.VISIBLE);
        } else {
            rlChangeInOrOut.setVisibility(View.GONE);
        }

        switchCompat = (SwitchCompat) generateFindViewById(R.id.switchCompat);
        tvisOpen = (TextView) generateFindViewById(R.id.tvisOpen);
        tvisOpen.setOnClickListener(this);
        ivMenuShowStatus = (ImageView) generateFindViewById(R.id.ivMenuShowStatus);
        // The label and the switch read the same flag: true gives "校内" and a checked switch, false
        // gives "校外" and an unchecked one.
        tvisOpen.setText(ClassRoomConfig.getInstance().isSchoolMode() ? "校内" : "校外");
        switchCompat.setChecked(ClassRoomConfig.getInstance().isSchoolMode());
        ivNewApplyTag = (ImageView) generateFindViewById(R.id.ivNewApplyTag);
        ivNewChatMsg = (ImageView) generateFindViewById(R.id.ivNewChatMsg);
        ivHasNewNote = (ImageView) generateFindViewById(R.id.ivHasNewNote);
        ivMoreOper = (ImageView) generateFindViewById(R.id.ivMoreOper);
        ivMoreOper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.desktop_moreoper_icon));
        ivMoreOper.setOnClickListener(this);
        ivBoxStatus = (ImageView) generateFindViewById(R.id.ivBoxStatus);
        ivLanStatus = (ImageView) generateFindViewById(R.id.ivLanStatus);
        // INVISIBLE rather than GONE keeps the LAN icon's space in the layout, so neighbouring
        // icons do not shift between app roles.
        ivLanStatus.setVisibility(RoleJudgmentHelper.getInstance().isSmartClassApp() ? View.VISIBLE : View.INVISIBLE);
        // Unlike the other clickable views, a tap here skips the presenter and calls the socket
        // helper directly.
        ivBoxStatus.setOnClickListener(view -> TeacherWebSocketHelper.getInstance().checkBoxOnline());
        ivClose = (ImageView) generateFindViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivResource = (ImageView) generateFindViewById(R.id.ivResource);
        tvBeginClassTitle = (TextView) generateFindViewById(R.id.tvBeginClassTitle);
        tvBeginClassTitle.setOnClickListener(this);
        tvPrepareTitle = (TextView) generateFindViewById(R.id.tvPrepareTitle);
        ivResource = (ImageView) generateFindViewById(R.id.ivResource);
        ivResource.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.resource_icon));
        ivResource.setOnClickListener(this);
        desktopViewPager = (ViewPager) generateFindViewById(R.id.desktopViewPager);
        // Clearing first keeps the list at exactly two pages if initView runs again on the same
        // instance.
        fragments.clear();
        fragments.add(new ClassRoomDesktopChildPrepareFragment());
        fragments.add(new ClassRoomDesktopChildBeginsFragment());
        tabFragmentAdapter = new TabFragmentAdapter(getFragmentManager());
        tabFragmentAdapter.setmFragments(fragments);

        ivClassTemperature = (ImageView) generateFindViewById(R.id.ivClassTemperature);
        ivClassTemperature.setOnClickListener(this);


        desktopViewPager.setAdapter(tabFragmentAdapter);
        // Only page selections are acted on; scroll progress and scroll-state callbacks are
        // ignored.
        desktopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                presenter.viewPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Announces the starting page index 0 on the context bus, because the pager shows its
        // first item without a selection change.
        ContextMessage.sendMsg("main_desktop_current_position", 0);
    }

    @Override
    public ClassRoomDesktopFragmentPresenter initPresenter() {
        return new ClassRoomDesktopFragmentPresenter(this);
    }

    /**
     * Only defers to the base class; bus messages reach the presenter through messageListener once
     * addMsgListener has been called.
     */
    @Override
    public void onMsgEvent(String key, Object obj) {
        super.onMsgEvent(key, obj);
    }

    /**
     * 消息监听器
     */
    private ContextMessage.IMessageListener messageListener = (key, obj) -> presenter.doOnMsgEvent(key, obj);

    /**
     * 添加消息监听器
     */
    public void addMsgListener() {
        // Each key and object on the bus is forwarded to presenter.doOnMsgEvent. Keeping the
        // listener in a field lets removeMsgListener remove the very instance added here.
        ContextMessage.addMessageListener(messageListener);
    }

    /**
     * 移除消息监听器
     */
    public void removeMsgListener() {
        ContextMessage.removeMessageListener(messageListener);
    }

    /**
     * Returns the same view as getIvNewApplyTag.
     */
    @Override
    public ImageView getNewTagView() {
        return ivNewApplyTag;
    }

    /**
     * Returns the same view as getIvNewChatMsg.
     */
    @Override
    public ImageView getNewChatMsgView() {
        return ivNewChatMsg;
    }

    @Override
    public ImageView getMoreOperImageView() {
        return ivMoreOper;
    }

    @Override
    public ImageView getIvNewChatMsg() {
        return ivNewChatMsg;
    }

    @Override
    public ImageView getIvBoxStatus() {
        return ivBoxStatus;
    }

    @Override
    public ImageView getIvLanStatus() {
        return ivLanStatus;
    }

    @Override
    public FragmentManager getMyFragmentManager() {
        return fragmentManager;
    }

    @Override
    public ImageView getIvNewApplyTag() {
        return ivNewApplyTag;
    }

    @Override
    public ViewPager getDesktopViewPager() {
        return desktopViewPager;
    }

    @Override
    public TextView getTvBeginClassTitle() {
        return tvBeginClassTitle;
    }

    @Override
    public TextView getTvPrepareTitle() {
        return tvPrepareTitle;
    }

    @Override
    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    @Override
    public TextView getTvIsOpen() {
        return tvisOpen;
    }

    @Override
    public RelativeLayout getRlChangeInOrOut() {
        return rlChangeInOrOut;
    }

    @Override
    public ImageView getHasNewNote() {
        return ivHasNewNote;
    }

    @Override
    public ImageView getMenuShowStatus() {
        return ivMenuShowStatus;
    }

    @Override
    public ImageView getIvClassTemperature() {
        return ivClassTemperature;
    }

    @Override
    public void onClick(View v) {
        // Only views given this listener reach here: tvisOpen, ivMoreOper, ivClose,
        // tvBeginClassTitle, ivResource and ivClassTemperature. The presenter picks the action by
        // id.
        int id = v.getId();
        presenter.doOnClickEvent(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the question manager from calling into this fragment's views after
        // it is destroyed.
        TeaQuestionManager.getInstance().removeOnMessageListener(onMessageListener);
    }

    /**
     * 设置viewPage页面 正在上课页面
     */
    public void setViewPagerPageBegin() {
        try {
            // Index 1 is the begins page, by the order in which initView fills the list.
            desktopViewPager.setCurrentItem(1);
            // Telling the presenter directly covers the case where the pager is already on page 1
            // and no selection event fires. Any exception, such as a null pager before initView,
            // is printed and swallowed.
            presenter.viewPageSelected(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到问答题目，显示问答提示icon
     */
    private TeaQuestionManager.OnMessageListener onMessageListener = new TeaQuestionManager.OnMessageListener() {
        @Override
        public void onMessage(int size) {
            // For example, a size of 3 shows the icon, while 0 or a negative value hides it with
            // GONE.
            if (size > 0) {
                ivHasNewNote.setVisibility(View.VISIBLE);
            } else {
                ivHasNewNote.setVisibility(View.GONE);
            }
        }
    };
}

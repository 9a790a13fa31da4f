/*
 * Runs the classroom desktop screen. It builds a top bar over a two-page pager, with the
 * preparation page at index 0 and the in-class page at index 1, and passes clicks and page changes
 * to a presenter. initPresenter chooses the presenter, and initView finds the views, creates both
 * child pages and adds the listeners. setInitParams then applies the class id, name and pending
 * join count, and it uses views found in initView, so it must run after it. The presenter reaches
 * views through the getters below, while onMsgEvent and messageListener feed it and this fragment
 * with app-wide messages that update checkClassroomStatus and applyNum.
 */
package com.xh.desktop.ui.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.adapter.TabFragmentAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.desktop.ui.impl.apply.ApplyInfoDialog;
import com.xh.makercenter.MakerCenterManager;
import com.xh.moduleconfig.question.OnMessageListener;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.ui.activity.RecordListActivity;
import com.xh.simple.tea.ui.impl.CreateBlankBoardActivity;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.view.util.DisplayUtil;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import come.xh.eye.converter.BFYEyeDialogManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂桌面的主Fragment
 */
public class ClassRoomDesktopFragment extends BaseFragment<IClassRoomDesktopFragmentView, ClassRoomDesktopFragmentPresenter> implements IClassRoomDesktopFragmentView, View.OnClickListener {

    private SwitchCompat switchCompat;
    private FragmentManager fragmentManager;
    private ImageView ivNewApplyTag;
    private ImageView ivNewChatMsg;
    private ImageView ivMoreOper;
    private ImageView ivClose;
    private ImageView ivHasNewNote;
    private ImageView ivExitClassRoom;
    private ImageView ivBoxStatus;
    private ImageView ivLanStatus;
    private RelativeLayout rlChangeInOrOut;
    private ImageView ivMenuShowStatus;
    private RelativeLayout lltopDeskTopLayout;
    /**
     * Keeps the last connection-confirm dialog so that showConnectWbConfirm can close one that is
     * still open before it builds a new one.
     */
    private ConfirmDialog mConnectWbConfirm;
    private TextView tvisOpen;
    private TextView tvClassTitle;
    private TextView tvApplyInfo;
    private TextView tvRatioWidthHeight;

    /**
     * These four values are set by setInitParams. applyNum can also go up by one on a matching
     * join message, and it is replaced with the count the apply dialog reports when it closes.
     */
    private boolean isShare;
    private String classRoomId;
    private String classRoomName;
    private int applyNum;
    private ImageView ivClassTemperature;
    private ImageView ivCourseCheck;

    /**
     * Both pages are created in initView and stay null before it, so every method that uses them
     * checks for null first.
     */
    private ClassRoomDesktopChildPrepareFragment prepareFragment;
    private ClassRoomDesktopChildBeginsFragment beginsFragment;
    private TabFragmentAdapter tabFragmentAdapter = null;
    /**
     * The order of this list sets the pager indexes: index 0 is prepareFragment and index 1 is
     * beginsFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * setCourseCheckBg draws this value; any value outside 0 to 3 leaves the icon as it was.
     */
    private int checkClassroomStatus;//课堂校验状态(没有校验过是0 校验中1 已校验2 校验异常3);
    private ViewPagerSlide desktopViewPager;
    //是否有新笔记的监听
    private OnMessageListener onMessageListener = new OnMessageListener() {
        @Override
        public void onMessage(int size) {
            if (size > 0) {
                ivHasNewNote.setVisibility(View.VISIBLE);
            } else ivHasNewNote.setVisibility(View.GONE);
        }
    };

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumeConnectStatus();
    }

    @Override
    public int layoutId() {
        // The same isShowWxQrCode flag also hides the record entry and wires iv_back in initView;
        // iv_back is looked up only for the big-screen layout, while every other id used in
        // initView is looked up for both.
        if (ScreenConfig.isShowWxQrCode())
            return R.layout.teacher_fragment_class_room_desktop_layout_big_screen;
        return R.layout.teacher_fragment_class_room_desktop_layout;
    }

    public void getAssistantClass() {
        // Does nothing until initView has created the in-class page.
        if (beginsFragment != null) {
            beginsFragment.getAssistantClass();
        }
    }

    /**
     * 初始化传递的参数
     *
     * @param isShare       把数据共享给其他的Fragment
     * @param classRoomId   课堂的Id
     * @param classRoomName 课堂名称
     * @param applyNum      申请加入的老师数量
     */
    public void setInitParams(boolean isShare, String classRoomId, String classRoomName, int applyNum) {
        this.isShare = isShare;
        this.classRoomId = classRoomId;
        this.classRoomName = classRoomName;
        this.applyNum = applyNum;
        presenter.setBundle(isShare, classRoomId, classRoomName);
        // Offline classes, the correction center and the course maker center hide both connection
        // icons. Neither icon is null-checked, so this line depends on initView having run.
        if (ClassRoomConfig.getInstance().isOutLineClass() || RoleJudgmentHelper.getInstance().isCorrectCenter() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            ivBoxStatus.setVisibility(View.GONE);
            ivLanStatus.setVisibility(View.GONE);
        }
        // The name is trimmed only for this emptiness test and is shown untrimmed; a blank name
        // leaves the title as it was.
        if (!TextUtils.isEmpty(classRoomName.trim())) {
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                presenter.setClassTitle(classRoomName);
            } else {
                // For an online class the name "Math" is shown with the fixed preparation suffix
                // added, and for an offline class it is shown alone; the course maker center
                // branch above never adds the suffix.
                String classNameStr = ClassRoomConfig.getInstance().isOutLineClass() ? classRoomName : classRoomName + "(备课)";
                presenter.setClassTitle(classNameStr);
            }
        }
        if (tvApplyInfo != null) {
            // For example, applyNum 3 shows the label with "3" in front, while 0 or less hides it;
            // the text is set either way.
            tvApplyInfo.setVisibility(applyNum > 0 ? View.VISIBLE : View.GONE);
            tvApplyInfo.setText(applyNum + " 老师申请加入");
        }
    }

    @Override
    public void initView() {
        // This registration is paired with the removal in onDestroy, so the listener lives as long
        // as the fragment.
        ITeaQuestionManager.getInstance().addOnMessageListener(onMessageListener);
        presenter.initDialog();
        fragmentManager = getChildFragmentManager();
        rlChangeInOrOut = (RelativeLayout) generateFindViewById(R.id.rlChangeInOrOut);
        // The in/out school row is shown only when there is at least one usable class id; a null
        // or empty list hides it.
        if (SchoolModeConfig.getUsefulClassIds() != null && SchoolModeConfig.getUsefulClassIds().size() > 0) {
            rlChangeInOrOut.setVisibility(View.VISIBLE);
        } else rlChangeInOrOut.setVisibility(View.GONE);
        lltopDeskTopLayout = (RelativeLayout) generateFindViewById(R.id.lltopDeskTopLayout);
        switchCompat = (SwitchCompat) generateFindViewById(R.id.switchCompat);
        tvisOpen = (TextView) generateFindViewById(R.id.tvisOpen);
        tvisOpen.setOnClickListener(this);
        ivMenuShowStatus = (ImageView) generateFindViewById(R.id.ivMenuShowStatus);
        // The label and the switch both read the same school-mode flag, so they start out in
        // agreement.
        tvisOpen.setText(ClassRoomConfig.getInstance().isSchoolMode() ? "校内" : "校外");
        tvRatioWidthHeight = (TextView) generateFindViewById(R.id.tv_ratio_width_height);
        switchCompat.setChecked(ClassRoomConfig.getInstance().isSchoolMode());
        ivNewApplyTag = (ImageView) generateFindViewById(R.id.ivNewApplyTag);
        ivNewChatMsg = (ImageView) generateFindViewById(R.id.ivNewChatMsg);
        ivHasNewNote = (ImageView) generateFindViewById(R.id.ivHasNewNote);
        ivMoreOper = (ImageView) generateFindViewById(R.id.ivMoreOper);
        ivMoreOper.setOnClickListener(this);
        ivExitClassRoom = (ImageView) generateFindViewById(R.id.ivExitClassRoom);
        ivExitClassRoom.setOnClickListener(this);
        ivBoxStatus = (ImageView) generateFindViewById(R.id.ivBoxStatus);
        ivLanStatus = (ImageView) generateFindViewById(R.id.ivLanStatus);
        // Other apps get INVISIBLE, which keeps the icon's space in the layout; setInitParams may
        // later set it to GONE.
        ivLanStatus.setVisibility(RoleJudgmentHelper.getInstance().isYunKeTangApp() ? View.VISIBLE : View.INVISIBLE);
        // A tap asks the socket helper to check whether the box is online, then records the click
        // for analytics.
        ivBoxStatus.setOnClickListener(v -> {
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivClose = (ImageView) generateFindViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        tvClassTitle = (TextView) generateFindViewById(R.id.tvClassTitle);
        //最近删除任务入口
        ImageView ivDelTask = (ImageView) generateFindViewById(R.id.iv_del_task);
        // The recent-deleted-tasks entry is shown and wired only in this app; otherwise its
        // visibility stays as the layout defines it.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ivDelTask.setVisibility(View.VISIBLE);
            ivDelTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        Intent intent = new Intent(fragmentActivity, TeaRecentDelTaskActivity.class);
                        fragmentActivity.startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        ImageView ivOpenRecord = (ImageView) generateFindViewById(R.id.iv_open_record);
        // Either record permission is enough: holding only mp4 permission still counts as having
        // record permission.
        boolean isHasRecordScreenPermission = ScreenRecordManager.getInstance().isHasMp4Permission() || ScreenRecordManager.getInstance().isHasCwpPermission();
        if (isHasRecordScreenPermission) {
            // With permission but in neither listed app, the entry keeps its layout default
            // visibility and has no click handler.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                ivOpenRecord.setVisibility(View.VISIBLE);
                ivOpenRecord.setOnClickListener(v -> {
                    RecordListActivity.openRecordActivity(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        } else {
            ivOpenRecord.setVisibility(View.GONE);
        }
        // The big-screen layout always hides the record entry, whatever the branches above set.
        if (ScreenConfig.isShowWxQrCode()) {
            ivOpenRecord.setVisibility(View.GONE);
        }

        ivClassTemperature = (ImageView) generateFindViewById(R.id.ivClassTemperature);
        ivCourseCheck = (ImageView) generateFindViewById(R.id.iv_course_check);
        desktopViewPager = (ViewPagerSlide) generateFindViewById(R.id.desktopViewPager);
        // In the course maker center, swiping between pages is turned off, the temperature icon is
        // hidden, and the course check icon and the ratio label are shown.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            ivClassTemperature.setVisibility(View.GONE);
            desktopViewPager.setNoScroll(true);
            ivCourseCheck.setVisibility(View.VISIBLE);
            tvRatioWidthHeight.setVisibility(View.VISIBLE);
            // The label is filled from the teacher width and height in ClassRoomConfig through the
            // course_ratio format string.
            tvRatioWidthHeight.setText(Utils.getString(R.string.course_ratio, ClassRoomConfig.getInstance().getTeaWidth(), ClassRoomConfig.getInstance().getTeaHeight()));
            setCourseCheckBg();
            ivCourseCheck.setOnClickListener(this);
        } else {
            // The temperature icon is shown and clickable only outside the training platform; on
            // it, the icon keeps its layout default.
            if (!ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                ivClassTemperature.setVisibility(View.VISIBLE);
                ivClassTemperature.setOnClickListener(this);
            }
            ivCourseCheck.setVisibility(View.GONE);
        }

        tvApplyInfo = (TextView) generateFindViewById(R.id.tv_apply_info);
        tvApplyInfo.setOnClickListener(this);
        // Fresh page fragments are created on each initView, and the list is cleared first, so
        // running initView again does not add duplicate pages.
        prepareFragment = new ClassRoomDesktopChildPrepareFragment();
        beginsFragment = new ClassRoomDesktopChildBeginsFragment();
        fragments.clear();
        fragments.add(prepareFragment);
        fragments.add(beginsFragment);
        // The adapter uses the child manager kept in fragmentManager, which getMyFragmentManager
        // also returns.
        tabFragmentAdapter = new TabFragmentAdapter(fragmentManager);
        tabFragmentAdapter.setmFragments(fragments);
        //预加载全部fragment
        desktopViewPager.setOffscreenPageLimit(fragments.size());
        desktopViewPager.setAdapter(tabFragmentAdapter);
        desktopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lltopDeskTopLayout.getLayoutParams();
                // The left margin is 168dp × (1 − (position + offset)). At page 0 with no offset
                // it is 168dp, halfway to page 1 it is 84dp, and at page 1 it is 0, so the top bar
                // slides left as the in-class page comes in.
                layoutParams.setMargins(DisplayUtil.dp2px(getContext(), 168f * (1 - (position + positionOffset))), 0, 0, 0);
                lltopDeskTopLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // setViewPagerPageBegin also calls viewPageSelected directly, as well as through
                // this callback.
                presenter.viewPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (!ClassRoomConfig.getInstance().isOutLineClass()) {
            // Announces position 0 at start, except for offline classes, which send nothing here.
            ContextMessage.sendMsg("main_desktop_current_position", 0);
        }

        // The result is not kept; this only touches the singleton before the static listener below
        // is added.
        UpClassStateHelper.getInstance();
        // On every change of the up-class state, the title is sent again from classRoomName as it
        // was stored by setInitParams.
        UpClassStateHelper.addUpStateChangeListener(upState -> presenter.setClassTitle(classRoomName));
        if (ScreenConfig.isShowWxQrCode()) {
            // In the big-screen layout, the back icon hands control to the activity's back
            // handling.
            generateFindViewById(R.id.iv_back).setOnClickListener(v -> {
                getActivity().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void setCourseCheckBg() {
        // Does nothing while the icon has not been found yet.
        if (ivCourseCheck != null) {
            if (checkClassroomStatus == 0) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_0);
            } else if (checkClassroomStatus == 1) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_1);
            } else if (checkClassroomStatus == 2) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_2);
            } else if (checkClassroomStatus == 3) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_3);
            }
        }
    }

    @Override
    public ClassRoomDesktopFragmentPresenter initPresenter() {
        // In the course maker center, MakerCenterManager may supply a presenter; if it returns
        // null, the default presenter is used instead.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            ClassRoomDesktopFragmentPresenter presenter = MakerCenterManager.getInstance().getClassRoomDesktopFragmentPresenter(this);
            if (null != presenter) return presenter;
        }
        return new ClassRoomDesktopFragmentPresenter(this);
    }

    @Override
    public void onMsgEvent(String msg, Object data) {
        super.onMsgEvent(msg, data);
        if (TextUtils.equals(msg, "get_sign_net_work_restore")) {
            HLog.d("fzl", "获取签到任务当网络恢复");
            // Fetches the sign task again, passing true, when the network comes back.
            presenter.getSignTask(true);
        } else if (TextUtils.equals(msg, "action_tea_apply_join")) {//老师申请加入班级
            try {
                // The data is read as a JSON string, and only join requests for this class are
                // counted. For example, applyNum 2 with a matching classroomId becomes 3. If
                // parsing fails, the error is printed and the count stays the same.
                JSONObject jsonObject = new JSONObject((String) data);
                String classroomId = jsonObject.optString("classroomId");
                if (TextUtils.equals(classRoomId, classroomId)) {
                    applyNum++;
                    tvApplyInfo.setVisibility(applyNum > 0 ? View.VISIBLE : View.GONE);
                    tvApplyInfo.setText(applyNum + " 老师申请加入");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("action_code_teacher_start_syn_activity".equals(msg)) {
            //当前正在护眼则不进行任务的下发
            boolean isOpenEye = BFYEyeDialogManager.isOpen();
            // A sync task is refused while eye protection or sign-in is running; the presenter
            // sends the refusal text back, and the page is not changed.
            if (isOpenEye) {
                presenter.sendBusiness2SimpleApp("当前正在护眼中，请稍后重试");
                return;
            }
            if (SignStatusHelper.getInstance().isSign()) {
                presenter.sendBusiness2SimpleApp("当前正在点到中，请稍后重试");
                return;
            }
            HLog.d("cb", "init the ");
            // The pager moves to the in-class page first, so that the mock task click then happens
            // on the page that is now showing.
            setViewPagerPageBegin();
            SynchronousBean synchronousBean = (SynchronousBean) data;
            beginsFragment.mockTaskClick(synchronousBean);
        } else if (TextUtils.equals("BROADCAST_USB_CONNECT_STATE", msg)) {//答题器连接状态变化
            //data为答题器ID，为空表示接收器掉线
            boolean hasPermission = AppPermissionManager.getInstance().hasPermission(106);
            LogUtils.e("cb", "答题器Id：" + data + "___答题器权限：" + hasPermission);
            if (hasPermission) {
                // Empty data shows a single-button dialog, and non-empty data shows a toast and
                // closes that dialog.
                if (TextUtils.isEmpty((String) data)) {
                    CommonDialogHelper.getInstance().setMsgContent("接收器掉线，请联系运营")
                            .setFirstButtonText("确定").showSingleDialog(false);
                } else {
                    ToastUtils.showShort("接收器已连接");
                    CommonDialogHelper.getInstance().dissmissSingleDialog();
                }
            }
        } else if (TextUtils.equals("action_course_check", msg)) {
            try {
                // Data that is not an Integer fails the cast; the error is caught and logged, and
                // the status and icon stay the same.
                checkClassroomStatus = (int) data;
                HLog.d("xhhyj", "收到课程校验成功消息:" + checkClassroomStatus);
                setCourseCheckBg();
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", "收到课程校验成功消息数据强转失败：" + data);
            }
        } else if (TextUtils.equals("action_course_check_status", msg)) {
            try {
                checkClassroomStatus = (int) data;
                HLog.d("xhhyj", "收到制作中心状态更新:" + checkClassroomStatus);
                setCourseCheckBg();
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", "收到制作中心状态更新消息数据强转失败：" + data);
            }
        } else if (TextUtils.equals("action_course_check_get", msg) ||
                TextUtils.equals("action_tea_import_success", msg)) {
            // Neither message carries a status, so both ask the presenter to fetch it again.
            presenter.getCourseCheckStatus();
        } else if ("action_micro_replace_suc".equals(msg)) {//重置校验状态
            // Sets the status back to 0, meaning not checked, and redraws the icon to match.
            checkClassroomStatus = 0;
            setCourseCheckBg();
        } else if (TextUtils.equals(msg, "classroom_item_click")) {
            int currentIndex = desktopViewPager.getCurrentItem();
            // During class, a tap on the preparation page asks the user what to do: the first
            // button opens the task through the in-class page, and the second only moves to page 1
            // without opening it. In every other case the task opens directly.
            if (UpClassStateHelper.isUpClass() && currentIndex == 0) {
                CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("就看看")
                        .setSecButtonText("去上课")
                        .setMsgContent("<font color='#333333' font-size='28px'>你要如何使用本任务？</font> ")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                if (beginsFragment != null) {
                                    beginsFragment.taskClick(data);
                                }
                            }

                            @Override
                            public void secButtonClick() {
                                if (desktopViewPager != null) {
                                    desktopViewPager.setCurrentItem(1);
                                }
                            }
                        }).show(false);
            } else {
                if (beginsFragment != null) {
                    beginsFragment.taskClick(data);
                }
            }
        } else if (TextUtils.equals(msg, "CREATE_PAPER_REVIEW_ANSWER")) {
            // The pair holds the review type and the task id. The id is passed as
            // paperReviewTaskId, and the screen for that type is opened from AppManager's current
            // activity; any type other than 1 to 3 opens nothing.
            Pair<Integer, String> pair = (Pair<Integer, String>) data;
            Intent intent = new Intent();
            intent.putExtra("paperReviewTaskId", pair.getSecond());
            int reviewType = pair.getFirst();
            switch (reviewType) {
                case 1://相册
                    XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ImageGalleryActivity.class, intent, false);
                    break;
                case 2://网页
                    XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class, intent, false);
                    break;
                case 3://画板
                    XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), CreateBlankBoardActivity.class, intent, false);
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(msg, "OPEN_PAPER_REVIEW_ANSWER")) {//班级评讲任务，通知查看评讲答案
            // Does nothing until initView has created the in-class page.
            if (beginsFragment != null)
                beginsFragment.lookPaperReviewAnswer(data);
        }
    }

    @Override
    public int getCheckClassroomStatus() {
        return checkClassroomStatus;
    }

    public void setCheckClassroomStatus(int checkClassroomStatus) {
        // The icon is not redrawn here; the new value only shows the next time a message calls
        // setCourseCheckBg.
        this.checkClassroomStatus = checkClassroomStatus;
    }

    public void addMsgListener() {
        // Until this is called, the presenter gets none of the global messages; removeMsgListener
        // undoes it.
        ContextMessage.addMessageListener(messageListener);
    }

    public void removeMsgListener() {
        ContextMessage.removeMessageListener(messageListener);
    }

    /**
     * These getters give the presenter the views found in initView, and each returns null before
     * then. getNewChatMsgView and getIvNewChatMsg return the same view, as do getNewTagView and
     * getIvNewApplyTag.
     */
    @Override
    public ImageView getNewTagView() {
        return ivNewApplyTag;
    }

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
    public TextView getTvClassTitle() {
        return tvClassTitle;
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
    public List<TaskDetail> getPrepareToolData() {
        // Tasks from the in-class page are added first, then unsent tasks (sentMark 0) from the
        // preparation page, and in both cases only prepare tools. For example, begins [A tool, B
        // non-tool] and prepare [C tool sentMark 0, D tool sentMark 1] give [A, C].
        List<TaskDetail> data = new ArrayList<>();
        if (beginsFragment != null) {
            for (TaskDetail task : beginsFragment.getBeginsData()) {//正在上课
                if (DeskTopTaskHelper.isPrepareTool((int) task.getTaskType())) {
                    data.add(task);
                }
            }
        }

        if (prepareFragment != null) {
            for (TaskDetail task : prepareFragment.getPrepareData()) {//未使用
                int taskType = (int) task.getTaskType();
                if (task.getSentMark() == 0 && DeskTopTaskHelper.isPrepareTool(taskType)) {
                    data.add(task);
                }
            }
        }
        return data;
    }

    @Override
    public int getBeginTaskSize() {
        // Returns 0 before initView has created the in-class page.
        int size = 0;
        if (beginsFragment != null) {//正在上课
            size = beginsFragment.getBeginsData().size();

        }
        return size;
    }

    @Override
    public void onClick(View v) {
        // A repeated click that comes too fast is still recorded for analytics but is not acted
        // on.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // The presenter sees every click id first; after that, this fragment handles the
        // apply-info and exit clicks itself.
        presenter.doOnClickEvent(id);
        if (id == R.id.tv_apply_info) {
            showApplyInfoDialog();
        } else if (id == R.id.ivExitClassRoom) {
            FragmentActivity fragmentActivity = getActivity();
            // Exit acts only when the host activity is MainDeskTopActivity.
            if (fragmentActivity instanceof MainDeskTopActivity) {
                ((MainDeskTopActivity) fragmentActivity).handlePressBack();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showApplyInfoDialog() {
        ApplyInfoDialog applyInfoDialog = new ApplyInfoDialog(getContext());
        // When the dialog closes, it reports a count, and resetNewApply uses that count to replace
        // applyNum and refresh the label.
        applyInfoDialog.setOnCloseListener((this::resetNewApply));
        applyInfoDialog.show();
    }

    private void resetNewApply(int num) {
        // For example, a reported count of 0 hides the label, while 2 shows it with "2" in front.
        applyNum = num;
        tvApplyInfo.setVisibility(applyNum > 0 ? View.VISIBLE : View.GONE);
        tvApplyInfo.setText(applyNum + " 老师申请加入");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the new-note listener that was added in initView.
        ITeaQuestionManager.getInstance().removeOnMessageListener(onMessageListener);
    }

    @Override
    public void showConnectWbConfirm() {
        // Closes an open previous dialog first, so only one of these dialogs shows at a time.
        if (mConnectWbConfirm != null && mConnectWbConfirm.isShowing()) {
            mConnectWbConfirm.dismiss();
        }
        mConnectWbConfirm = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConnectWbConfirm.setDialogListener(new IDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                // The cancel slot carries the "yes" label and the confirm slot the "no" label, so
                // choosing "yes" reaches onCancel and then connectServer.
                presenter.connectServer();
            }
        });
        // The dialog cannot be closed with the back key or by touching outside it, so the user has
        // to choose one of the buttons.
        mConnectWbConfirm.setCancelable(false);
        mConnectWbConfirm.setCanceledOnTouchOutside(false);
        mConnectWbConfirm.setBackAble(false);
        mConnectWbConfirm.setTitle("检测到您是万能码登录，是否建立通道？").setConfirm("否").setCancel("是").toShow();
    }

    public void setViewPagerPageBegin() {
        // Exceptions are caught and printed, for example when this is called before initView has
        // found the pager.
        try {
            desktopViewPager.setCurrentItem(1);
            // If the pager was on page 0, the change listener also reports page 1, so the
            // presenter may see it twice; if it was already on page 1, only this call reports it.
            presenter.viewPageSelected(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void changeYktClassState(String data, boolean isMainActivity, boolean sync) {
        if (beginsFragment != null) {
            // Does nothing until initView has created the in-class page.
            beginsFragment.changeYktClassState(data, isMainActivity, sync);
        }
    }


    /**
     * While registered, every ContextMessage message is forwarded to the presenter; messages are
     * skipped while the presenter is null.
     */
    private ContextMessage.IMessageListener messageListener = (msg, data) -> {
        if (presenter != null) {
            presenter.doOnMsgEvent(msg, data);
        }
    };
}

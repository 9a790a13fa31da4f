/*
 * Shows a teacher's course detail screen as a swipeable pager that holds either one prepare page,
 * or a prepare page plus an info page for course types 4 and 6. The launching intent's bundle is
 * copied into fields and into the shared ClassRoomConfig singleton, then the pages are built and
 * the presenter is asked for classroom detail. The success callback feeds the info page and
 * floating button setup, and for types 4 and 6 it hands the response to DeskTopRelationHelper.
 * Message events from other screens route item clicks, task revocation, renaming and refreshes to
 * the prepare page or the presenter.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.adapter.TabFragmentAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.makecenter.bean.EditCourseBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courseuseddetail.presenter.impl.TeaCourseUsedDetailPresenter;
import com.xh.smartclasstch.courseuseddetail.ui.ITeaCourseUsedDetailView;

import java.util.ArrayList;
import java.util.List;

public class TeaCourseUsedDetailActivity extends BaseActivity<ITeaCourseUsedDetailView, TeaCourseUsedDetailPresenter> implements ITeaCourseUsedDetailView {
    public static final String TYPE_COURSE_TAG = "tags";
    private ViewPagerSlide desktopViewPager;
    private TabFragmentAdapter tabFragmentAdapter = null;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * 课堂id
     */
    private String classroomId = "";
    // 课堂名称
    private String classroomName = "";
    /**
     * 课程编号
     */
    private String courseNo = "";

    private EditCourseBean editCourseBean;

    /**
     * Read from the intent bundle and passed unchanged into each page's arguments under
     * "type_from_report_error".
     */
    private boolean isFromReportError;//是否是上报课程错误 的跳转

    private CourseChildPrepareFragment prepareFragment;
    private CourseChildInfoFragment childInfoFragment;//学习模式课程详情
    /**
     * Static, so it is shared by every instance and keeps the raw screen position of the most
     * recent ACTION_DOWN seen by any of them.
     */
    public static Point point = new Point();

    /**
     * 课程类型
     */
    private int courseType;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_layout_tea_course_detail;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The press position is stored before dispatch, so it is already set when child views
        // handle the same event. An exception thrown anywhere in dispatch is printed and the event
        // is reported as not consumed.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) event.getRawX();
                point.y = (int) event.getRawY();
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void initView() {
        // This runs before setIntentData, which calls clearAllConfig on the same singleton.
        ClassRoomConfig.getInstance().setFromCourse(true);
        setIntentData();
        desktopViewPager = (ViewPagerSlide) findViewById(R.id.desktopViewPager);
        // Types 4 and 6 get two pages that share one Bundle. Every other type gets a single
        // prepare page whose arguments also carry edit_course_bean. If the intent had no bundle,
        // courseType stays 0 and takes the single-page branch.
        if (courseType == 4 || courseType == 6) {
            prepareFragment = new CourseChildPrepareFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("courseType", courseType);
            bundle.putBoolean("type_from_report_error", isFromReportError);
            bundle.putString("courseNo", courseNo);
            prepareFragment.setArguments(bundle);

            childInfoFragment = new CourseChildInfoFragment();
            // The same Bundle instance becomes the arguments of both fragments.
            childInfoFragment.setArguments(bundle);
            fragments.add(prepareFragment);
            fragments.add(childInfoFragment);

        } else {
            prepareFragment = new CourseChildPrepareFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("type_from_report_error", isFromReportError);
            bundle.putParcelable("edit_course_bean", editCourseBean);
            bundle.putInt("courseType", courseType);
            bundle.putString("courseNo", courseNo);
            prepareFragment.setArguments(bundle);
            fragments.add(prepareFragment);
        }
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        tabFragmentAdapter.setmFragments(fragments);
        // The offscreen limit equals the page count, so with two pages both stay created while the
        // user swipes.
        desktopViewPager.setOffscreenPageLimit(fragments.size());
        desktopViewPager.setAdapter(tabFragmentAdapter);
        // The listener is added only after this jump, so it never sees the move to page 1; the
        // position is therefore written to ClassRoomConfig by hand.
        if (courseType == 4 || courseType == 6) { //默认去第二个界面
            desktopViewPager.setCurrentItem(1);
            ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);
        }
        // The result arrives through callBackGetClassDetailSuccess, or through showErrorDialog on
        // failure.
        presenter.getClassRoomDetail(classroomId);
        desktopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the two-page course types record the selected page.
                if (courseType == 4 || courseType == 6) {
                    viewPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public TeaCourseUsedDetailPresenter initPresenter() {
        return new TeaCourseUsedDetailPresenter();
    }

    /**
     * 参数的获取
     */
    private void setIntentData() {

        //初始化教室信息
        ClassRoomConfig.getInstance().clearAllConfig();

        //这个地方必须设置为老师端
        RoleJudgmentHelper.getInstance().setPresenter(true);
        // The arguments are nested under the "bundle" extra. If that extra is missing, the fields
        // keep their defaults and ClassRoomConfig stays cleared, with no classroom id or name.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        this.isFromReportError = bundle.getBoolean("type_from_report_error", false);
        editCourseBean = bundle.getParcelable("edit_course_bean");
        courseNo = bundle.getString("courseNo");
        // A bundle without this key yields type 6, which gives the two-page layout.
        courseType = bundle.getInt("type_course_from", 6);
        // Bundle.getString returns null for a missing key, so this can replace the "" default with
        // null.
        classroomId = bundle.getString("classroomId");
        classroomName = bundle.getString("classroomName");
        HLog.d("TeaCourseUsedDetailActivity", "setIntentData " +
                "classroomId:" + classroomId + " " +
                "courseType: " + courseType + " " +
                "courseNo: " + courseNo + " " +
                "editCourseBean: " + editCourseBean);
        // These writes come after clearAllConfig above, so the cleared config then holds this
        // classroom.
        ClassRoomConfig.getInstance().setClassRoomId(classroomId);
        ClassRoomConfig.getInstance().setClassroomName(classroomName);
        ClassRoomConfig.getInstance().setSchoolMode(false);   //非校管
    }

    @Override
    public void callBackGetClassDetailSuccess(ClassDetailResponseBean classDetailResponseBean) {
        ClassDetailResponseDataBean data = classDetailResponseBean.getData();
        // A response without data leaves the info page, the floating button and the desk relations
        // untouched.
        if (data == null) {
            return;
        }
        boolean studyMode = data.isOrderFree();
        List<Long> completeStuIds = data.getCompeleteStuIds();
        int stuNumber = data.getStuNumber();

        if (null != childInfoFragment) {
            // The info page receives the negation of isOrderFree. The info page exists only for
            // types 4 and 6, so for other types this block is skipped.
            childInfoFragment.studyModeCallback(!studyMode);
            childInfoFragment.setCompeleteStuIds(completeStuIds, stuNumber);
            childInfoFragment.setCourseIntro(data);
        }
        //初始化悬浮按钮
        BtnPopupManager.getInstance()
                .setDeskId(
                        this,
                        ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),
                        ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                        true
                );
        //处理当堂作业
        if (courseType != 4 && courseType != 6) {
            // Types other than 4 and 6 stop after the floating button setup.
            return;
        }
        // The listener is installed before doHandleRelation so it is in place while this response
        // is processed. Each bean it receives is broadcast under the begin-desktop refresh tag.
        DeskTopRelationHelper.getInstance()
                .setRelationCallBackListener(bean ->
                        //发送消息刷新 bean
                        ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", bean))
                .doHandleRelation(classDetailResponseBean);
    }

    @Override
    public void showErrorDialog(boolean isRefresh, int code, String msg) {

        // Code 431 gets a one-button dialog whose only action closes the activity, with no retry.
        if (code == 431) {
            CommonDialogHelper.getInstance()
                    .setMsgContent("课堂已删除，请退出")
                    .setFirstButtonText(getResources().getString(com.xh.smartclassstu.R.string.exit_buttom_sure))
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            finish();
                        }

                        @Override
                        public void secButtonClick() {
                            // 不处理
                        }
                    })
                    .show(false);
            return;
        }

        // A null message falls back to a default text. The message is then wrapped in an HTML font
        // tag for the dialog body.
        if (null == msg) {
            msg = "获取课堂详情失败";
        }

        String title = "进入课堂失败";
        // The title tells a failed refresh apart from a failed first entry.
        if (isRefresh) {
            title = "刷新失败";
        }
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("退出课堂")
                .setSecButtonText("重试")
                .setTitle(title)
                .setMsgContent("<font color='#333333' font-size='24px'>" + msg + "</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        // Retrying repeats the same detail request, but only while a classroom id
                        // is known.
                        if (!TextUtils.isEmpty(classroomId)) {
                            presenter.getClassRoomDetail(classroomId);
                        }
                    }
                })
                .show(false);
    }

    @Override
    public void onMsgEvent(String tag, Object messge) {
        super.onMsgEvent(tag, messge);
        // Item clicks are forwarded only outside preview mode. Only course types 1 and 3 pass
        // isSign as true.
        if (TextUtils.equals(tag, "classroom_item_click") && !ClassRoomConfig.getInstance().isPreviewMode()) {
            if (prepareFragment != null) {//预览模式不标记已看
                boolean isSign = courseType == 1 || courseType == 3;
                prepareFragment.taskClick(messge, isSign);
            }
        } else if (tag.equals("action_socket_delete_course_lecture_success")) {
            finish();

        } else if (tag.equals("classroom_prepare_taskdetail_revoke") || tag.equals("classroom_taskdetail_revoke")) {//撤回任务
            // Revocation is dropped when the network check reports no connection. The payload is
            // cast to TaskDetail, and the tag decides whether the prepare-side variant is revoked.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskDetail taskDetail = (TaskDetail) messge;
            boolean isPrepare = tag.equals("classroom_prepare_taskdetail_revoke");
            presenter.revokeTask(taskDetail, isPrepare);

        } else if (tag.equals("teacher_prepare_send_task_to_begindesktop")) {
            // viewPageSelected is called directly because the page listener records positions only
            // for types 4 and 6, while this path records position 1 for any type.
            desktopViewPager.setCurrentItem(1);
            viewPageSelected(1);

        } else if (tag.equals("prepare_set_remarks")) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskDetail taskDetail = (TaskDetail) messge;
            // The rename dialog is prefilled with the task's current memo; setMsgNumber receives
            // 20.
            CommonNewInstanceInputDialogHelper.getInstance().setTitle("重命名")
                    .setMsgContent(taskDetail.getMemo())
                    .setMsgNumber(20)
                    .setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick(String remar) {
                            // An unchanged name sends nothing. Otherwise the memo is updated on
                            // the shared TaskDetail and marked visible before it is sent to the
                            // presenter.
                            if (taskDetail.getMemo().equals(remar)) {
                                return;
                            }
                            taskDetail.setMemo(remar);
                            taskDetail.setIsMemoVisible(1);
                            presenter.setTaskDetailMemo(taskDetail);

                        }
                    })
                    .show();
        } else if ("course_used_add_stu_success".equals(tag)) {
            //添加学生成功，刷新教室
            presenter.getClassRoomDetail(classroomId);
        }
    }

    /**
     * Stores the page index in ClassRoomConfig, which is where initView also writes the default
     * position 1.
     */
    private void viewPageSelected(int position) {
        HLog.e("TeaCourseUsedDetailActivity", " 桌面position viewPageSelected:" + position);
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(position);
    }
}

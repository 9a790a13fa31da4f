/*
 * Shows one course's lecture on the classroom prepare desktop, built on the desktop prepare
 * fragment. initView reads the arguments, which are the course type, course number, course bean
 * and report-error flag. It sets parent fields before calling the parent's setup, then shows the
 * header actions that fit the type. Clicks pass through a quick-click guard and, for most actions,
 * a network guard, then open dialogs, send requests through the request managers, or start
 * activities. Edits and toggles come back through onMsgEvent, and the presenter's course-info
 * callback feeds in fresh data. Both of these update the shared editCourseBean and the description
 * area.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.course.CourseStudyTipDialog;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.menu.MenuBean;
import com.xh.business_module.menu.XhExtendMenu;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.ClassRoomDesktopChildPrepareFragment;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.makecenter.bean.EditCourseBean;
import com.xh.makecenter.bean.EditLectureReqBean;
import com.xh.makecenter.bean.RecycleCourseLectureReqBean;
import com.xh.makecenter.bean.RefreshLectureReqBean;
import com.xh.makecenter.dialog.CreateEditLectureDialog;
import com.xh.makecenter.dialog.DeleteLectureDialog;
import com.xh.makecenter.dialog.ShareToDialog;
import com.xh.makecenter.manager.CourseDetailReqManager;
import com.xh.makecenter.manager.MakeCenterReqManager;
import com.xh.makecenter.weiget.IntroductionLayout;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courseuseddetail.presenter.impl.CourseChildPreparePresenter;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * courseType sets the behaviour: 1 and 3 are read-only (no drag, no left menu, and the preview
 * flag is set on launched viewers), 2, 3 and 5 get their own header actions, and 4 and 6 hide the
 * preview bar and skip the course info passed in the arguments.
 */
public class CourseChildPrepareFragment extends ClassRoomDesktopChildPrepareFragment {


    private FrameLayout leftMenuFl;
    /**
     * Read from the arguments with a default of 4, and compared against the values 1 to 6 below.
     */
    private int courseType;
    /**
     * Shows the course intro and attachments, filled by setCourseInfo.
     */
    protected IntroductionLayout tvDescInfo;
    /**
     * Course number sent with the delete, refresh, share, edit, used and fetch actions. initView
     * replaces the empty default with the argument, which is null if the key is absent.
     */
    private String courseNo = "";
    /**
     * May be null. It is set from the arguments or the presenter callback, then changed in place
     * by the edit event and by share success.
     */
    private EditCourseBean editCourseBean;
    /**
     * When true, initView asks the presenter to fetch the course again, and the result arrives in
     * callbackCourseInfoSuccess.
     */
    private boolean isFromReportError;//是否是错误上报后跳转过来的
    private ImageView ivExitClassRoom;
    private TextView tvClassName;
    private ImageView ivSingleSayMore;
    private LinearLayout llOpr;
    private LinearLayout llPreviewCourse;
    private TextView tvEdit;
    private TextView tvDel;
    private TextView tvUpdate;
    private TextView tvShare;
    private TextView tvPreviewStudy;
    private TextView tvTeaPreview;
    private TextView tvViewData;
    private TextView tvUsed;


    @Override
    public int layoutId() {
        return R.layout.tea_fragment_course_child_prepare_layout;
    }

    @Override
    public CourseChildPreparePresenter initPresenter() {
        // The presenter reports back through callbacks on this fragment, such as
        // callbackCourseInfoSuccess.
        return new CourseChildPreparePresenter(this);
    }

    @Override
    public void initView() {
        // Used without a null check, so the fragment must be created with arguments.
        Bundle bundle = getArguments();
        courseType = bundle.getInt("courseType", 4);
        isFromReportError = bundle.getBoolean("type_from_report_error");
        // Parent fields are set, and the left menu container is looked up, before super.initView,
        // so they are ready if the parent's setup reads them.
        isFromCourse = true;
        formCourseType = courseType;
        leftMenuFl = generateFindViewById(R.id.fl_menu_container);
        super.initView();
        courseNo = bundle.getString("courseNo");
        editCourseBean = bundle.getParcelable("edit_course_bean");
        ivExitClassRoom = generateFindViewById(R.id.ivExitClassRoom);
        tvClassName = generateFindViewById(R.id.tvClassName);
        ivSingleSayMore = generateFindViewById(R.id.ivSingleSayMore);
        llOpr = generateFindViewById(R.id.llOpr);
        llPreviewCourse = generateFindViewById(R.id.llPreviewCourse);
        // Shown here first, so initHead, which runs later, can hide it again for types 4 and 6.
        llPreviewCourse.setVisibility(View.VISIBLE);
        tvEdit = generateFindViewById(R.id.tvEdit);
        tvDescInfo = generateFindViewById(R.id.tvDescInfo);
        tvDel = generateFindViewById(R.id.tvDel);
        tvUpdate = generateFindViewById(R.id.tvUpdate);
        tvShare = generateFindViewById(R.id.tvShare);
        tvPreviewStudy = generateFindViewById(R.id.tvPreviewStudy);
        tvTeaPreview = generateFindViewById(R.id.tvTeaPreview);
        tvViewData = generateFindViewById(R.id.tvViewData);
        // Always hidden, and its click branch only shows a toast.
        tvViewData.setVisibility(View.GONE);
        tvUsed = generateFindViewById(R.id.tvUsed);

        // Every action view uses this fragment as its listener, so all taps go through onClick.
        tvEdit.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvPreviewStudy.setOnClickListener(this);
        tvTeaPreview.setOnClickListener(this);
        tvViewData.setOnClickListener(this);
        tvUsed.setOnClickListener(this);
        ivSingleSayMore.setOnClickListener(this);
        ivExitClassRoom.setOnClickListener(this);
        initHead();

        // The title comes from the global classroom config. The edit-success event updates the
        // config and this view together.
        tvClassName.setText(ClassRoomConfig.getInstance().getClassroomName());
        // For types 4 and 6, the argument bean is not used for the description. If the bean is
        // null, rlDesc keeps its layout default.
        if(courseType != 4 && courseType != 6) {
            if(editCourseBean != null) {
                setCourseInfo(editCourseBean);
            }
        }

        // Types 1 and 3 are read-only: their tasks cannot be reordered.
        if(courseType == 1 || courseType == 3) {
            classRoomContentDisplayAdapter.disableDragItem();
        }

        if(isFromReportError) {
            // Fetches again by courseNo. The answer replaces the argument bean in
            // callbackCourseInfoSuccess.
            presenter.getCourseInfo(courseNo);
        }
    }

    @Override
    public void callbackCourseInfoSuccess(EditCourseBean bean) {
        // A null bean is ignored. Otherwise the bean is stamped with courseNo and given a source
        // value of 3 for type 5, 2 for type 2, or left as it is for other types, before the
        // description is redrawn.
        if(bean!=null) {
            editCourseBean = bean;
            editCourseBean.setCourseNo(courseNo);
            if(courseType == 5){
                editCourseBean.setFrom(3);
            }else if(courseType == 2){
                editCourseBean.setFrom(2);
            }
            setCourseInfo(editCourseBean);
        }
    }

    /**
     * Hides the description area only when both intro and attachments are null, empty or only
     * whitespace. For example, intro "  " with attachments null is hidden, while intro "a" is
     * shown. The untrimmed values are passed to the layout.
     */
    private void setCourseInfo(EditCourseBean course) {
        String intro =  course.getIntro();
        String attachments =  course.getAttachments();
        if (TextUtils.isEmpty(intro != null ? intro.trim() : null) && TextUtils.isEmpty(attachments != null ? attachments.trim() : null)) {
            generateFindViewById(R.id.rlDesc).setVisibility(View.GONE);
        } else {
            generateFindViewById(R.id.rlDesc).setVisibility(View.VISIBLE);
            tvDescInfo.setIntroAndAttachments(intro, attachments, true);
        }
    }

    @Override
    protected void initLeftMenuFragment() {
        // Types 1 and 3 hide the menu container and never build the parent's left menu fragment.
        if (courseType == 1 || courseType == 3) {
            leftMenuFl.setVisibility(View.GONE);
        } else {
            super.initLeftMenuFragment();
        }
    }

    // Shows the header actions that belong to the current course type
    private void initHead() {
        // Each type shows its own actions. Type 1 shows none of these, and types 4 and 6 hide the
        // preview bar that the other types show.
        if(courseType == 2) {
            // Type 2 gets used, share and the more menu.
            tvUsed.setVisibility(View.VISIBLE);
            tvShare.setVisibility(View.VISIBLE);
            ivSingleSayMore.setVisibility(View.VISIBLE);
        } else if(courseType == 5) {
            // Type 5 gets edit and delete.
            tvEdit.setVisibility(View.VISIBLE);
            tvDel.setVisibility(View.VISIBLE);
        } else if(courseType == 4 || courseType == 6) {
            // Undoes the VISIBLE set in initView.
            llPreviewCourse.setVisibility(View.GONE);
        } else if(courseType == 3) {
            tvUsed.setVisibility(View.VISIBLE);
        }
    }



    /**
     * The Kotlin callbacks must return Unit. Success broadcasts an action, and failure shows the
     * returned message.
     */
    private void confirmDeleteCourseLecture(RecycleCourseLectureReqBean recycleCourseLectureReqBean) {
        MakeCenterReqManager.INSTANCE.deleteCourseLecture(recycleCourseLectureReqBean, this::onDeleteSuccess, s -> onDeleteFailure(s));
    }

    private Unit onDeleteSuccess() {
        // Sends the delete-success action with an empty payload for any message listener.
        ContextMessage.sendMsg("action_socket_delete_course_lecture_success","");
        return Unit.INSTANCE;
    }

    private Unit onDeleteFailure(String s) {
        ToastUtils.showShort(s);
        return Unit.INSTANCE;
    }

    @Override
    public void onClick(View view) {
        // The parent handles its own views first. Every exit path below calls trackViewOnClick, so
        // analytics records each click, including those the guards reject.
        super.onClick(view);
        // A fast repeat tap stops every branch of this fragment.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if(tvEdit == view) {
            // Edit, delete, update, share, student preview and used all need the network before
            // they act.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            editCourseInfo();
        } else if(tvDel == view) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Only confirming the dialog sends the delete, with courseNo as the lecture list and
            // the config user id. The dialog closes right after the request is sent, before its
            // result.
            DeleteLectureDialog deleteLectureDialog = new DeleteLectureDialog();
            Bundle bundle = new Bundle();
            bundle.putString("delete_msg", "是否确定删除？");
            deleteLectureDialog.setArguments(bundle);
            deleteLectureDialog.removeAndShowDialog("DeleteLectureDialog");
            deleteLectureDialog.setOnConfirmDelete(()->{
                RecycleCourseLectureReqBean recycleCourseLectureReqBean = new RecycleCourseLectureReqBean();
                recycleCourseLectureReqBean.setLectureNoList(courseNo);
                recycleCourseLectureReqBean.setOptUserId(ClassRoomConfig.getInstance().getUserId());
                confirmDeleteCourseLecture(recycleCourseLectureReqBean);
                deleteLectureDialog.dismissAllowingStateLoss();
                return null;
            });
        } else if(tvUpdate == view) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            updateData();
        } else if(tvShare == view) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Sharing needs at least one task in the adapter, otherwise a toast is shown.
            if(classRoomContentDisplayAdapter.getData().isEmpty()) {
                ToastUtils.showShort("暂无任务");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            ShareToDialog shareToDialog = new ShareToDialog();
            Bundle bundle = new Bundle();
            bundle.putString("courseNo", courseNo);
            bundle.putInt("course_type", 1);
            shareToDialog.setArguments(bundle);
            shareToDialog.removeAndShowDialog("ShareToDialog");
            // Appends the returned tag to the comma-separated tags. For example, empty plus "a"
            // gives "a", and "a" plus "b" gives "a,b".
            shareToDialog.setMShareSuccessObserver(s->{
                if(TextUtils.isEmpty(editCourseBean.getTags())) {
                    editCourseBean.setTags(s);
                } else {
                    editCourseBean.setTags(editCourseBean.getTags() +"," + s);
                }
                return null;
            });
        } else if(tvPreviewStudy == view) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            showSelectModeDialog();
        } else if(tvTeaPreview == view) {
            // Checks the task list before the network, the reverse of the used branch. It opens
            // the preview in teacher role with study mode 0.
            if(classRoomContentDisplayAdapter.getData().isEmpty()) {
                ToastUtils.showShort("暂无任务");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            jumpPreviewCourseActivity(0, false);
        } else if(tvViewData == view) {
            ToastUtils.showShort("看数据");
        } else if(tvUsed == view) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if(classRoomContentDisplayAdapter.getData().isEmpty()) {
                ToastUtils.showShort("暂无任务");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Opens the add-student screen for this classroom and course, with the source marked
            // as 1.
            Intent intent = new Intent(getContext(), CourseUsedAddStuActivity.class);
            intent.putExtra("type_from_add_stu", 1);
            intent.putExtra("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
            intent.putExtra("classroomName", ClassRoomConfig.getInstance().getClassroomName());
            intent.putExtra("course_no", courseNo);
            startActivity(intent);
        } else if(ivSingleSayMore == view) {
            showMoreAction();
        } else if(ivExitClassRoom == view) {
            // Finishes the host only when it is TeaCourseUsedDetailActivity. Other hosts are left
            // open.
            FragmentActivity activity = getActivity();
            if(activity instanceof TeaCourseUsedDetailActivity) {
                ((TeaCourseUsedDetailActivity) activity).finish();
            }
        }
        // Reached by every branch that did not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called by the more menu. It checks the network before the quick-click guard, does no
     * analytics tracking, ignores a null item, and dispatches on the tag strings set in
     * getMenuBeans.
     */
    public void moreMenuOper(View view, int i, MenuBean bean) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (bean == null) {
            return;
        }
        String tag = bean.getTag();
        if (TextUtils.equals("viewData", tag)) {
            ToastUtils.showShort("看数据");
        } else if (TextUtils.equals("edit", tag)) {
            editCourseInfo();
        } else if (TextUtils.equals("update", tag)) {
            updateData();
        }
    }

    /**
     * Builds two entries, edit and update, labelled from array indexes 1 and 2. Their tags must
     * match those tested in moreMenuOper.
     */
    private ArrayList<MenuBean> getMenuBeans() {
        String[] stringArray = new String[]{"看数据", "编辑", "更新"};
        ArrayList<MenuBean> items = new ArrayList<>();
        MenuBean menuBean = new MenuBean();
        menuBean.setMenuName(stringArray[1]);
        menuBean.setMentIcon(R.mipmap.course_icon_more_edit);
        menuBean.setTextColor(Utils.getContext().getResources().getColor(R.color.color_333333));
        menuBean.setTag("edit");
        items.add(menuBean);
        MenuBean menuBean2 = new MenuBean();
        menuBean2.setMenuName(stringArray[2]);
        menuBean2.setTextColor(Utils.getContext().getResources().getColor(R.color.color_333333));
        menuBean2.setMentIcon(R.mipmap.course_icon_more_refresh);
        menuBean2.setTag("update");
        items.add(menuBean2);
        return items;
    }

    private void showMoreAction() {
        // Anchored to the more icon and shown at the static point held by
        // TeaCourseUsedDetailActivity.
        XhExtendMenu extendMenu = new XhExtendMenu(Utils.getContext(), ivSingleSayMore);
        extendMenu.setDefaultColor(false);
        extendMenu.items(getMenuBeans());
        extendMenu.setOnItemClickListener((view, i, menuBean) -> moreMenuOper(view, i, menuBean));
        extendMenu.show(TeaCourseUsedDetailActivity.point);
    }

    /**
     * Hands the dialog courseNo as the lecture number plus the current bean. A successful edit
     * comes back as action_socket_edit_lecture_success in onMsgEvent.
     */
    private void editCourseInfo() {
        CreateEditLectureDialog createEditLectureDialog = new CreateEditLectureDialog();
        Bundle bundle = new Bundle();
        bundle.putString("lectureNo", courseNo);
        bundle.putParcelable("edit_course_bean", editCourseBean);
        createEditLectureDialog.setArguments(bundle);
        createEditLectureDialog.removeAndShowDialog("CreateEditLectureDialog");
    }

    private void updateData() {
        // The refresh request carries courseNo, the current time in milliseconds as a string, and
        // the user id. Success shows a fixed toast, and failure shows the returned message.
        RefreshLectureReqBean refreshLectureReqBean = new RefreshLectureReqBean(courseNo, "" + System.currentTimeMillis(), ClassRoomConfig.getInstance().getUserId());
        CourseDetailReqManager.INSTANCE.postRefreshLecture(refreshLectureReqBean, () -> {
            HLog.d("postRefreshLecture", "invoke: 更新成功");
            ToastUtils.showShort("更新成功");
            return null;
        }, s -> {
            ToastUtils.showShort(s);
            return null;
        });
    }


    private void showSelectModeDialog() {
        // With no tasks, a toast is shown and no dialog opens.
        if(classRoomContentDisplayAdapter.getData().isEmpty()) {
            ToastUtils.showShort("暂无任务");
            return;
        }
        CourseStudyTipDialog tipDialog = new CourseStudyTipDialog(3);
        tipDialog.setOnClick(action -> {
            int openFrom = 0;
            // Action 4 opens student preview with study mode 0, and action 5 with study mode 1.
            // Any other action does nothing.
            if (action == 4) {
                openFrom = 0;
                jumpPreviewCourseActivity(openFrom, true);
            } else if (action == 5) {
                openFrom = 1;
                jumpPreviewCourseActivity(openFrom, true);
            }
            return null;
        });
        tipDialog.removeAndShowDialog("CourseStudyTipDialog2");
    }



    /**
     * Class ids and name come from the global config. The whole bean is attached as intro only
     * when intro or attachments is non-empty, with no trim, unlike setCourseInfo.
     */
    private void jumpPreviewCourseActivity(int openFrom, boolean isStuRole) {
        Intent intent = new Intent(getContext(), TeaPreviewCourseActivity.class);
        intent.putExtra("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        intent.putExtra("desktopId", ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        intent.putExtra("classroomName", ClassRoomConfig.getInstance().getClassroomName());
        intent.putExtra("studyMode", openFrom);
        intent.putExtra("isStuRole", isStuRole);
        if (editCourseBean != null && (!TextUtils.isEmpty(editCourseBean.getIntro()) || !TextUtils.isEmpty(editCourseBean.getAttachments()))) {
            intent.putExtra("intro", editCourseBean);
        }
        startActivity(intent);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        // The parent handles the event first. Both branches cast the payload without a type check,
        // so the senders must post these bean types.
        super.onMsgEvent(action, data);
        if("action_socket_edit_lecture_success".equals(action)) {
            HLog.d("CourseChildPrepareFragment", "讲次编辑成功 object：" + data);
            EditLectureReqBean editLectureReqBean = (EditLectureReqBean)data;
            String lectureName = editLectureReqBean.getName();
            String courseName = lectureName;
            // The new lecture name becomes both the global classroom name and the title.
            ClassRoomConfig.getInstance().setClassroomName(courseName);
            tvClassName.setText(courseName);
            String intro = editLectureReqBean.getIntro();
            String attachments = editLectureReqBean.getAttachments();
            if(editCourseBean != null) {
                editCourseBean.setName(lectureName);
                editCourseBean.setGrade(editLectureReqBean.getGrade());
                editCourseBean.setSubject(editLectureReqBean.getSubject());
                editCourseBean.setIntro(intro);
                // An empty value keeps the old attachments, a single space clears them, and any
                // other value replaces them. So " " gives "", and "x" gives "x".
                if(!TextUtils.isEmpty(attachments)){
                    if (" ".equals(attachments)) {
                        editCourseBean.setAttachments("");
                    } else {
                        editCourseBean.setAttachments(attachments);
                    }
                }
                // Redraws the description with the updated intro and attachments.
                setCourseInfo(editCourseBean);
            }
            ToastUtils.showShort("讲次编辑成功");
        } else if("course_set_task_only_tea_see".equals(action)) {
            TaskDetail taskDetail = (TaskDetail) data;
            // Sends the inverse of the task's current flag, so each event toggles teacher-only
            // visibility.
            presenter.setOnlyTeaSee(taskDetail, !taskDetail.isOnlyTeacherSee());
        }
    }

    @Override
    public void enterCloudBeanActivity(Bundle curBundle) {
        Intent intent = new Intent();
        intent.putExtra("bundle", curBundle);
        // Each enter method launches its viewer. For read-only types 1 and 3, it adds
        // class_task_preview true to the intent.
        if(courseType == 1 || courseType == 3) {
            intent.putExtra("class_task_preview", true);
        }
        ActivityLaunchHelper.jump("TeaCloudBeanActivity", intent);
    }

    @Override
    public void enterPdfActivity(Bundle curBundle) {
        Intent intent = new Intent();
        if(courseType == 1 || courseType == 3) {
            intent.putExtra("class_task_preview", true);
        }
        // Writes openFrom 1 into the caller's bundle, which changes that bundle.
        curBundle.putInt("openFrom", 1);
        TaskActLaunchHelper.jumpPdfActivity(intent,  curBundle);
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean farSystem, int taskStatus, boolean isAutoSyn) {
        HLog.d("CourseChildPrepareFragment", "进入课件：taskStatus：  " + taskStatus + " isAutoSyn：" + isAutoSyn);
        Intent intent = new Intent();
        if(courseType == 1 || courseType == 3) {
            intent.putExtra("class_task_preview", true);
        }
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, farSystem, taskStatus, isAutoSyn, intent, getContext());
    }

    @Override
    public void enterRecordSoundActivity(Bundle curBundle) {
        Intent intent = new Intent();
        if(courseType == 1 || courseType == 3) {
            intent.putExtra("class_task_preview", true);
        }
        // Passes this fragment along with the intent and bundle.
        TaskActLaunchHelper.jumpRecordSoundActivity(intent,  curBundle, this);
    }

    @Override
    public void enterPptDisplayActivity(Bundle curBundle) {
        Intent intent = new Intent();
        if(courseType == 1 || courseType == 3) {
            intent.putExtra("class_task_preview", true);
        }
        curBundle.putInt("openFrom", 1);
        TaskActLaunchHelper.jumpPptDisplayActivity(intent,  curBundle);
    }


}

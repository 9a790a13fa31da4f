/*
 * Drives a screen that creates a classroom, or updates one when a classroom id is stored in shared
 * preferences. The screen holds a name field, a public switch, a subject picker, grids of all
 * classes, selected classes and students, and date and time pickers. initView picks the mode. In
 * update mode it broadcasts a request, the details come back through onMsgEvent, and the presenter
 * restores the selections by calling callBackRelations. Selection changes arrive as string-keyed
 * messages that are passed to the presenter, which calls back the adapter-update methods here. The
 * getters expose the form state. The date and time state lives in a shared singleton manager,
 * which is cleared in onDestroy.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.business_module.log.OperationLogHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.commbean.CheckStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabClassListAdapter;
import com.xh.smartclasstch.adapter.TabSelectListAdapter;
import com.xh.smartclasstch.adapter.TabStudentListAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.presenter.impl.CreateClassroomPresenter;
import com.xh.smartclasstch.createclassroom.ui.ICreateClassroomView;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

/**
 * 创建|更新课堂界面
 */
public class CreateClassroomActivity extends BaseActivity<ICreateClassroomView, CreateClassroomPresenter> implements ICreateClassroomView, View.OnClickListener, TabStudentListAdapter.IStudentDataChangeListener, CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener {

    /**
     * Classroom name input. Input is limited by InputFilterHelper with 12 as the argument, and
     * getClassName returns its trimmed text.
     */
    private EditText etClassRoomName;

    /**
     * recycleList shows every class in a 3-column grid; recycleStuList shows students in a
     * 4-column grid.
     */
    private RecyclerView recycleList, recycleStuList;

    private ImageView ivBack;

    private TabClassListAdapter tabClassListAdapter;
    private TabStudentListAdapter tabStuListAdapter;
    private TextView tvMakeSure, tvSubjectName, tvisOpen, tvChooseDate, tvChooseTime;

    /**
     * Grid of the classes already chosen; its item count decides whether rlChooseClassLayout is
     * visible.
     */
    private RecyclerView recycleSelectList;
    private TabSelectListAdapter tabSelectListAdapter;

    private RelativeLayout rlChooseClassLayout, rlChooseStudentLayout;
    /**
     * Public flag. It mirrors the switch through its listener and is returned by getIsPublic; it
     * starts false.
     */
    private boolean defaultOpen = false;

    private TextView tvChoiceStudent;
    /**
     * An empty id means create mode; a non-empty id read from preferences in initView means update
     * mode.
     */
    private String classroomId = "";
    private SwitchCompat switchCompat;

    /**
     * Static, so every instance shares it; it holds the raw screen coordinates of the most recent
     * ACTION_DOWN.
     */
    public static Point point = new Point();


    private LinearLayout llChooseDateTimeTitleLayout,llChooseDateTimeLayout;
    // 管理时间选择
    private CreateClassroomTimeManager createClassroomTimeManager;

    /**
     * Set from the presenter's startLongTimeStatus in callBackRelations; the value 3 blocks both
     * pickers in onClick, and onDestroy resets it to 0.
     */
    private int timeStatus = 0;


    @Override
    public int getLayoutResId() {
        return R.layout.teacher_create_classroom_activity;
    }

    @Override
    public void initView() {

        // 智慧课堂应用中不显示日期和时间选择
        llChooseDateTimeTitleLayout = generateFindViewById(R.id.llChooseDateTimeTitleLayout);
        llChooseDateTimeLayout = generateFindViewById(R.id.llChooseDateTimeLayout);
        // The date and time rows are hidden (GONE) in the smart class app and visible otherwise.
        llChooseDateTimeTitleLayout.setVisibility(RoleJudgmentHelper.getInstance().isSmartClassApp() ? View.GONE : View.VISIBLE);
        llChooseDateTimeLayout.setVisibility(RoleJudgmentHelper.getInstance().isSmartClassApp() ? View.GONE : View.VISIBLE);

        // The manager is a singleton, so registering this activity routes picks to callBackDate
        // and callBackTime; onDestroy clears it.
        createClassroomTimeManager = CreateClassroomTimeManager.getInstance();
        createClassroomTimeManager.setCallBackChooseDateAndTimeListener(this);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        tvSubjectName.setOnClickListener(this);
        switchCompat = generateFindViewById(R.id.switchCompat);
        rlChooseClassLayout = generateFindViewById(R.id.rlChooseClassLayout);
        rlChooseStudentLayout = generateFindViewById(R.id.rlChooseStudentLayout);
        // Must be read before the mode branch at the end of initView.
        classroomId = XHSPUtil.getString("classroomId");
        recycleStuList = generateFindViewById(R.id.recycleStuList);

        tvisOpen = generateFindViewById(R.id.tvisOpen);
        // Keeps defaultOpen and the label's selected state in step with the switch, including when
        // setChecked is called in code.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            defaultOpen = isChecked;
            tvisOpen.setSelected(isChecked);
        });

        tvChooseTime = generateFindViewById(R.id.tvChooseTime);
        tvChooseTime.setOnClickListener(this);
        tvChooseDate = generateFindViewById(R.id.tvChooseDate);
        tvChooseDate.setOnClickListener(this);

        recycleSelectList = generateFindViewById(R.id.recycleSelectList);
        tvMakeSure = generateFindViewById(R.id.tvMakeSure);

        tvChoiceStudent = generateFindViewById(R.id.tvChoiceStudent);
        tvChoiceStudent.setOnClickListener(this);
        tvChoiceStudent.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.create_calssroom_choose_stu_bg, 0.1f));

        tvMakeSure.setOnClickListener(this);
        etClassRoomName = generateFindViewById(R.id.etClassRoomName);
        etClassRoomName.setFilters(InputFilterHelper.getInstance().editFilter(12));

        ivBack = generateFindViewById(R.id.ivBack);
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        ivBack.setOnClickListener(this);

        recycleList = generateFindViewById(R.id.recycleList);

        tabClassListAdapter = new TabClassListAdapter();
        tabStuListAdapter = new TabStudentListAdapter();
        tabStuListAdapter.setStudentDataChangeListener(this);
        tabSelectListAdapter = new TabSelectListAdapter();
        recycleStuList.setLayoutManager(new GridLayoutManager(this, 4));
        recycleList.setLayoutManager(new GridLayoutManager(this, 3));
        recycleList.addItemDecoration(new SpaceItemDecoration(6, 12));
        recycleStuList.addItemDecoration(new SpaceItemDecoration(6, 12));
        recycleSelectList.setLayoutManager(new GridLayoutManager(this, 3));
        recycleSelectList.addItemDecoration(new SpaceItemDecoration(6, 12));
        recycleList.setAdapter(tabClassListAdapter);
        recycleSelectList.setAdapter(tabSelectListAdapter);
        recycleStuList.setAdapter(tabStuListAdapter);
        // Item animations are turned off for the selected-class and student grids.
        recycleSelectList.setItemAnimator(null);
        recycleStuList.setItemAnimator(null);
        // In update mode the button reads 更新 and the request for details goes out; the reply
        // arrives as get_classroom_detail_editinfo. In create mode the presenter initialises the
        // subject instead. Both modes load the full class list.
        if (!TextUtils.isEmpty(classroomId)) {
            tvMakeSure.setText("更新");
            ZhLog.operLogToSave("更新课堂操作:课堂id-->" + classroomId);
            ContextMessage.sendMsg("notifi_send_classroomdetail", "");
        } else {
            presenter.initSubject();
        }
        presenter.getAllClassList();

    }

    @Override
    public CreateClassroomPresenter initPresenter() {
        return new CreateClassroomPresenter(this);
    }

    @Override
    protected void netWorkChange(boolean hasNetWork, int netWorkState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                XHKeyBoardUtil.closeKeybord(etClassRoomName, CreateClassroomActivity.this);
                finish();
                break;
            case R.id.tvChoiceStudent:
                // Opening the student picker is skipped while there is no network.
                if (!getHasNoNetWorkStatus()) {
                    ManageStudentActivity.launcher(this, ManageStudentActivity.class, null);
                }
                break;
            case R.id.tvSubjectName:
                presenter.showSubjectLists();
                break;
            case R.id.tvMakeSure:
                // The operation log starts before the network check, so taps made offline are
                // logged too.
                OperationLogHelper.getInstance().startOperationLogService("创建课堂");
                if (!getHasNoNetWorkStatus()) {
                    XHKeyBoardUtil.closeKeybord(etClassRoomName, CreateClassroomActivity.this);
                    presenter.createClassRoom();
                }
                break;
            case R.id.tvChooseTime:
                // Status 3 shows a toast instead of the time picker; the date case below does the
                // same.
                if (timeStatus != 3) {
                    createClassroomTimeManager.showChooseBeginTime();
                } else {
                    ToastUtils.showShort("不能设置时间");
                }
                break;
            case R.id.tvChooseDate:
                if (timeStatus != 3) {
                    createClassroomTimeManager.showChooseDate();
                } else {
                    ToastUtils.showShort("不能设置日期");
                }
                break;
        }
    }


    /**
     * Routes messages by key. The first three go straight to the presenter; the rest fill the
     * form, sync student ids or answer id queries.
     */
    @Override
    public void onMsgEvent(String msg, Object data) {
        super.onMsgEvent(msg, data);
        if (msg.equals("item_add_data")) {
            presenter.addNewSelect(data);
        } else if (msg.equals("item_remove_data")) {
            presenter.deleteSelectItem(data);
        } else if (msg.equals("tab_has_select_remove_item")) {
            presenter.removeSelectItem(data);
        } else if (msg.equals("get_classroom_detail_editinfo")) {
            // A null payload or null data bean is ignored. Only isPublic equal to 1 turns the
            // switch on; any other value leaves it at its default of off.
            if (data != null) {
                ClassDetailResponseBean classDetailResponseBean = (ClassDetailResponseBean) data;
                ClassDetailResponseDataBean bean = classDetailResponseBean.getData();
                if (bean != null) {
                    etClassRoomName.setText(bean.getClassroomName());
                    presenter.recoveryClassroom(bean);
                    // 开关状态
                    if (bean.getIsPublic() == 1) {
                        defaultOpen = true;
                        switchCompat.setChecked(true);
                        tvisOpen.setSelected(true);
                    }
                    presenter.resumeRelations(classDetailResponseBean);
                }
            }
        } else if (msg.equals("call_back_select_stulist_action")) {
            // The payload must be an ArrayList<Long> of student ids. The ids are marked checked
            // first, then the presenter looks up those students.
            ArrayList<Long> ids = (ArrayList<Long>) data;
            tabStuListAdapter.setHasCheckIds(ids);
            presenter.queryCheckSelectStudentById(ids);
            ZhLog.log("选择的学生:" + ids.toString());
        } else if (msg.equals("send_to_studentlist_hascheck_action")) {
            // Replies with the currently checked student ids, tagged with the incoming payload's
            // string so the requester can match the reply.
            CheckStuBean checkStuBean = new CheckStuBean();
            checkStuBean.setTag(data.toString());
            checkStuBean.setIds(tabStuListAdapter.getHasCheckIds());
            ContextMessage.sendMsg("get_has_check_student_ids", checkStuBean);
        } else if (msg.equals("classroom_edit_stu_change")) {
            // The payload must be a boxed Long; a null or another boxed type fails on this cast.
            long studentId = (long) data;
            tabStuListAdapter.addExitCheckId(studentId);
        }

    }

    @Override
    public void updateClassDetailList(ArrayList<ClassDetail> classDetailArrayList) {
        tabClassListAdapter.addData(classDetailArrayList);
    }

    @Override
    public void updateStudentList(ArrayList<Student> students) {
        tabStuListAdapter.setNewData(students);
        // Visibility of the student section follows the new item count, through the presenter.
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }

    @Override
    public void addToAddAdapterNewData(ClassDetail classDetail) {
        tabSelectListAdapter.addData(classDetail);
        // For example, adding the first class makes the count 1, so the presenter can show the
        // selected-class layout.
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeItemSelectAdapter(String listTypeStr, long subjectId) {
        tabSelectListAdapter.remoreBean(listTypeStr, subjectId);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateClassAdapter(long id, int listKey) {
        tabClassListAdapter.removeDate(id, listKey);
        // Visibility is recomputed from the selected-class grid's count, not from the full class
        // list that was just changed.
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateStudentAdapter(long id, int listKey) {
        tabStuListAdapter.removeDate(id, listKey);
    }

    @Override
    public String getClassName() {
        // Whitespace-only input becomes an empty string.
        return etClassRoomName.getText().toString().trim();
    }

    @Override
    public String getClassRoomId() {
        return classroomId;
    }

    @Override
    public boolean getIsPublic() {
        return defaultOpen;
    }

    @Override
    public ArrayList<Long> getCheckClassIdList() {
        return tabClassListAdapter.getCheckClassIds();
    }

    @Override
    public ArrayList<Long> getCheckStudentIdList() {
        return tabStuListAdapter.getHasCheckIds();
    }

    @Override
    public void checkoutFailure(String tip) {
        showToast(tip);
    }

    @Override
    public void callBackCreateSuccess() {
        finish();
    }

    @Override
    public void callBackCreateError(int errorCode, String errorMessage) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMessage);
    }

    /**
     * Each section is applied only when its id list is non-empty; empty lists leave the adapters
     * untouched. Any exception is logged and swallowed, so a failure partway leaves the earlier
     * sections applied and timeStatus unchanged.
     */
    @Override
    public void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> stuIds, ArrayList<ClassDetail> classDetails, ArrayList<Student> students, int startLongTimeStatus) {
        try {
            // 把学生关联
            if (stuIds.size() > 0) {
                // The data is set before the checked ids, so the checks apply to the restored
                // student list.
                tabStuListAdapter.setNewData(students);
                tabStuListAdapter.setHasCheckIds(stuIds);
                presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
            }

            if (classIds.size() > 0) {
                tabSelectListAdapter.setNewData(classDetails);
                tabClassListAdapter.setCheckClassIds(classIds);
                presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
            }

            // Restored date and time strings come from the shared manager and are shown only
            // outside the smart class app; empty strings keep the current text.
            if(!RoleJudgmentHelper.getInstance().isSmartClassApp()){
                String chooseDate = CreateClassroomTimeManager.getInstance().getRecoveryDateStr();
                String chooseTime = CreateClassroomTimeManager.getInstance().getRecoveryTime();
                if (!TextUtils.isEmpty(chooseDate)) {
                    tvChooseDate.setText(chooseDate);
                }

                if (!TextUtils.isEmpty(chooseTime)) {
                    tvChooseTime.setText(chooseTime);
                }
            }
            timeStatus = startLongTimeStatus;

        } catch (Exception e) {
            ZhLog.log("异常:" + e.getMessage());
        }

    }

    @Override
    public TextView getTvSubjectName() {
        return tvSubjectName;
    }

    @Override
    protected void onDestroy() {
        // Resets the status and clears the shared singleton manager before the activity is torn
        // down.
        timeStatus = 0;
        createClassroomTimeManager.clear();
        super.onDestroy();
    }

    @Override
    public void studentDataChange() {
        // Called by the student adapter when its data changes, so the student section's visibility
        // follows the new count.
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only presses update the shared point; moves and releases do not. An exception during
            // dispatch is printed, and false reports the event as not consumed.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void callBackDate(String chooseDate) {
        // Shows the date picked in the manager's picker.
        tvChooseDate.setText(chooseDate);
    }

    @Override
    public void callBackTime(String time) {
        tvChooseTime.setText(time);
        // An empty time string updates the label but skips the presenter's time check.
        if (!TextUtils.isEmpty(time)) {
            presenter.timeCheck();
        }
    }
}

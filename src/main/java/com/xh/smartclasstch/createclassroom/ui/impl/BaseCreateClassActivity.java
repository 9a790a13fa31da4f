/*
 * Hosts the screen for creating or editing a classroom: it reads the edit flag from the launching
 * intent, binds the views, and wires four RecyclerView adapters (class grid, individual students,
 * selected classes, assistants) to a CreateClassroomPresenter. The presenter does the data work
 * and reports back through the ICreateClassroomView callbacks, while string-tagged messages
 * arriving in onMsgEvent drive adds, removals and the restoring of edit data, each followed by a
 * head-count refresh. Time selection comes from the shared CreateClassroomTimeManager singleton,
 * but every time-related branch is gated by canChooseTime(), which returns false here unless
 * overridden. Submission goes through onClick to presenter.createClassRoom, and success writes the
 * chosen class length back to ClassRoomConfig before finishing.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.comm.utils.TimeUtil;
import com.xh.commbean.CheckStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.AssistantListAdapter;
import com.xh.smartclasstch.adapter.TabClassListAdapter;
import com.xh.smartclasstch.adapter.TabSelectListAdapter;
import com.xh.smartclasstch.adapter.TabStudentListAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.presenter.impl.CreateClassroomPresenter;
import com.xh.smartclasstch.createclassroom.ui.ICreateClassroomView;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseCreateClassActivity extends BaseActivity<ICreateClassroomView, CreateClassroomPresenter>
    implements ICreateClassroomView, View.OnClickListener,
    TabStudentListAdapter.IStudentDataChangeListener,
    CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener {

    private TextView tvShowTitle;
    protected TextView tvSubjectName, tvChoiceStudent, tvChooseDate;
    private TextView tvClassCreateTime, tvMakeSure, tvCountNumber, tvAssistCountNumber;
    protected SwitchCompat switchCompat;
    private RelativeLayout rlChooseClassLayout, rlChooseStudentLayout, rlAssistantLayout;
    private RecyclerView recycleList, recycleStuList, recycleSelectList, recycleAssistant;
    private AssistantListAdapter assistantListAdapter;

    protected EditText etClassRoomName;
    private ImageView ivBack;
    protected TextView tvisOpen, remainClass;
    protected CheckBox checkOpen;
    protected TextView classTimeTitle;
    protected TextView subjectNameTitle;
    protected TabStudentListAdapter tabStuListAdapter;
    protected TabClassListAdapter tabClassListAdapter;
    protected TabSelectListAdapter tabSelectListAdapter;
    protected CreateClassroomTimeManager createClassroomTimeManager;
    /**
     * Class ids handed over by callBackRelations when edit data is restored; nothing in this class
     * reads it back.
     */
    protected ArrayList<Long> classIds;
    /**
     * Mirrors the "open" checkbox; set by its change listener and by restored edit data, and
     * returned to the presenter through getIsPublic().
     */
    private boolean defaultOpen = false;
    private boolean isEdit;
    protected long intervalTime;
    /**
     * Set together with intervalTime and timeStatus from callBackRelations.
     */
    protected int invalid;
    protected String classroomId = "";
    private String folderID;
    /**
     * Creation timestamp in epoch milliseconds from the intent bundle; 0 (the default) hides the
     * creation-time label in edit mode.
     */
    private long classCreateTime;
    /**
     * Last class length received in callBackDate; 0 means none arrived, and callBackCreateSuccess
     * then leaves ClassRoomConfig unchanged.
     */
    private int classTimeLong;
    public static final int ITEM_SPACE_SIZE = 6;
    public static final int LINE_ITEM_COUNT = 2;
    public static long MAX_INTERVAL_TIME = 10 * 60L;
    /**
     * Static, so it is shared by every instance; dispatchTouchEvent overwrites it with the raw
     * screen position of each finger-down.
     */
    public static Point point = new Point();

    protected int timeStatus = 0;
    private View tvChinaArea;


    @Override
    protected void onRestart() {
        super.onRestart();
        if (canChooseTime()) {
            setChooseTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canChooseTime() && tvChinaArea != null) {
            tvChinaArea.setVisibility(isInEasternEightZones() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        timeStatus = 0;
        if (createClassroomTimeManager != null) {
            createClassroomTimeManager.clear();
        }
        super.onDestroy();
    }


    @Override
    public int getLayoutResId() {
        return ScreenConfig.isShowWxQrCode() ? R.layout.teacher_create_classroom_activity_big_screen : R.layout.teacher_create_classroom_activity;
    }

    @Override
    public CreateClassroomPresenter initPresenter() {
        return new CreateClassroomPresenter(this);
    }

    @Override
    public void initView() {
        getIntentData();
        findView();
        initVisible();
        doCreateOrEditInitEvent();
        initAdapter();
        initListener();
        initData();
    }

    protected void getIntentData() {
        // With no "bundle" extra, isEdit stays false, folderID null and classCreateTime 0, so the
        // screen opens in create mode. classroomId is read from ClassRoomConfig in both cases.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            folderID = bundle.getString("create_course_folder_id");
            isEdit = bundle.getBoolean("isEdit");
            classCreateTime = bundle.getLong("classCreateTime", 0L);
        }
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();

    }

    protected void findView() {
        // Stored here so initListener can register on it before any date callback can arrive.
        createClassroomTimeManager = CreateClassroomTimeManager.getInstance();
        tvShowTitle = generateFindViewById(R.id.tvShowTitle);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        switchCompat = generateFindViewById(R.id.switchCompat);
        rlChooseClassLayout = generateFindViewById(R.id.rlChooseClassLayout);
        rlChooseStudentLayout = generateFindViewById(R.id.rlChooseStudentLayout);
        rlAssistantLayout = generateFindViewById(R.id.rlAssistantLayout);
        recycleAssistant = generateFindViewById(R.id.recycleAssistant);
        recycleStuList = generateFindViewById(R.id.recycleStuList);
        tvisOpen = generateFindViewById(R.id.tvisOpen);
        checkOpen = generateFindViewById(R.id.check_open);
        tvChoiceStudent = generateFindViewById(R.id.tvChoiceStudent);
        tvChooseDate = generateFindViewById(R.id.tvChooseDate);
        tvClassCreateTime = generateFindViewById(R.id.tvClassCreateTime);
        tvMakeSure = generateFindViewById(R.id.tvMakeSure);
        tvChinaArea = generateFindViewById(R.id.tv_not_chine_area);
        etClassRoomName = generateFindViewById(R.id.etClassRoomName);
        ivBack = generateFindViewById(R.id.ivBack);
        recycleList = generateFindViewById(R.id.recycleList);
        remainClass = generateFindViewById(R.id.remain_class_txt);
        classTimeTitle = generateFindViewById(R.id.class_time_title);
        subjectNameTitle = generateFindViewById(R.id.class_name_subject);
        classTimeTitle.setSelected(true);
        subjectNameTitle.setSelected(true);

        tvCountNumber = generateFindViewById(R.id.tvCountNumber);
        recycleStuList = generateFindViewById(R.id.recycleStuList);
        rlChooseStudentLayout = generateFindViewById(R.id.rlChooseStudentLayout);
        recycleSelectList = generateFindViewById(R.id.recycleSelectList);
        rlChooseClassLayout = generateFindViewById(R.id.rlChooseClassLayout);
        tvChoiceStudent.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.create_calssroom_choose_stu_bg, 0.1f));
        // Caps the classroom name at 50 characters while typing; getClassName later trims
        // surrounding whitespace.
        etClassRoomName.setFilters(InputFilterHelper.getInstance().getLengthFilter(50));
        tvAssistCountNumber = generateFindViewById(R.id.tvAssistCountNumber);
    }

    protected void initVisible() {
        // Both the title and the date label are hidden when time choice is off, which is always
        // the case with the canChooseTime() shown here.
        classTimeTitle.setVisibility(canChooseTime() ? View.VISIBLE : View.GONE);
        tvChooseDate.setVisibility(canChooseTime() ? View.VISIBLE : View.GONE);
    }



    protected void initAdapter() {
        tabClassListAdapter = new TabClassListAdapter();
        // Each grid list shows LINE_ITEM_COUNT (2) columns with the same spacing decoration.
        recycleList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleList.setAdapter(tabClassListAdapter);

        tabStuListAdapter = new TabStudentListAdapter();
        recycleStuList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleStuList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleStuList.setAdapter(tabStuListAdapter);
        // Animations are turned off on the two lists that are reset through setNewData and edited
        // item by item.
        recycleStuList.setItemAnimator(null);

        tabSelectListAdapter = new TabSelectListAdapter();
        recycleSelectList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleSelectList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleSelectList.setAdapter(tabSelectListAdapter);
        recycleSelectList.setItemAnimator(null);

        recycleAssistant.setLayoutManager(new LinearLayoutManager(this));
        assistantListAdapter = new AssistantListAdapter();
        recycleAssistant.addItemDecoration(new SpaceItemDecoration(0, 12));
        recycleAssistant.setAdapter(assistantListAdapter);
    }

    private void doCreateOrEditInitEvent() {
        // In edit mode, a known creation time is shown with a "创建" suffix, and the student
        // button's bottom margin is raised to dp_50, which leaves space for that label.
        if (isEdit) {
            if (classCreateTime != 0) {
                tvClassCreateTime.setVisibility(View.VISIBLE);
                tvClassCreateTime.setText(TimeUtil.getYear2MinuteFromDate(new Date(classCreateTime)) + "创建");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvChoiceStudent.getLayoutParams();
                layoutParams.bottomMargin = Utils.getDimension(R.dimen.dp_50);
                tvChoiceStudent.setLayoutParams(layoutParams);
            }
            tvMakeSure.setText("保存编辑");
            tvShowTitle.setText("编辑课堂");
            ZhLog.operLogToSave("更新课堂操作:课堂id-->" + classroomId);
            doEditClassInitEvent();
        } else {
            tvShowTitle.setText("创建课堂");
            doCreateInitEvent();
        }
    }


    protected void doEditClassInitEvent() {
        tvMakeSure.setText("保存编辑");
        ZhLog.operLogToSave("更新课堂操作:课堂id-->" + classroomId);
    }

    protected void doCreateInitEvent() {
        // Only new classrooms load the subject list up front; edit mode gets its data through the
        // "get_classroom_detail_editinfo" message instead.
        presenter.initSubject();
    }

    protected void initListener() {
        if (canChooseTime()) {
            // The date callbacks are only registered when time choice is enabled, so callBackDate
            // and clearSelectTime are never reached otherwise.
            createClassroomTimeManager.setCallBackChooseDateAndTimeListener(this);
        }
        tvSubjectName.setOnClickListener(this);
        checkOpen.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            defaultOpen = isChecked;
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
        tvChoiceStudent.setOnClickListener(this);
        tvMakeSure.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tabStuListAdapter.setStudentDataChangeListener(this);
        DragFoldLayout dragFoldLayout = generateFindViewById(R.id.drag_fold_layout);
        // The keyboard listener is only attached on the big-screen layout chosen in
        // getLayoutResId.
        if (ScreenConfig.isShowWxQrCode()) {
            // Lift the fold layout so the soft keyboard does not cover it
            KeyBoardListenerUtil.setListener(this, new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int o) {
                    float translationY = dragFoldLayout.getTranslationY();
                    ViewGroup.LayoutParams layoutParams = dragFoldLayout.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        int bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                        // Target offset is the negative of o minus the layout's bottom margin:
                        // with o = 600 and bottomMargin = 100, height is -500. The move only
                        // happens while translationY is at or below that lift (e.g. 0 >= -500), so
                        // a layout already dragged higher is left in place.
                        float height = -(o - bottomMargin);
                        if (translationY >= height) {
                            dragFoldLayout.changeCurrentY(height);
                            dragFoldLayout.setTranslationY(height);
                        }
                    }
                    Log.e("translationY", translationY + "");
                }

                @Override
                public void keyBoardHide(int o) {

                }
            });
        }

    }

    protected void initData() {
        // Loads all classes for the class grid; the presenter reports back through
        // updateClassDetailList.
        presenter.getAllClassList(false);
    }

    @Override
    public void onClick(View view) {
        final int i = view.getId();
        // Rapid repeat clicks are dropped, yet the analytics call after the if still runs for
        // every click, including dropped ones.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            if (i == R.id.ivBack) {
                XHKeyBoardUtil.closeKeybord(etClassRoomName, this);
                finish();
            } else if (i == R.id.tvMakeSure) {
                // Creation and student picking both need the network; the keyboard is closed first
                // so it does not stay open over the next screen.
                if (!getHasNoNetWorkStatus()) {
                    XHKeyBoardUtil.closeKeybord(etClassRoomName, this);
                    presenter.createClassRoom(folderID);
                }
            } else if (i == R.id.tvChoiceStudent) {
                if (!getHasNoNetWorkStatus()) {
                    ManageStudentActivity.launcher(this, ManageStudentActivity.class, null);
                }
            } else if (i == R.id.tvSubjectName) {
                onSubjectClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void onSubjectClick() {
        presenter.showSubjectLists();
    }

    /**
     * 计算班级总人数
     */
    public void countNumber() {
        int count = 0;
        List<ClassDetail> classDetails = tabSelectListAdapter.getData();
        for (ClassDetail classDetail : classDetails) {
            count += classDetail.getMemberNum();
        }
        count += tabStuListAdapter.getData().size();
        tvCountNumber.setText("共" + count + "人");
    }

    @Override
    public void onMsgEvent(String tag, Object o) {
        // Tags come in as plain strings and are matched in order; an unknown tag falls through all
        // branches and does nothing beyond the superclass handling.
        super.onMsgEvent(tag, o);
        // Each add or remove is passed to the presenter first and then the total head count is
        // recomputed, so the label stays in step with the adapters.
        if (tag.equals("item_add_data")) {
            presenter.addNewSelect(o);
            countNumber();
        } else if (tag.equals("item_remove_data")) {
            presenter.deleteSelectItem(o);
            countNumber();
        } else if (tag.equals("tab_delete_assistant_item")) {
            // After an assistant is removed, the count label and the visibility of the assistant
            // section are both refreshed from the adapter's current size.
            tvAssistCountNumber.setText("共" + assistantListAdapter.getData().size() + "人");
            presenter.setViewGroupVisible(assistantListAdapter.getData().size(), rlAssistantLayout);
        } else if (tag.equals("tab_has_select_remove_item")) {
            presenter.removeSelectItem(o);
            countNumber();
        } else if (TextUtils.equals("item_remove_stu_data", tag)) {
            presenter.removeFromTempExtraStu(o);
            countNumber();
        } else if (TextUtils.equals("item_remove_stus_data", tag)) {
            presenter.removeFromTempExtraStus(o);
            countNumber();
        } else if (tag.equals("get_classroom_detail_editinfo")) {
            if (o != null) {
                ClassDetailResponseBean classDetailResponseBean = (ClassDetailResponseBean) o;
                ClassDetailResponseDataBean data = classDetailResponseBean.getData();
                // Restores the edit form: name, classroom state through the presenter, and the
                // public flag. A value of 1 sets both the flag and the checkbox, but any other
                // value leaves them unchanged rather than clearing them.
                if (data != null) {
                    etClassRoomName.setText(data.getClassroomName());
                    presenter.recoveryClassroom(data);
                    if (data.getIsPublic() == 1) {
                        defaultOpen = true;
                        checkOpen.setChecked(true);
                    }
                    presenter.resumeRelations(classDetailResponseBean);
                }
            }
        } else if (tag.equals("call_back_select_stulist_action")) {
            // Unchecked cast: the payload must be an ArrayList of Long ids picked on the student
            // screen; they are marked in the adapter before the presenter resolves them to
            // students.
            ArrayList<Long> ids = (ArrayList<Long>) o;
            tabStuListAdapter.setHasCheckIds(ids);
            presenter.queryCheckSelectStudentById(ids);
        } else if (tag.equals("send_to_studentlist_hascheck_action")) {
            // Answers a request from the student screen by sending back the currently checked ids
            // and the unchanged class ids, tagged with the incoming payload's string form.
            CheckStuBean checkStuBean = new CheckStuBean();
            checkStuBean.setTag(o.toString());
            checkStuBean.setIds(tabStuListAdapter.getHasCheckIds());
            checkStuBean.setUnChangeIds(tabStuListAdapter.getUnChangeClassIds());
            ContextMessage.sendMsg("get_has_check_student_ids", checkStuBean);
        } else if (tag.equals("classroom_edit_stu_change")) {
            // The payload is unboxed to a primitive long, so a null payload would throw here.
            long stuId = (long) o;
            tabStuListAdapter.addExitCheckId(stuId);
        }
    }

    @Override
    public void updateClassDetailList(ArrayList<ClassDetail> list) {
        // Appends to the class grid rather than replacing it.
        tabClassListAdapter.addData(list);
    }

    @Override
    public void updateStudentList(ArrayList<Student> list) {
        // Replaces the student list, refreshes the head count, and hides or shows the student
        // section according to the new item count.
        tabStuListAdapter.setNewData(list);
        countNumber();
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }

    @Override
    public void addToAddAdapterNewData(ClassDetail data) {
        tabSelectListAdapter.addData(data);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeItemSelectAdapter(String type, long id) {
        tabSelectListAdapter.removeBean(type, id);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateClassAdapter(long classId, int size) {
        tabClassListAdapter.removeDate(classId, size);
        // Visibility is decided by the selected-class adapter's count, not the class grid that was
        // just updated.
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateStudentAdapter(long studentId, int size) {
        tabStuListAdapter.removeDate(studentId, size);
    }

    @Override
    public String getClassName() {
        return etClassRoomName.getText().toString().trim();
    }

    @Override
    public String getClassRoomId() {
        // In create mode this returns an empty string, even though getIntentData read an id from
        // ClassRoomConfig.
        return isEdit ? classroomId : "";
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
    public void checkoutFailure(String exception) {
        showToast(exception);
    }

    @Override
    public void callBackCreateSuccess() {

        // A class length of 0 means no duration was chosen through callBackDate, so the stored
        // config value is kept.
        if (classTimeLong != 0) {
            ClassRoomConfig.getInstance().setClassTimeLong(classTimeLong);
        }
        finish();
    }

    @Override
    public void callBackCreateError(int apiError, String error) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(apiError, error);
    }

    @Override
    public void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> checkIds, ArrayList<ClassDetail> list, ArrayList<Student> students, int timeStatus, long intervalTime, int invalid) {
        // Any exception, including one from a null list, is logged and the remaining restore steps
        // are skipped.
        try {
            // Student and class sections are only refilled when their id lists are non-empty, so
            // restoring an empty relation leaves what is already shown.
            if (checkIds.size() > 0) {
                tabStuListAdapter.setNewData(students);
                tabStuListAdapter.setOldCheckIds(checkIds);
                presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
            }
            if (classIds.size() > 0) {
                tabSelectListAdapter.setNewData(list);
                tabClassListAdapter.setCheckClassIds(classIds);
                presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
            }
            // The date label is redrawn from the time manager before the restored fields are
            // stored, since setChooseTime reads only the manager and not these fields.
            resumeCheckTime();
            this.intervalTime = intervalTime;
            this.classIds = classIds;
            this.timeStatus = timeStatus;
            this.invalid = invalid;
            // setTitleSelected is called after timeStatus is stored so an override can read the
            // restored value.
            setTitleSelected();
            countNumber();
        } catch (Exception e) {
            ZhLog.log("异常:" + e.getMessage());
        }
    }

    /**
     * Empty hook run at the end of callBackRelations.
     */
    protected void setTitleSelected() {


    }


    protected void resumeCheckTime() {
        if (canChooseTime()) {
            setChooseTime();
        }
    }


    @Override
    public TextView getTvSubjectName() {
        return tvSubjectName;
    }

    @Override
    public int getClassroomMode() {
        // A linked class maps to mode 2, anything else to 0.
        return ClassRoomConfig.getInstance().isLinkClass() ? 2 : 0;
    }

    @Override
    public void callBackExtraParameter(int timeStatus, int invalid, boolean isNoCourse, ArrayList<Long> extraStudentIds, ArrayList<Long> runningStudentIds, LinkedHashMap<Integer, ArrayList<ClassDetail>> linkedMaps, ArrayList<Integer> assistants) {
        // Only the assistant map and the assistant ids are used here; the other parameters are
        // ignored by this class.
        assistantListAdapter.setMapData(linkedMaps);
        assistantListAdapter.setNewData(assistants);
        tvAssistCountNumber.setText("共" + assistantListAdapter.getData().size() + "人");
        // The section is shown or hidden by the size of the incoming assistants list, the same
        // list just given to the adapter.
        presenter.setViewGroupVisible(assistants.size(), rlAssistantLayout);
    }

    @Override
    public List<Integer> getAssistants() {
        return assistantListAdapter.getData();
    }

    @Override
    public void showGetDetailErr() {

    }

    @Override
    public void studentDataChange() {
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);

    }

    @Override
    protected void netWorkChange(boolean hasNetWork, int netWorkState) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void callBackDate(Date date, Date date1, int classTimeLong) {
        // The class length is stored even when time choice is off, so callBackCreateSuccess can
        // still save it.
        this.classTimeLong = classTimeLong;
        if (canChooseTime()) {
            setChooseTime();
        }
    }


    @Override
    public void clearSelectTime() {
        if (canChooseTime()) {
            setChooseTime();
        }
    }

    public void setChooseTime() {
        // Reads the last chosen range from the shared singleton; both times must be positive epoch
        // milliseconds, otherwise the label is cleared.
        long lastBeginTime = CreateClassroomTimeManager.getInstance().getLastBeginTime();
        long lastEndTime = CreateClassroomTimeManager.getInstance().getLastEndTime();
        if (lastBeginTime > 0 && lastEndTime > 0) {
            HLog.v("ClassRoomTimePickerDialog", "时间校验回显开始时间：" + lastBeginTime);
            HLog.v("ClassRoomTimePickerDialog", "时间校验回显结束时间：" + lastEndTime);
            Date tempBeginTime = new Date(lastBeginTime);
            Date tempEndTime = new Date(lastEndTime);
            String weekStr = DateUtils.getWeekOfDate(tempBeginTime);
            String dateStr = DateUtils.getDate2SStr2(tempBeginTime);
            String timeStr = DateUtils.getHourAndMinutes(tempBeginTime) + "~" + DateUtils.getHourAndMinutes(tempEndTime);
            // Fills the class_time_show_format resource with the begin date, its weekday and a
            // range made of two hour-minute strings joined by "~"; all three parts use the begin
            // date except the end clock time.
            String date = String.format(getString(R.string.class_time_show_format), dateStr, weekStr, timeStr);
            HLog.v("ClassRoomTimePickerDialog", "页面显示时间:" + date);
            tvChooseDate.setText(date);
        } else {
            tvChooseDate.setText("");
        }
    }

    public boolean isInEasternEightZones() {
        // Moves a calendar back by the zone's raw offset, so the gap between now and that adjusted
        // time equals ZONE_OFFSET in milliseconds. Daylight saving is not subtracted. For UTC+8,
        // 28,800,000 ms divided by 3,600,000 gives 8 and returns true; for UTC+5:30, integer
        // division gives 5 and returns false.
        boolean defaultVaule = false;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        long utc = calendar.getTimeInMillis();
        long nowTime = System.currentTimeMillis();
        long hour = (nowTime - utc) / (1000 * 60 * 60);
        if (hour == 8) {
            defaultVaule = true;
        }
        return defaultVaule;
    }

    protected boolean canChooseTime() {
        // Returns false here, which disables every time-choice branch in this class unless the
        // method is overridden.
        return false;
    }



}

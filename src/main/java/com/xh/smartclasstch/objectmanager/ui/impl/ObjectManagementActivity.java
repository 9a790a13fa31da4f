/*
 * Runs the member management screen, with a list of class groups on one side and an alphabetically
 * sectioned student list on the other. initView wires the views and asks the presenter for the
 * groups. updateClassList then adds them and loads the first students, and updateStudentList fills
 * the student list. Choosing a group goes through selectItem, which stores it in defaultGroupBean;
 * the delete button, the empty-list link and the broadcast handlers all act on that field. The add
 * and rename dialogs record currentTag before opening, and onMsgEvent reads it when the save
 * result arrives to decide whether to insert a group or update one.
 */
package com.xh.smartclasstch.objectmanager.ui.impl;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.CheckStuBean;
import com.xh.commbean.GroupBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.XHWaveSideBar;
import com.xh.itemdecoration.SimplePaddingDecoration;
import com.xh.itemdecoration.TitleItemDecoration;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ObjectManagerClassRoomAdapter;
import com.xh.smartclasstch.adapter.StudentSortListAdapter;
import com.xh.smartclasstch.objectmanager.presenter.impl.ObjectManagementPresenter;
import com.xh.smartclasstch.objectmanager.ui.IObjectManagementView;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description ： 成员管理页面
 */
public class ObjectManagementActivity
        extends BaseActivity<IObjectManagementView, ObjectManagementPresenter>
        implements IObjectManagementView, View.OnClickListener, ObjectManagerClassRoomAdapter.ISelfBuiltGroupListener {

    /**
     * Student list adapter; the side bar uses it for letter positions and the attention filter
     * reads its current rows.
     */
    private StudentSortListAdapter mAdapter;
    /**
     * Section-title decoration; it must receive the same list as mAdapter, or the titles drift
     * from the rows.
     */
    private TitleItemDecoration mDecoration;
    private RecyclerView mRecyclerView;
    private XHWaveSideBar mSideBar;
    /**
     * Layout manager of the student list, kept so the side bar can scroll it directly.
     */
    private LinearLayoutManager manager;
    private TextView tvShowTitle;
    private ImageView ivEdit, ivDelete;
    /**
     * Tag values stored in currentTag to say which group dialog, add or rename, was opened last.
     */
    private final static String ADD_NEW_GROUP_TAG = "add_new_group_tag";
    private final static String UPDATE_GROUP_TAG = "update_group_tag";
    /**
     * Starts empty, so neither groupOper branch runs and a save result takes the rename path until
     * a dialog sets the tag.
     */
    private String currentTag = "";
    /**
     * Group chosen for renaming in updateGroupName; it is kept apart from defaultGroupBean so a
     * rename uses this group's id and adapter position.
     */
    private GroupBean getDefaultGroupBean;
    /**
     * Currently selected group; it is null until selectItem runs and set back to null after the
     * last group is deleted.
     */
    private GroupBean defaultGroupBean;
    private TextView tvShowNoStuInfo;
    private ImageView ivPressBack;
    private ObjectManagerClassRoomAdapter objectManagerClassRoomAdapter = null;
    private View alertView = null;
    private EditText etSelfBuiltName;
    private RelativeLayout rlNoDatalayout;
    private CheckBox tvViewMarkStu;
    private View llAddStu;//添加学生的布局对象
    /**
     * Latest list given to updateStudentList; the add-student click hands it to the next screen.
     */
    private ArrayList<Student> curStudents;
    private RecyclerView recycleClassList;
    /**
     * Set from each updateStudentList call; a value of 0 makes that method take the title from the
     * first group in the list.
     */
    private long classId=0;//记录当前选择的班级id

    @Override
    public int getLayoutResId() {
        // The same ScreenConfig flag also chooses the back icon in initView.
        return ScreenConfig.isShowWxQrCode() ? R.layout.teacher_object_management_activity_big_screen :
                R.layout.teacher_object_management_activity;
    }

    @Override
    public void initView() {
        boolean showWxQrCode = ScreenConfig.isShowWxQrCode();
        llAddStu = generateFindViewById(R.id.llAddStu);
        llAddStu.setOnClickListener(
                (v)->{
                    // The student list goes into CacheHelper memory and only the returned key is
                    // put in the Intent, with the current classId beside it.
                    long key = CacheHelper.getInstance().addDataToMemory(curStudents);
                    startActivity(new Intent(this, SelectStuAndClassActivity.class).putExtra("key", key).putExtra("classId",classId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
        rlNoDatalayout = generateFindViewById(R.id.rlNoDatalayout);
        tvShowTitle = generateFindViewById(R.id.tvShowTitle);
        ivEdit = generateFindViewById(R.id.ivEdit);
        ivDelete = generateFindViewById(R.id.ivDelete);
        ivEdit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvShowNoStuInfo = generateFindViewById(R.id.tvShowNoStuInfo);
        String txtValue = Utils.getString(R.string.online_person_color);
        // The hint is built from HTML; its link colour comes from a string resource.
        tvShowNoStuInfo.setText(Html.fromHtml("暂无学生 " + "<font color='" + txtValue + "' size='24'>去编辑></font>"));
        tvShowNoStuInfo.setOnClickListener(this);
        // Dialog layout inflated once here; the group name field is looked up from it straight
        // away.
        alertView = LayoutInflater.from(this).inflate(R.layout.teacher_selfbuiltgroup_dialog, null);
        etSelfBuiltName = alertView.findViewById(R.id.etSelfBuiltName);
        // Created with no data; updateClassList adds the groups later.
        objectManagerClassRoomAdapter = new ObjectManagerClassRoomAdapter(null);
        objectManagerClassRoomAdapter.setSelfBuiltGroupListener(this);
        recycleClassList = generateFindViewById(R.id.recycleClassList);
        recycleClassList.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        recycleClassList.setAdapter(objectManagerClassRoomAdapter);
        ivPressBack = generateFindViewById(R.id.ivPressBack);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(showWxQrCode ? R.drawable.ic_tool_back : R.drawable.common_back_icon));
        ivPressBack.setOnClickListener(this);
        mSideBar = findViewById(R.id.sideBar);
        mSideBar.setOnTouchLetterChangeListener(new XHWaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                // A result of -1 means no section starts with that letter, so the list is not
                // scrolled.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        tvViewMarkStu = generateFindViewById(R.id.tvViewMarkStu);
        tvViewMarkStu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls made in code also fire this listener, such as those in selectItem
            // and the edit click; checking isPressed makes those calls return early without
            // filtering or reloading.
            if (!buttonView.isPressed()) { //只处理点击
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            if (isChecked) {
                // The filter works on the rows shown now, so checking the box again after
                // filtering gives the same subset.
                List<Student> dataList = mAdapter.getData();
                ArrayList<Student> targetList = new ArrayList<>();
                for (Student student : dataList) {
                    if (student.getAttentioned()) {
                        targetList.add(student);
                    }
                }
                mDecoration.update(targetList);
                mAdapter.setNewData(targetList);
            } else {
                // Unchecking reselects the adapter's selected group, which asks the presenter for
                // the full student list again.
                selectItem(0, 0, objectManagerClassRoomAdapter.getSelectGroupBean());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        mRecyclerView = findViewById(R.id.rv);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new StudentSortListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mDecoration = new TitleItemDecoration(this);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
        //item子view点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps and taps while offline are dropped before any request is sent.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                if (view.getId() == R.id.tvMarkStu) {
                    Student student = mAdapter.getItem(position);
                    // The presenter switches the attention state and reports back through
                    // stuMarkStatusSuccess.
                    presenter.setStuMarkStatus(student);
                }

            }
        });
        presenter.getClassList();
    }

    /**
     * 关注或者取消关注学生回调
     *
     * @param studentId
     */
    @Override
    public void stuMarkStatusSuccess(long studentId, boolean isMarked) {
        ToastUtils.showShortSafe(isMarked ? "关注成功" : "取消关注");
        // Only the row with this student id is changed; the list is not reloaded.
        mAdapter.updateMarkStatus(studentId);
    }

    @Override
    public ObjectManagementPresenter initPresenter() {
        return new ObjectManagementPresenter(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivPressBack) {
            finish();
        } else if (id == R.id.tvShowNoStuInfo) {
            if (!getHasNoNetWorkStatus()) {
                // With no group selected the tap is only tracked.
                if (defaultGroupBean == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Only type 3, the self-built groups, can be edited; any other type shows a toast
                // instead.
                if (defaultGroupBean.getGroupType() != 3) {
                    ToastUtils.showShort("行政班不能编辑");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ManageStudentActivity.launcher(this, ManageStudentActivity.class, null);
            }
        } else if (id == R.id.ivDelete) {
            if (!getHasNoNetWorkStatus() && defaultGroupBean != null) {
                String txtValue = Utils.getString(R.string.online_person_color);
                // The confirmation message puts the group name inside a coloured font tag. The
                // delete request reads defaultGroupBean when the confirm button is pressed, and
                // the result arrives in deleteGroupSuccess or deleteGroupError.
                CommonNewInstanceDialogHelper.getInstance().setTitle("删除分组").setMsgContent(String.format("确定删除 <font color='" + txtValue + "'>%s" + "</font> 吗?", defaultGroupBean.getClassbuildName()))
                        .setFirstButtonText("取消").setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        presenter.deleteGroupById(defaultGroupBean.getGroupId());
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                }).show();
            }

        } else if (id == R.id.ivEdit && !getHasNoNetWorkStatus()) {
            // The filter is cleared first; because this is not a user press, the listener returns
            // without reloading.
            tvViewMarkStu.setChecked(false);
            ManageStudentActivity.launcher(this, ManageStudentActivity.class, null);
        }
        // Every path that does not return early is tracked here once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Adding sends id 0 and position 0; renaming sends the stored group's id and adapter position,
     * and nothing is sent when no group is stored.
     */
    public void groupOper(String groupName) {
        if (ADD_NEW_GROUP_TAG.equals(currentTag)) {
            presenter.addBuildSelfGroup(groupName, 0, 0);
        } else if (UPDATE_GROUP_TAG.equals(currentTag)) {
            if (getDefaultGroupBean != null) {
                presenter.addBuildSelfGroup(groupName, getDefaultGroupBean.getGroupId(), getDefaultGroupBean.getAdapterPosition());
            }
        }
    }

    @Override
    public void addGroup() {
        if (getHasNoNetWorkStatus()) {
            return;
        }
        // The tag is set before the dialog opens so the later save result is routed as an add.
        currentTag = ADD_NEW_GROUP_TAG;
        CommonNewInstanceInputDialogHelper.getInstance().setTitle("添加自建组").setMsgContent("")
                .setFirstButtonText("取消").setSecButtonText("确定").setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void secButtonClick(String param) {
                groupOper(param);
            }

            @Override
            public void firstButtonClick() {

            }
        }).show();
    }

    @Override
    public void selectItem(int position, long id, GroupBean defaultGroupBean) {
        tvViewMarkStu.setChecked(false);
        this.defaultGroupBean = defaultGroupBean;
        presenter.queryStudentList(defaultGroupBean.getGroupId(),defaultGroupBean.getGroupType());
        tvShowTitle.setText(defaultGroupBean.getClassbuildName());
        if (defaultGroupBean.getGroupType() == 3) {  //自建班级(老师是创建者) 可以进行删除和编辑操作
            ivEdit.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
        if (defaultGroupBean.getClassType() == 0 || defaultGroupBean.getClassType() == 3) {  //行政班和增班 可以进行添加
            llAddStu.setVisibility(View.VISIBLE);
        } else {
            llAddStu.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateGroupName(GroupBean groupBean) {
        if (getHasNoNetWorkStatus()) {
            return;
        }
        // The rename dialog starts filled with the group's current name.
        currentTag = UPDATE_GROUP_TAG;
        this.getDefaultGroupBean = groupBean;
        CommonNewInstanceInputDialogHelper.getInstance().setTitle("更新自建组").setMsgContent(groupBean.getClassbuildName())
                .setFirstButtonText("取消").setSecButtonText("更新").setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void secButtonClick(String param) {
                groupOper(param);
            }

            @Override
            public void firstButtonClick() {
            }
        }).show();
    }

    @Override
    public void updateStudentList(long classId,ArrayList<Student> studentList) {
        this.classId = classId;
        this.curStudents = studentList;
        if (studentList != null && studentList.size() > 0) {
            if (classId==0){
                initTitle();
            }
            if (defaultGroupBean != null) {
                tvShowTitle.setText(defaultGroupBean.getClassbuildName());
                // For example, a reply with 12 students sets this group's count in the left list
                // to 12.
                objectManagerClassRoomAdapter.updateItemStudentCount(defaultGroupBean.getGroupId(), studentList.size());
            }
            rlNoDatalayout.setVisibility(View.GONE);
            setMarkCountInfo(studentList);
            mDecoration.update(studentList);
            mAdapter.updateList(studentList);
        } else {
            if (defaultGroupBean != null) {
                objectManagerClassRoomAdapter.updateItemStudentCount(defaultGroupBean.getGroupId(), 0);
            }
            rlNoDatalayout.setVisibility(View.VISIBLE);
            tvViewMarkStu.setVisibility(View.GONE);
        }
    }

    private void setMarkCountInfo(ArrayList<Student> studentList) {
        // Shows the attention checkbox again once a non-empty list arrives after an empty one hid
        // it.
        tvViewMarkStu.setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteGroupSuccess() {
        if (defaultGroupBean != null) {
            // The group is found by id, so removal does not depend on its adapter position.
            objectManagerClassRoomAdapter.removeItemById(defaultGroupBean.getGroupId());
            objectManagerClassRoomAdapter.setDefaultSelect();
            ivEdit.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            // After removal the first remaining group is selected, if any group remains.
            GroupBean firstGroup = objectManagerClassRoomAdapter.getItem(0);
            if (firstGroup != null) {
                selectItem(0, 0, firstGroup);
            } else {
                defaultGroupBean = null;
            }
        }
    }

    @Override
    public void deleteGroupError(int code, String msg) {
        // The server message is shown with the numeric code added straight after it.
        showToast(msg + code);
    }

    @Override
    public void addClassDetailToadapter(GroupBean groupBean) {
        objectManagerClassRoomAdapter.addData(groupBean);
        // The new group is appended, so scrolling to count minus one brings it into view before it
        // is marked selected.
        recycleClassList.scrollToPosition(objectManagerClassRoomAdapter.getItemCount() - 1);
        objectManagerClassRoomAdapter.newGroupSetSelect(groupBean);
    }

    @Override
    public void updateClassList(ArrayList<GroupBean> classList) {
        // The groups are appended, then the first student query is made with id 0 and type 2;
        // updateStudentList then sees classId 0 and takes the title from the first group.
        objectManagerClassRoomAdapter.addData(classList);
        presenter.queryStudentList(0,2);
    }

    @Override
    public void callBackError(int code, String msg) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
    }

    @Override
    protected void netWorkChange(boolean isconnect, int type) {

    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // The payload is an ArrayList of chosen student ids; it is ignored when no group is
        // selected.
        if (action.equals("call_back_select_stulist_action")) {
            ArrayList callIds = (ArrayList) data;
            if (defaultGroupBean==null){
                return;
            }
            presenter.changeStudentList(defaultGroupBean.getGroupId(), callIds);
        } else if (action.equals("send_to_studentlist_hascheck_action")) {
            // Answers a request for the ids already in the group, sending back the tag taken from
            // the incoming data.
            CheckStuBean checkStuBean = new CheckStuBean();
            checkStuBean.setTag(data.toString());
            checkStuBean.setIds(presenter.getGroupStudentIds());
            ContextMessage.sendMsg("get_has_check_student_ids", checkStuBean);
        } else if (action.equals("cheng_success_updatelist")) {
            // After a membership change the selected group's students are loaded again.
            presenter.queryStudentList(defaultGroupBean.getGroupId(),defaultGroupBean.getGroupType());
        } else if (action.equals("add_buildself_group_success")) {
            // The payload is cast to ClassDetail, and the progress indicator is hidden before
            // either branch runs.
            hideProgress();
            ClassDetail classDetail = (ClassDetail) data;
            // A result from the add dialog is handled as a new group.
            // A result from the rename dialog updates the existing item and the title.
            if (ADD_NEW_GROUP_TAG.equals(currentTag)) {
                presenter.doHandleClassDetail(classDetail);
            } else {
                tvShowTitle.setText(classDetail.getClassName());
                objectManagerClassRoomAdapter.updateItem(classDetail);
            }
        }
    }

    /**
     * Shows the name of the first group in the class list as the title.
     */
    public void initTitle() {
        GroupBean item = objectManagerClassRoomAdapter.getItem(0);
        tvShowTitle.setText(item.getClassbuildName());
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        // Returning false asks the base activity for a status bar that is not dark.
        return false;
    }
}

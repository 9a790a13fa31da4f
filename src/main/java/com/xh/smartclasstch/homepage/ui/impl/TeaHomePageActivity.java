/*
 * Runs the teacher's home screen. It shows or hides the header, bottom-bar and side-drawer
 * controls according to the app role, the screen configuration and numbered permissions, then
 * hosts a class list fragment in fl_container (a correct-center fragment loaded by reflection for
 * that role). Clicks are routed through one onClick switch to other activities, the drawer or a
 * lazily built filter popup. Folder creation chains three steps: PackageTask fetches a suggested
 * name, a CreatePackageInputDialog collects the final name, and PackageTask.createPackage
 * broadcasts the result. Deep-link data, ContextMessage events and network changes are handed to
 * the TeacherHomePagePresenter, and onDestroy releases the receiver, managers and private-domain
 * settings set up in initView.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.aiqa.qashare.ui.TeaAiShareActivity;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.VolumeChangeManagerHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.business_module.weiget.CommonListPopWindow;
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter;
import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.receiver.PlatformExitOrLoginReceiver;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.DrawableIconToos;
import com.xh.filecheck.FileCheckManager;
import com.xh.makecenter.ui.MakeCenterHomeActivity;
import com.xh.makercenter.MakerCenterManager;
import com.xh.moduleconfig.pdf.ImageModuleManager;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courselib.ui.CourseLibraryActivity;
import com.xh.smartclasstch.curriculum.ui.CurriculumCentreActivity;
import com.xh.smartclasstch.homepage.dialog.CreatePackageInputDialog;
import com.xh.smartclasstch.homepage.presenter.impl.TeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.task.PackageTask;
import com.xh.smartclasstch.homepage.ui.ClassroomFilterPopWindow;
import com.xh.smartclasstch.homepage.ui.ICalendarDateListener;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePage;
import com.xh.smartclasstch.homepage.widget.TopEditView;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.hometask.ui.RecentNewTaskActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.objectmanager.ui.impl.ObjectManagementActivity;
import com.xh.smartclasstch.personalcenter.ui.impl.PersonalSettingActivity;
import com.xh.xhcore.common.http.XHMicroServerV3;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.service.ServiceCluster;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.box.BoxServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own presenter view (ITeacherHomePage), the click and long-click listener for most
 * header and drawer controls, and the edit-bar host for the class list fragment.
 */
public class TeaHomePageActivity extends BaseActivity<ITeacherHomePage, TeacherHomePagePresenter> implements ITeacherHomePage, View.OnClickListener, View.OnLongClickListener,
        IEditStatusView, ICalendarDateListener {

    /**
     * True for the two roles checked here; initView uses it to leave the top bar's default
     * background alone for them and give every other role a translucent one.
     */
    public static boolean isWeekCalendar() {
        return RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp() ;
    }

    private DrawerLayout mDrawerLayout;
    protected ImageView ivMenu;
    protected ImageView ivMenuBottom;

    protected TextView tvHomeTitle;
    protected ImageView ivFilter;
    protected ImageView ivFilterBottom;
    private CommonListPopWindow newClassOrPackagePopWindow;
    private PlatformExitOrLoginReceiver mExitOrLoginReceiver;
    protected PowerExitAssist mPowerExitAssist;
    private View ivPersonalCenter;
    private View ivChoiceStu;
    protected ImageView ivSearch;
    protected ImageView ivSearchBottom;
    protected ImageView ivRecentTask, ivRecentTaskBottom;
    protected ImageView mBtnAiShare, mBtnAiShareBottom;
    private View ivShare;
    private View tvRecycleBin;
    private View tvNarratorLibrary;

    /**
     * Side on which the menu drawer opens; every openDrawer and closeDrawer call passes it, so it
     * must match the menu container's layout gravity, which initView switches to RIGHT together
     * with this field.
     */
    private int drawerGravity = Gravity.LEFT;
    /**
     * Looked up by the tag "HomeFragment_1" so a fragment restored by the FragmentManager is
     * reused; it stays null in correct-center mode, which is why most callers check it first.
     */
    protected ClassListFragment allClassFragment;

    protected View llTopRight;
    private TopEditView topEditView;
    protected DragFoldLayout dragFoldLayout;

    /**
     * This version returns null, so any caller must handle a null view.
     */
    public TextView getTvChooseDay() {
        return null;
    }

    private View tvArchive;
    protected AutoScrollRelativeLayout autoScrollView;

    @Override
    public TeacherHomePagePresenter initPresenter() {
        return new TeacherHomePagePresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_home_page_activity_new;
    }

    @Override
    public void initView() {
        // Views are looked up first because each role and configuration branch below reads these
        // fields.
        mDrawerLayout = generateFindViewById(R.id.drawer_layout);
        ivMenu = generateFindViewById(R.id.iv_menu);
        ivMenuBottom = generateFindViewById(R.id.iv_menu_bottom);
        tvHomeTitle = generateFindViewById(R.id.tvHomeTitle);
        ivFilter = generateFindViewById(R.id.ivFilter);
        ivFilterBottom = generateFindViewById(R.id.ivFilterBottom);

        OneDrawable.createBgDrawableWithDarkMode(this, R.mipmap.teacher_search_icon, 0.4f);

        ivPersonalCenter = generateFindViewById(R.id.ivPersonalCenter);
        ivChoiceStu = generateFindViewById(R.id.ivChoiceStu);
        // Course-maker-center roles lose the choose-student entry and the top filter icon.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {

            ivChoiceStu.setVisibility(View.GONE);
            ivFilter.setVisibility(View.GONE);
        }
        ivSearch = generateFindViewById(R.id.ivSearch);
        ivSearchBottom = generateFindViewById(R.id.ivSearchBottom);
        ivRecentTask = generateFindViewById(R.id.ivRecentTask);
        mBtnAiShare = generateFindViewById(R.id.btn_ai_qa_share);
        mBtnAiShareBottom = generateFindViewById(R.id.btn_ai_qa_share_bottom);
        ivRecentTaskBottom = generateFindViewById(R.id.ivRecentTaskBottom);

        ivShare = generateFindViewById(R.id.ivShare);
        tvRecycleBin = generateFindViewById(R.id.tv_recycle_bin);
        tvNarratorLibrary = generateFindViewById(R.id.tv_narrator_library);
        TextView tv_course_lib = generateFindViewById(R.id.tv_course_lib);
        tvArchive = generateFindViewById(R.id.tv_archive);
        tvHomeTitle.setVisibility(View.VISIBLE);
        topEditView = generateFindViewById(R.id.top_edit_view);

        RelativeLayout rlTopView = generateFindViewById(R.id.rlTopView);
        dragFoldLayout = generateFindViewById(R.id.drag_fold_layout);

        autoScrollView = generateFindViewById(R.id.auto_scroll_view);
        autoScrollView.setView(rlTopView);
        // Share-button visibility is decided by several checks in a row, and later checks can
        // overwrite earlier ones.
        if (!ClassRoomConfig.getInstance().isFromTrainingPlatform()){
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()||RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                ivShare.setVisibility(View.VISIBLE);
            }
        }

        // After this check and the one at 195, ivShare ends VISIBLE for every role except correct
        // center, which ends GONE.
        if (!RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            ivShare.setVisibility(View.VISIBLE);
        }
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            tvNarratorLibrary.setVisibility(View.VISIBLE);
        }
        // Correct center keeps only the entries that apply to it: share, recycle bin, archive and
        // choose-student are hidden.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            ivShare.setVisibility(View.GONE);
            tvRecycleBin.setVisibility(View.GONE);
            tvArchive.setVisibility(View.GONE);
            ivChoiceStu.setVisibility(View.GONE);
        }

        // With the QR-code screen configuration, the header buttons move to a bottom layout
        // (dragFoldLayout) and the top icons are hidden; the bottom variants handle the same
        // clicks in onClick.
        if (ScreenConfig.isShowWxQrCode()) {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                // Simple-app roles get no drawer: it is locked closed and both menu buttons are
                // hidden.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                ivMenu.setVisibility(View.GONE);
                ivMenuBottom.setVisibility(View.GONE);
            } else {
                // DrawerLayout picks a drawer's side from its child's layout gravity, so the
                // params are rebuilt with gravity RIGHT to match drawerGravity; width and height
                // are copied from the old params.
                drawerGravity = Gravity.RIGHT;
                RelativeLayout rlMenu = generateFindViewById(R.id.rl_menu_container);
                DrawerLayout.LayoutParams oldParams = (DrawerLayout.LayoutParams) rlMenu.getLayoutParams();
                rlMenu.setLayoutParams(new DrawerLayout.LayoutParams(oldParams.width, oldParams.height, ScreenConfig.isShowWxQrCode() ? Gravity.RIGHT : Gravity.START));
            }
            dragFoldLayout.blueStyle();
            dragFoldLayout.setVisibility(View.VISIBLE);
            ivFilter.setVisibility(View.GONE);
            ivSearch.setVisibility(View.GONE);
            ivRecentTask.setVisibility(View.GONE);
            mBtnAiShare.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
            // The AI share entry shows only with permission 130: here the bottom button, at 225
            // the top one.
            mBtnAiShareBottom.setVisibility(AppPermissionManager.getInstance().hasPermission(130) ? View.VISIBLE : View.GONE);
        } else {
            // Without the QR-code configuration the menu container is pushed down by dp_60 and its
            // gravity cleared.
            RelativeLayout rlMenu = generateFindViewById(R.id.rl_menu_container);
            rlMenu.setPadding(0, Utils.getDimension(R.dimen.dp_60), 0, 0);
            rlMenu.setGravity(Gravity.NO_GRAVITY);
            mBtnAiShare.setVisibility(AppPermissionManager.getInstance().hasPermission(130) ? View.VISIBLE : View.GONE);
        }
        XHCalendarNewManager.getInstance().init(this);
        // Asks the presenter to restore an unfinished classroom unless the launching link carries
        // homework-review data.
        recoveryClassRoom();

        // Picks up a fragment restored under the tag before deciding; correct center adds its own
        // fragment, while other roles go through checkFragment, which reuses or creates the class
        // list.
        allClassFragment = (ClassListFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_1");
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            showCorrectCenterFragment();
        } else {
            checkFragment(0);
        }
        // Must run after all views are found, since it sets listeners on them; it also registers
        // the exit/login receiver.
        initListener();
        initBox();
        initModuleSDK();
        // Handed the content view; released through clearAll in onDestroy.
        mPowerExitAssist = new PowerExitAssist(this, getContentView());
        llTopRight = findViewById(R.id.llTopRight);
        View ivNewFolder = findViewById(R.id.llNewFolder);
        // The popup is built once on the first click, so the item list passed to it then is the
        // one used for the activity's lifetime.
        ivNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CommonListPopWindow.Item> list = new ArrayList<>();
                list.add(new CommonListPopWindow.Item("新建课堂", 0));
                list.add(new CommonListPopWindow.Item("新建文件夹", 1));
                if (newClassOrPackagePopWindow == null) {
                    newClassOrPackagePopWindow = new CommonListPopWindow(TeaHomePageActivity.this, list, -1);
                    newClassOrPackagePopWindow.setOnTypeClickListener(new CommonListPopWindow.OnTypeClickListener() {
                        @Override
                        public void onTypeClick(int type, String name) {
                            // Type 0 hands classroom creation to the list fragment, if there is
                            // one; type 1 first fetches a suggested folder name and then opens the
                            // name dialog.
                            if (type == 0) {
                                if (allClassFragment != null) {
                                    allClassFragment.checkAndGoCreatePage();
                                }
                            } else if (type == 1) {
                                getDefaultPackageName();
                            }
                        }
                    });
                }
                // Reset to -1 before each showing so no item appears selected.
                newClassOrPackagePopWindow.setCurPos(-1);
                newClassOrPackagePopWindow.showAsDropDown(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Roles outside isWeekCalendar get a translucent background on the top view and status
        // bar.
        if (!isWeekCalendar()) {
            rlTopView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
            generateFindViewById(R.id.top_status_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
        }

        // The answer SDK is initialised now if permission 106 is already held; the listener below
        // also initialises it whenever 106 is reported as granted later.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            answerSdkInit();
        }
        AppPermissionManager.getInstance().addGetPermissionListener((int permissionId, boolean hasPermission) -> {
            if (106 == permissionId && hasPermission) {
                answerSdkInit();
            }
        });
        // Runs after the presenter and views exist, because a classroomId in the link goes
        // straight to the presenter.
        checkScheme(getIntent());
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> {
            return null;
        });

        TextView tvMakeCenter = generateFindViewById(R.id.tv_make_center);
        tvMakeCenter.setOnClickListener(v -> {
            XHActivityUtil.startActivity(TeaHomePageActivity.this, MakeCenterHomeActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The course-library entry is shown only for this role and with permission 126, and only
        // here gets a click listener, so onClick's tv_course_lib branch can only be reached for
        // this role.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            tv_course_lib.setVisibility(AppPermissionManager.getInstance().hasPermission(126) ?View.VISIBLE:View.GONE);
            tv_course_lib.setOnClickListener(this);
        }
        // Without permission 117 the make-center entry is hidden even though its click listener
        // was set above.
        if (!AppPermissionManager.getInstance().hasPermission(117)){
           tvMakeCenter.setVisibility(View.GONE);
        }
        ImageModuleManager.getInstance().managerImage();
        // Both filter icons end hidden here, whatever the branches above set.
        ivFilter.setVisibility(View.GONE);
        ivFilterBottom.setVisibility(View.GONE);
    }

    /**
     * Shows progress, requests the package list once and ignores the list, keeping only
     * lastPackageName to prefill the name dialog. On failure the dialog still opens with an empty
     * name, so a folder can be named from scratch.
     */
    private void getDefaultPackageName(){
        showProgress("false");
        PackageTask.getPackageList(false, 0, 1, new PackageTask.OnGetPackagesListener() {
            @Override
            public void onSuccess(boolean isLoadMore, boolean noMore, List<ClassRoomDetail> packageList, String lastPackageName) {
                hideProgress();
                showNewPackageName(lastPackageName);
            }

            @Override
            public void onFailed(boolean isRefresh, int code, String msg) {
                hideProgress();
                showNewPackageName("");
            }

        });
    }

    /**
     * Kept in a field so createPackage's success callback can close it; each showNewPackageName
     * call replaces it with a new instance.
     */
    private CreatePackageInputDialog createPackageialog;
    private void showNewPackageName(String packageName) {
        createPackageialog = new CreatePackageInputDialog();
        createPackageialog.setMsgContent(packageName);
        createPackageialog.setCallBackListener(new CreatePackageInputDialog.IDialogButtonOnClickListener() {
            @Override
            public void confirmClick(String name) {
                // Confirming does not close the dialog; it stays open until creation succeeds, and
                // on failure the toast appears over it so the name can be retried.
                createPackage(name);
            }

            @Override
            public void dismiss() {

            }
        });
        createPackageialog.show();
    }

    private void createPackage(String packageName) {
        showProgress("false");
        PackageTask.createPackage(packageName, new PackageTask.OnCreatePackagesListener() {

            @Override
            public void onSuccess(ClassRoomDetail data) {
                if (createPackageialog != null) {
                    createPackageialog.dissmissDialog();
                }
                // Publishes the new package with ContextMessage under "action_create_package" so
                // any listener of that action can add it; progress is hidden afterwards on both
                // paths.
                ContextMessage.sendMsg("action_create_package", data);
                hideProgress();
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort(msg);
                hideProgress();
            }

        });


    }

    /**
     * Reads the deep-link query. Homework-review data takes priority and stops here; otherwise a
     * classroomId such as "123" becomes a ClassRoomDetail holding only that id, and the presenter
     * checks that classroom's status. A link with neither parameter does nothing.
     */
    private void checkScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String dataFromYZYHomeworkReview = uri.getQueryParameter("dataFromYZYHomeworkReview");
            if (!TextUtils.isEmpty(dataFromYZYHomeworkReview)) {
                return;
            }
            String classroomId = uri.getQueryParameter("classroomId");
            if (!TextUtils.isEmpty(classroomId)) {
                ClassRoomDetail detail = new ClassRoomDetail();
                detail.setClassroomId(classroomId);
                presenter.checkClassRoomStatus(detail);
            }
        }
    }


    /**
     * 初始化AI问答sdk
     */
    private void answerSdkInit() {
        // Parameters are collected in a map, turned into JSON by GsonUtil and sent with the
        // "INIT_SDK" command. The environment falls back to 1 when no user is stored, and
        // requestUrl is whatever XHMicroServerV3 resolves for the given key.
        Map<String, Object> map = new HashMap<>();
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        HLog.d("TeaHomePageActivity", "answerSdkInit 初始化: user: " + user);
        map.put("environment", null != user ? user.getEnvironment() : 1);
        map.put("requestUrl", XHMicroServerV3.getInstance().getActualIp("SA104014"));
        map.put("enableLog", true);
        map.put("isCheckDeviceState", true);
        AnswerSdkKt.answerSdkService(this,"INIT_SDK",GsonUtil.toJsonStr(map));
    }

    /**
     * Returns early when a fragment with this tag already exists, such as after recreation, so a
     * second copy is not stacked. The class is loaded by name, so if it cannot be found or created
     * the error is only printed and the container stays empty.
     */
    private void showCorrectCenterFragment() {
        if (getSupportFragmentManager().findFragmentByTag("CorrectClassListFragment") != null) {
            return;
        }
        Fragment correctFragment = null;
        try {
            Class clazz = Class.forName("com.xh.correctcenter.ui.CorrectClassListFragment");
            correctFragment = (Fragment) clazz.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_container, correctFragment, "CorrectClassListFragment");
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the change being lost if the activity is later restored from that state.
            transaction.commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    public void setPowerExitShow(boolean isShow) {
        if (mPowerExitAssist != null) {
            mPowerExitAssist.setShow(isShow);
        }
    }

    public AutoScrollRelativeLayout getAutoScrollView(){
        return autoScrollView;
    }

    /**
     * Every call shows the same all-class list: when no fragment has the "HomeFragment_1" tag one
     * is created and added, otherwise the existing one gets tabClick() and is shown.
     */
    public void checkFragment(int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Top auto-scroll is turned off before the list is shown.
        autoScrollView.setTopScrollEnable(false);
        allClassFragment = (ClassListFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_1");
        if (allClassFragment == null) {
            allClassFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.ALL, "");
            transaction.add(R.id.fl_container, allClassFragment, "HomeFragment_1");
        } else {
            allClassFragment.tabClick();
            transaction.show(allClassFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets up file checking under the app's base file path, screen recording and volume listening;
     * FileCheckManager and the volume helper are cleared in onDestroy.
     */
    private void initModuleSDK() {
        //添加文件管理类
        FileCheckManager.getInstance().init(FilePathUtil.getXueHaiFileBasePath());
        ScreenRecordManager.getInstance().init();
        VolumeChangeManagerHelper.getInstance(this).init();

    }

    /**
     * All header, bottom-bar and drawer clicks go to onClick; a long press on the title goes to
     * onLongClick.
     */
    private void initListener() {
        ivMenu.setOnClickListener(this);
        ivMenuBottom.setOnClickListener(this);
        tvHomeTitle.setOnLongClickListener(this);
        ivFilter.setOnClickListener(this);
        ivFilterBottom.setOnClickListener(this);
        ivPersonalCenter.setOnClickListener(this);
        ivChoiceStu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivSearchBottom.setOnClickListener(this);
        ivRecentTask.setOnClickListener(this);
        mBtnAiShare.setOnClickListener(this);
        mBtnAiShareBottom.setOnClickListener(this);
        ivRecentTaskBottom.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvRecycleBin.setOnClickListener(this);
        tvArchive.setOnClickListener(this);
        registerBroadcastReceiver();
        tvNarratorLibrary.setOnClickListener(this);
        // Bridges the edit bar to the list: the checkbox selects or clears every item, and cancel
        // hides the bar and ends the fragment's edit mode.
        topEditView.setOnCallBackListener(new TopEditView.OnEditChangeListener() {
            @Override
            public void onCheckChange(boolean isChecked) {
                if (allClassFragment != null) {
                    allClassFragment.setAllSelectStatus(isChecked);
                }
            }

            @Override
            public void onCancelClick() {
                topEditView.setVisibility(View.GONE);
                if (allClassFragment != null) {
                    allClassFragment.cancelEditMode();
                }
            }
        });
    }

    /**
     * Checks school mode and box service status; the status callback only logs each service's type
     * and enabled flag, or that the map is empty. netWorkChange repeats the same checks on
     * reconnect.
     */
    private void initBox() {
        SchoolModelManager.getInstance().checkSchoolMode();
        BoxServer.getInstance().checkBoxStatus(new BoxServer.OnCheckBoxStatusListener() {
            @Override
            public void onCheckedStatus(ServiceCluster serviceStatus) {
                Map<String, ServiceStatus> statusMap = serviceStatus.getServiceStatusMap();
                if (statusMap.isEmpty()) {
                    HLog.d("TeacherHomePageActivity", "statusMap.isEmpty");
                } else {
                    for (ServiceStatus serviceStatus1 : statusMap.values()) {
                        HLog.d("TeacherHomePageActivity", "checkBoxStatus = " + serviceStatus1.getServerType() + " : " + serviceStatus1.isEnable());
                    }
                }
            }
        });
    }

    /**
     * Registered once here for the two actions and unregistered in onDestroy.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xh.launcher.exit");
        intentFilter.addAction("com.xuehai.cpvd.session.reset.success");
        mExitOrLoginReceiver = new PlatformExitOrLoginReceiver();
        registerReceiver(mExitOrLoginReceiver, intentFilter);
    }

    /**
     * Acts only for the LianYunKe role: the title shows an arrow and becomes clickable, landing in
     * onClick.
     */
    private void initListLimit() {
        if (!RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            return;
        }
        tvHomeTitle.setText("全部");
        DrawableIconToos.getInstance().setDrawableRight(tvHomeTitle, R.mipmap.icon_arrow_class_type);
        tvHomeTitle.setOnClickListener(this);
    }

    /**
     * Filter and tab ids are handled first; every other id is blocked when there is no network.
     * Each path, early returns included, calls trackViewOnClick exactly once.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivFilter || id == R.id.ivFilterBottom) {
            // The filter popup is built on first use. On confirm it saves the chosen create days,
            // class days and class id in fields, passes the time ranges to the list and reloads
            // it, and setInfo below restores those saved choices each time the popup opens.
            if (classroomFilterPopWindow == null) {
                classroomFilterPopWindow = new ClassroomFilterPopWindow(this);
                classroomFilterPopWindow.setOnConfirm(new Runnable() {
                    @Override
                    public void run() {
                        createDays=  classroomFilterPopWindow.getCreateDays();
                        upClassDays= classroomFilterPopWindow.getUpClassDays();
                        curClassId=classroomFilterPopWindow.getCurClassId();
                        allClassFragment.setTime(classroomFilterPopWindow.getCreateTimeStart(),
                                classroomFilterPopWindow.getCreateTimeEnd(),
                                classroomFilterPopWindow.getUpClassTimeStart(),
                                classroomFilterPopWindow.getUpClassTimeEnd(),
                                classroomFilterPopWindow.getCurClassId());
                        allClassFragment.getList(false, false);
                    }
                });
            }

            classroomFilterPopWindow.setInfo(createDays,upClassDays,curClassId);
            // The top icon opens the popup as a drop-down; the bottom icon uses the popup's own
            // show.
            if (id == R.id.ivFilter){
                classroomFilterPopWindow.showAsDropDown(v);
            }else {
                classroomFilterPopWindow.show(v);
            }
        } else if (id == R.id.tv_choose_day) {
            checkFragment(0);
        } else if (id == R.id.tv_all_text) {
            autoScrollView.resumeTopDefault();
            checkFragment(1);
        } else {
            // With no network, every remaining action is dropped after tracking the click.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Recent-task and AI-share use separate ifs rather than else-if, but their ids match
            // no later branch, so each click launches at most one screen; rapid repeat clicks are
            // intercepted.
            if (id == R.id.ivRecentTask||id== R.id.ivRecentTaskBottom) {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                launcher(this, RecentNewTaskActivity.class, null);
            }

            if (id == R.id.btn_ai_qa_share||id == R.id.btn_ai_qa_share_bottom) {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                launcher(this, TeaAiShareActivity.class, null);
            }
            // Correct center opens its search screen by class name; if that class is missing only
            // the stack trace is printed.
            if (id == R.id.ivSearch||id == R.id.ivSearchBottom) {
                if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                    try {
                        BaseActivity.launcher(this, Class.forName("com.xh.correctcenter.ui.CorrectSearchActivity"), null);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    SearchClassRoomActivity.launcher(this, SearchClassRoomActivity.class, null);
                }
            } else if (id == R.id.ivPersonalCenter) {
                XHActivityUtil.startActivity(this, PersonalSettingActivity.class);
                // The drawer is closed without animation after a drawer entry starts another
                // screen.
                mDrawerLayout.closeDrawer(drawerGravity, false);
            } else if (id == R.id.ivChoiceStu) {
                ObjectManagementActivity.launcher(this, ObjectManagementActivity.class, null);
                mDrawerLayout.closeDrawer(drawerGravity, false);
            } else if (id == R.id.tv_recycle_bin) {
                launcher(this, RecycleListActivity.class, null);
                mDrawerLayout.closeDrawer(drawerGravity, false);
            } else if (id == R.id.tv_archive) {
                launcher(this, ArchiveListActivity.class, null);
                mDrawerLayout.closeDrawer(drawerGravity, false);
            } else if (id == R.id.iv_menu||id == R.id.iv_menu_bottom) {
                mDrawerLayout.openDrawer(drawerGravity, true);
            } else if (id == R.id.ivShare) {
                launcher(this, CurriculumCentreActivity.class, null);
            } else if (id == R.id.tv_narrator_library) {
                MakerCenterManager.getInstance().launchNarratorLibrary(this);
                mDrawerLayout.closeDrawer(drawerGravity, false);
            } else if (id == R.id.tv_course_lib) {
                launcher(this, CourseLibraryActivity.class, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts the network speed service and returns false, so the long press is reported as not
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        StartServiceHelper.getInstance().startNetSpeedService();
        return false;
    }

    /**
     * 时间筛选框是否显示响应
     *
     * @param isShow 筛选框是否显示
     */
    public void onModeChange(boolean isShow) {
        // The top-right buttons are hidden while the time filter is shown and restored when it
        // closes.
        if (isShow) {
            llTopRight.setVisibility(View.GONE);
        } else {
            llTopRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnectNetWork, int netWorkType) {
        if (isConnectNetWork) {//有网
            SchoolModelManager.getInstance().checkSchoolMode();
            BoxServer.getInstance().checkBoxStatus(new BoxServer.OnCheckBoxStatusListener() {
                @Override
                public void onCheckedStatus(ServiceCluster serviceStatus) {
                    Map<String, ServiceStatus> statusMap = serviceStatus.getServiceStatusMap();
                    if (statusMap.isEmpty()) {
                        HLog.d("TeacherHomePageActivity", "statusMap.isEmpty");
                    } else {
                        for (ServiceStatus serviceStatus1 : statusMap.values()) {
                            HLog.d("TeacherHomePageActivity", "checkBoxStatus = " + serviceStatus1.getServerType() + " : " + serviceStatus1.isEnable());
                        }
                    }
                }
            });
        } else {//无网络
            SchoolModeConfig.clearData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the drawer without animation when the screen stops, so it is closed when the user
        // returns.
        mDrawerLayout.closeDrawer(drawerGravity, false);
    }

    @Override
    public void onMsgEvent(String action, Object msgData) {
        // The base handler runs first; a subclass returning true from isTeaCourseHomePageView
        // ignores all the actions below.
        super.onMsgEvent(action, msgData);
        if (isTeaCourseHomePageView()) {
            return;
        }
        if (action.equals("teacher_enter_classroom_detail")) {
            // The message data is cast without checking, so senders of this action must pass a
            // ClassRoomDetail.
            ClassRoomDetail detail = (ClassRoomDetail) msgData;
            presenter.checkClassRoomStatus(detail);
        } else if (action.equals("teacher_start_success_recoverclassroom")) {
            recoveryClassRoom();
        } else if ("tea_recent_new_task_enter_classroom".equals(action)) {
            presenter.enterClassRoom((ClassRoomDetail) msgData);
        } else if ("tea_home_finish".equals(action)) {
            finish();
            ExitApp.exitApp();
        }
    }

    /**
     * 恢复课堂；scheme 带有作业批阅数据时不恢复
     */
    private void recoveryClassRoom() {
        // Uses the same homework-review guard as checkScheme, so a review link never restores a
        // classroom.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String dataFromYZYHomeworkReview = uri.getQueryParameter("dataFromYZYHomeworkReview");
            HLog.d("DevLog","恢复课堂时： dataFromYZYHomeworkReview "+dataFromYZYHomeworkReview);
            if (!TextUtils.isEmpty(dataFromYZYHomeworkReview)) {
                return;
            }
        }
        HLog.d("DevLog","恢复课堂了 ");
        presenter.recoveryClassRoom();
    }

    /**
     * 课堂列表中活动 自定义 label name 显示选中数量
     */
    @Override
    public void setNum(String num) {
        topEditView.setChooseNum(num);
    }


    /**
     * 课堂列表 设置 自定义 label name  编辑状态
     */
    @Override
    public void setEditStatus(boolean status) {
        topEditView.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * The select-all state comes from the edit bar's checkbox.
     */
    @Override
    public boolean isCheckAll() {
        return topEditView.isCheckAll();
    }

    /**
     * 课堂列表页 控制顶部checkbox 是否选中
     */
    @Override
    public void setCheckAll(boolean checkAll) {
        topEditView.setChecked(checkAll);
    }

    @Override
    public void showPressBackMsg(String msg) {
        showToast(msg);
    }

    /**
     * Only finishes this activity, unlike the "tea_home_finish" message, which also calls ExitApp.
     */
    @Override
    public void exitApp() {

        finish();
    }

    /**
     * Hook that returns false here; when it returns true, messages are ignored and the back key
     * gets the base handling instead of the presenter's.
     */
    protected boolean isTeaCourseHomePageView() {
        return false;
    }

    @Override
    public void callBackHasError(int code, String msg) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
    }

    @Override
    public ImageView getIvFilter() {
        // Returns the filter icon of whichever layout initView made active: the bottom one in
        // QR-code mode, otherwise the top one.
        return ScreenConfig.isShowWxQrCode() ? ivFilterBottom : ivFilter;
    }

    @Override
    public View getTvTitleFilter() {
        return dragFoldLayout;
    }

    @Override
    public void onDateChange(String date) {

    }

    @Override
    public void callBackClassTypeLimit(FilterItem classType) {
        if (allClassFragment != null) {
            allClassFragment.setClassTypeLimit(classType);
        }
    }

    /**
     * The filter goes to the list fragment and, for correct center, is also broadcast so that
     * role's own fragment can apply it.
     */
    @Override
    public void callBackFilterLimit(FilterItem item) {
        if (allClassFragment != null) {
            allClassFragment.setFilterLimit(item);
        }
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            ContextMessage.sendMsg("action_correct_class_filter", item);
        }
    }

    /**
     * Filter selections saved by the popup's confirm; they survive between popup openings, and
     * curClassId starts at 0.
     */
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> createDays;
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> upClassDays;
    private long curClassId=0;

    public ClassroomFilterPopWindow getClassroomFilterPopWindow() {
        return classroomFilterPopWindow;
    }

    private ClassroomFilterPopWindow classroomFilterPopWindow;

    /**
     * Static, so it is shared by all instances and holds the raw screen coordinates of the most
     * recent ACTION_DOWN.
     */
    public static Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the filter popup shows, every touch is reported as handled without being
        // dispatched, so nothing beneath it receives touches and point is not updated.
        if (classroomFilterPopWindow!=null&&classroomFilterPopWindow.isShowing()){
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (isTeaCourseHomePageView()) {
            return super.onMyKeyDown(keyCode, event);
        }
        // Back and other keys go to the presenter, which decides whether to show the press-back
        // message or exit.
        return presenter.onKeyDownBack(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //重置私有域配置
        ClassRoomConfig.getInstance().setPrivateDomain("");
        ClassRoomConfig.getInstance().setPrivateUserId(0L);
        // The receiver is unregistered only if initListener registered it.
        if (mExitOrLoginReceiver != null) {
            unregisterReceiver(mExitOrLoginReceiver);
        }
        presenter.onDestroy();
        if (mPowerExitAssist != null) {
            mPowerExitAssist.clearAll();
        }
        WifiPowerManager.getInstance().clearAll();
        VolumeChangeManagerHelper.getInstance(this).clean();
        super.onDestroy();
        // FileCheckManager is cleared after super.onDestroy, unlike the other managers.
        FileCheckManager.getInstance().clearAll();
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen clears the current classroom name and id stored on
        // XHApplication.
        XHApplication.classroomName = "";
        XHApplication.classroomId = "";

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the sign-tip manager is told the teacher has left the
        // classroom.
        SignTipTeaManager.getInstance().exitClassRoom();
    }

    /**
     * Always returns true here.
     */
    public boolean isSupportDayView() {
        return true;
    }

}

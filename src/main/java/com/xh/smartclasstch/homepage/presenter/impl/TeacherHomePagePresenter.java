/*
 * Presents the teacher home page: it handles the double back-press exit, entering classrooms,
 * replaying a cached classroom entry, and a class filter menu. It owns a TeaHomePresenterProxy,
 * created in the constructor and cleared in onDestroy. In the correction-center role, entering a
 * room skips the status check and starts "main.classroom.correct" directly with an empty address;
 * otherwise the request goes to the proxy. The last filter choices are kept in two position fields
 * so that the menu reopens on them.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xh.business_module.menu.ClassTypeFilterMenu;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.presenter.ITeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePage;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHAppUtil;

public class TeacherHomePagePresenter extends XhBasePresenter<ITeacherHomePage> implements ITeacherHomePagePresenter {

    /**
     * 每次按下返回键的间隔时间
     */
    private static final int WAIT_TIME = 2000;
    /**
     * Time of the last back press that showed the prompt; with the initial 0, the first press
     * always prompts.
     */
    private long exitTime = 0;
    /**
     * Last selected position for filter type 0; defaultClassTypePosition holds the position for
     * every other type; both seed initData each time the menu opens.
     */
    private int defaultPosition = 0;
    private int defaultClassTypePosition = 0;
    /**
     * The view is kept in this field and also in the base class's mView; mViewIsNull tests only
     * mView.
     */
    private ITeacherHomePage iTeacherHomePage;
    private final TeaHomePresenterProxy mTeaHomePresenterProxy;

    public TeacherHomePagePresenter(ITeacherHomePage iTeacherHomePage) {
        this.iTeacherHomePage = iTeacherHomePage;
        mTeaHomePresenterProxy = new TeaHomePresenterProxy();
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        // Example: with exitTime 0, a press at 10000 ms shows the prompt and stores 10000; a press
        // at 11500 ms (1500 ≤ 2000) exits; a press at 13000 ms (3000 > 2000) would prompt again.
        // Every key returns true, so every key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - exitTime > WAIT_TIME) {
                iTeacherHomePage.showPressBackMsg("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                iTeacherHomePage.exitApp();
                // The start-complete flag is reset before the process exits.
                StartSchemeHelper.INSTANCE.setStartComplete(false);
                ExitApp.exitApp();
            }
        }
        return true;
    }

    @Override
    public void checkClassRoomStatus(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }

        // The correction-center role goes straight to the three-argument entry with an empty
        // address and school mode off.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            enterClassRoom(classRoomDetail, "", false);
            return;
        }

        mTeaHomePresenterProxy.checkClassRoomStatus(classRoomDetail);
    }

    public void enterClassRoom(ClassRoomDetail classRoomDetail) {
        mTeaHomePresenterProxy.enterClass(classRoomDetail);
    }

    /**
     * Unlike the proxy's bundle, this one also carries the formal flag, the classroom form and the
     * check-status value, and the action depends on the role.
     */
    public void enterClassRoom(ClassRoomDetail itemClassRoomDetail, String roomServerIp, boolean isSchoolModel) {
        SchoolModelManager.getInstance().checkSchoolMode();
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", itemClassRoomDetail.getClassroomId());
        bundle.putString("classroomName", itemClassRoomDetail.getClassroomName());
        bundle.putInt("timeStatus", itemClassRoomDetail.getTimeStatus());
        bundle.putString("actualIp", roomServerIp);
        bundle.putBoolean("isSchoolModel", isSchoolModel);
        bundle.putBoolean("isFormalClass", itemClassRoomDetail.getIsFormal());
        bundle.putInt("formalClassType", itemClassRoomDetail.getClassroomForm());
        bundle.putInt("checkClassroomStatus", itemClassRoomDetail.getCheckClassroomStatus());
        Intent schoolProgramIntent = new Intent();
        schoolProgramIntent.setPackage(XHAppUtil.getPackageName());
        schoolProgramIntent.setAction(RoleJudgmentHelper.getInstance().isCorrectCenter() ? "main.classroom.correct" : "main.classroom.detail");
        schoolProgramIntent.putExtra("bundle", bundle);
        // The detach check comes after the Intent is built, so nothing starts once the view is
        // gone.
        if (mViewIsNull()) {
            return;
        }
        ContextMessage.getTopActivity().startActivity(schoolProgramIntent);
    }

    public void recoveryClassRoom() {
        if (mViewIsNull()) {
            return;
        }
        // The entry is removed before it is sent, so each cached entry is delivered once at most.
        Object o = CacheHelper.getInstance().getDataFromMemCache(40000L);
        if (o != null) {
            CacheHelper.getInstance().removeDataFromMemory(40000L);
            ContextMessage.sendMsg("teacher_enter_classroom_detail", o);
        }
    }

    public void setFilterOperInfo() {
        // Restores the idle filter icon; it runs after each selection and on each dismissal.
        iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_select);
    }

    public void showTitleFilterMenu() {
        if (mViewIsNull()) {
            return;
        }
        // With no filter items the menu is not built, and the user is asked to re-enter.
        if (Utils.isListEmpty(FilterItemsAbilitiesHelper.getInstance().getFilterItems())) {
            ToastUtils.showShort("班级筛选条件为空，请重新进入");
            return;
        }
        // The checked icon marks the menu as open until setFilterOperInfo restores it.
        iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_checked);
        ClassTypeFilterMenu classTypeFilterMenu = new ClassTypeFilterMenu(Utils.getContext(), iTeacherHomePage.getTvTitleFilter());
        classTypeFilterMenu.initData(defaultClassTypePosition, defaultPosition);
        classTypeFilterMenu.setOnItemSelectedListener(new ClassTypeFilterMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int filterType, int position, FilterItem filterItem) {
                if (mViewIsNull()) {
                    return;
                }
                // Type 0 updates the filter position and forwards the item as a filter limit; any
                // other type updates the class-type position and forwards it as a class-type
                // limit.
                if (filterType == 0) {
                    defaultPosition = position;
                    mView.callBackFilterLimit(filterItem);
                } else {
                    defaultClassTypePosition = position;
                    mView.callBackClassTypeLimit(filterItem);
                }

                setFilterOperInfo();
            }

            @Override
            public void onDialogDismiss() {
                setFilterOperInfo();
            }
        });
        // The menu is anchored at the point stored in TeaHomePageActivity's static field.
        classTypeFilterMenu.show(TeaHomePageActivity.point);
    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {
        // The progress is hidden before the error is forwarded, so the view shows the error
        // without a spinner.
        iTeacherHomePage.hideProgress();
        iTeacherHomePage.callBackHasError(errorCode, errorMsg);
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void onDestroy() {
       // The only cleanup is removing the proxy's enter listener from SchoolModelManager.
       mTeaHomePresenterProxy.clearAll();
    }
}

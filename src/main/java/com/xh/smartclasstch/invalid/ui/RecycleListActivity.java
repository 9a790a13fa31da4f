/*
 * Recycle-bin screen with two modes, chosen by the "recycleType" extra: class items (the default)
 * and courses (value 1). Class items use the shared list and edit helpers of
 * AbstractClassWithEditActivity. The course list keeps its own page counter and total, and uses
 * that total to stop load-more. Every destructive or restoring action first asks for confirmation,
 * then calls InvalidClassPresenter; the result comes back through an IRecycleBinView callback that
 * updates the visible list. The title-bar action clears whichever bin is currently shown.
 */
package com.xh.smartclasstch.invalid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courselib.entity.CourseLibEntity;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RecycleListActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {
    /**
     * Zero-based page of the course list. It is advanced before a load-more request and rolled
     * back if that request fails.
     */
    private int currentPage = 0;
    /**
     * Total size of the course list from the last response; onGetList compares the loaded count
     * with it.
     */
    private long totalCount = 0;

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    /**
     * Without permission 117, the screen stays in class mode and no course request is sent. With
     * it, the course first page is requested even when class mode is shown.
     */
    @Override
    public void initView() {
        super.initView();
        if (!AppPermissionManager.getInstance().hasPermission(117)) {
            return;
        }
        isCourseRecycle = getIntent().getIntExtra("recycleType", 0);
        setCurrentType();
        presenter.getCourseRecycleList(true, 0);
    }

    /**
     * Shows the views for the current mode and hides the other set. The empty text depends on what
     * that mode's adapter already holds.
     */
    private void setCurrentType() {
        if (isCourseRecycle == 1) {
            mSwipeRLayout.setVisibility(View.GONE);
            mRvRecycleBin.setVisibility(View.GONE);
            mCourseRecycleBin.setVisibility(View.VISIBLE);

            swipeRLayoutCourse.setVisibility(View.VISIBLE);
            hideErrorView();
            if (mCourseAdapter.getData().isEmpty()) {
                tvCourseEmpty.setVisibility(View.VISIBLE);
            } else
                tvCourseEmpty.setVisibility(View.GONE);
        } else {
            hideErrorView();
            if (mAdapter.getData().isEmpty()) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else
                tvEmpty.setVisibility(View.GONE);
            mSwipeRLayout.setVisibility(View.VISIBLE);
            mRvRecycleBin.setVisibility(View.VISIBLE);
            mCourseRecycleBin.setVisibility(View.GONE);
            swipeRLayoutCourse.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getTitleCenterView() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText("回收站");
        tvTitle.setTextSize(22);
        tvTitle.setTextColor(Utils.getColor(R.color.white));
        return tvTitle;
    }

    /***
     * 添加大屏右侧自定义按钮
     */
    @Override
    protected View addBigScreenEventView() {
        TextView tvEventRight = new TextView(this);
        tvEventRight.setText("清空回收站");
        tvEventRight.setTextSize(20);
        tvEventRight.setTextColor(Utils.getColor(R.color.color_3f80ea));
        int height = DensityUtil.dp2px(this, 10f);
        tvEventRight.setPadding(height, 0, height, 0);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        tvEventRight.setBackgroundResource(value.resourceId);
        tvEventRight.setGravity(Gravity.CENTER);
        tvEventRight.setOnClickListener(v -> {
            onTitleRightClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return tvEventRight;
    }

    @Override
    protected String getTitleRightText() {
        return "清空回收站";
    }

    /**
     * In course mode, a refresh resets to page 0. Load-more advances the page only while fewer
     * items are loaded than totalCount. With totalCount 45 and 20 loaded, page 0 becomes 1; once
     * 45 are loaded, no request is sent. Class mode uses the position rule of the other screens.
     */
    @Override
    public void onGetList(boolean isRefresh) {
        int position = 0;
        if (isCourseRecycle == 1) {
            if (isRefresh) {
                currentPage = 0;
            } else {
                // 加载更多
                if (mCourseAdapter.getData().size() < totalCount) {
                    currentPage += 1;
                } else {
                    return;
                }
            }
            presenter.getCourseRecycleList(isRefresh, currentPage);
        } else {
            if (!isRefresh) {
                position = Math.max(mAdapter.getItemCount() - 1, 0);
            }
            presenter.getRecycleList(position);
        }
    }

    @Override
    public void onEnterPackageDetail(ClassRoomDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putString("title", detail.getFolderName());
        bundle.putString("folderId", detail.getFolderId());
        bundle.putBoolean("isAiCoursePackage", detail.isFromCourse());
        launcher(this, RecyclePackageDetailActivity.class, bundle);
    }

    /**
     * The course number is sent under "folderId", and isCourseRecycle is set to 2, so the detail
     * screen opens for a course rather than a class package.
     */
    @Override
    public void onEnterPackageDetail(CourseLibEntity detail) {
        Bundle bundle = new Bundle();
        bundle.putString("title", detail.getName());
        bundle.putString("folderId", detail.getCourseNo());
        bundle.putInt("isCourseRecycle", 2);
        launcher(this, RecyclePackageDetailActivity.class, bundle);
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                              LinkedHashMap<String, ClassRoomDetail> selectedPackageList) {
        presenter.showTipRecycleDelete("", tempSelectList.size() > 0 && isHaveClassPackage(tempSelectList),
                tempSelectList, selectedPackageList);
    }


    /**
     * The dialog is attached to the top activity cast to BaseActivity. A non-empty courseNo gives
     * the package-deletion message, otherwise the class message. The presenter is called only on
     * confirm.
     */
    @Override
    public void onDeleteClick(String courseNo, String name) {
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(!TextUtils.isEmpty(courseNo) ? R.string.str_delete_package_forever_tip : R.string.str_delete_class_forever));
        dialog.setTextSize(22);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setConfirm(getString(R.string.str_delete));
        dialog.setCancel(getString(R.string.cancel));
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                presenter.onDeleteCourseClick(courseNo, name);
            }
        });
        dialog.toShow();
    }

    /**
     * Same confirm-first pattern as delete. Nothing is sent to the presenter if the dialog is
     * cancelled.
     */
    @Override
    public void onRecoverClick(String courseNo, String name) {
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText("是否确认恢复？");
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                presenter.onRecoverCourseClick(courseNo, name);
            }
        });
        dialog.show();
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                               LinkedHashMap<String, ClassRoomDetail> selectedPackageList) {
        presenter.showTipRecycleRevert("", tempSelectList, selectedPackageList);
    }

    @Override
    public void recoverDataSuccess(String action,
                                   String folderId,
                                   String folderName,
                                   HashMap<String, ClassRoomDetail> class_room_details,
                                   ArrayList<String> sortList,
                                   ArrayList<String> failedList,
                                   String message) {
        super.recoverDataUpdateUi(action, folderId, folderName, class_room_details, sortList, failedList, message);
    }

    /**
     * A missing network ends the action before any dialog appears. An empty list in the current
     * mode shows a toast instead of the confirm dialog.
     */
    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (isCourseRecycle == 1) {
            if (!Utils.isListEmpty(mCourseAdapter.getData())) {
                cleanDataDialog();
            } else {
                ToastUtils.showShort("暂无数据要被清空");
            }
        } else {
            if (!Utils.isListEmpty(mAdapter.getData())) {
                cleanDataDialog();
            } else {
                ToastUtils.showShort("暂无数据要被清空");
            }
        }
    }

    /**
     * The mode is checked when the user confirms, not when the dialog opens, and it decides which
     * bin the presenter clears.
     */
    private void cleanDataDialog() {
        SafeConfirmDialog dialog = new SafeConfirmDialog(this);
        dialog.setText("是否清空回收站");
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel(getString(R.string.cancel));
        dialog.setConfirm(getString(R.string.confirm));
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                if (isCourseRecycle == 1) {
                    presenter.cleanCourseRecycle();
                } else {
                    presenter.requestCleanRecycle();
                }
            }
        });
        dialog.toShow();
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isRefresh) {
        super.setRecycleListView(list, isRefresh);
    }

    @Override
    public void onGetListFailed(boolean isFresh) {
        super.setListFailedView(isFresh);
    }

    /**
     * The first page is reloaded, which resets currentPage to 0, so the list matches the server
     * after a course is removed or restored.
     */
    @Override
    public void courseOperateSuccess() {
        super.courseOperateSuccess();
        onGetList(true);
        cancelEditMode();
    }

    /**
     * totalCount is stored first so the next load-more check uses it. Both refresh and load-more
     * indicators are stopped, because either may have started the request. Page 0 replaces the
     * data and later pages append.
     */
    @Override
    public void onGetCourseListCallBack(ArrayList<CourseLibEntity> courseList, long totalCount) {
        this.totalCount = totalCount;
        swipeRLayoutCourse.finishRefresh();
        swipeRLayoutCourse.finishLoadMore();
        if (null != mCourseAdapter) {
            if (currentPage == 0) {
                mCourseAdapter.setNewData(courseList);
            } else {
                mCourseAdapter.addData(courseList);
            }
            if (Utils.isListEmpty(mCourseAdapter.getData())) {
                tvCourseEmpty.setVisibility(View.VISIBLE);
            } else
                tvCourseEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The page is rolled back so the next load-more asks for the same page again. For example, if
     * page 2 fails, currentPage returns to 1 and the next load-more requests 2. The message
     * appears only while course mode is shown.
     */
    @Override
    public void onGetCourseListFailed() {
        if (currentPage > 0) {
            currentPage -= 1;
        }
        if (isCourseRecycle == 1) {
            swipeRLayoutCourse.finishRefresh();
            swipeRLayoutCourse.finishLoadMore();
            ToastUtils.showShort("课程回收站列表数据获取失败!");
        }
    }

    /**
     * Only the class list is emptied here, in place, and then the empty view is shown.
     */
    @Override
    public void cleanRecycleSuccess() {
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        setEmptyView();
    }

    @Override
    public void deleteSuccessCallBack(String action,
                                      String folderId,
                                      String folderName,
                                      HashMap<String, ClassRoomDetail> class_room_details,
                                      ArrayList<String> sortList,
                                      ArrayList<String> failedList,
                                      String message) {
        super.deleteDataUpdateUi(action, folderId, folderName, class_room_details, sortList, failedList, message);
    }

    /**
     * The refresh message is sent only if the base class recorded a recovery while this screen was
     * open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (super.haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "");
        }
    }


}

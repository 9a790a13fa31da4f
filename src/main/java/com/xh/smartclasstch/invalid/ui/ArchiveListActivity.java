/*
 * Top-level archive list screen. Almost all list, selection and edit behaviour comes from
 * AbstractClassWithEditActivity; this class only chooses which presenter calls to make. Loading,
 * deleting and recovering all go through InvalidClassPresenter, and the results return through the
 * IRecycleBinView callbacks, which are handed to the base helpers. Opening a package starts
 * ArchivePackageDetailActivity. When the screen closes after any recovery, it broadcasts a refresh
 * message so that other screens can reload.
 */
package com.xh.smartclasstch.invalid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ArchiveListActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText("归档中心");
        tvTitle.setTextSize(22);
        tvTitle.setTextColor(Utils.getColor(R.color.white));
        return tvTitle;
    }

    /**
     * Refresh requests position 0. A load-more with 25 items requests 24, and an empty list still
     * gives 0 because of Math.max.
     */
    @Override
    public void onGetList(boolean isRefresh) {
        int position = 0;
        if (!isRefresh) {
            position = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getArchiveList(position);
    }

    /**
     * ArchivePackageDetailActivity reads these three keys in getBundleData. isFromCourse later
     * turns off editing inside the package.
     */
    @Override
    public void onEnterPackageDetail(ClassRoomDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putString("title", detail.getFolderName());
        bundle.putString("folderId", detail.getFolderId());
        bundle.putBoolean("isAiCoursePackage", detail.isFromCourse());
        launcher(this, ArchivePackageDetailActivity.class, bundle);
    }

    /**
     * The empty folder id marks a selection made at the top level rather than inside a package.
     * The size check skips isHaveClassPackage when nothing is selected.
     */
    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                              LinkedHashMap<String, ClassRoomDetail> selectedPackageList) {
        presenter.showTipArchiveDelete("", tempSelectList.size() > 0 && isHaveClassPackage(tempSelectList),
                tempSelectList, selectedPackageList);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                               LinkedHashMap<String, ClassRoomDetail> selectedPackageList) {
        presenter.showTipArchiveRevert("", tempSelectList.size() > 0 && isHaveClassPackage(tempSelectList),
                tempSelectList, selectedPackageList);
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isRefresh) {
        // This passes through to the base class, which applies the replace-or-append rule given by
        // isRefresh.
        super.setRecycleListView(list, isRefresh);
    }

    @Override
    public void onGetListFailed(boolean isFresh) {
        super.setListFailedView(isFresh);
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
     * haveRecovery is inherited state set by the base class. The message is sent only if something
     * was recovered during this visit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (super.haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "");
        }
    }

    /**
     * The archive offers no clear-all action, so a clear result needs no handling here.
     */
    @Override
    public void cleanRecycleSuccess() {

    }

    /**
     * Course-level delete and recover are not offered on this screen, so both clicks are ignored.
     */
    @Override
    public void onDeleteClick(String courseNo, String name) {

    }

    @Override
    public void onRecoverClick(String courseNo, String name) {

    }
}

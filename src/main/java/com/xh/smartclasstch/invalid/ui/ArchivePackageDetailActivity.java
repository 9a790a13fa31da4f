/*
 * Shows the classes inside one archived package and lets the user delete or recover them. It reads
 * the package title, folder id and AI-course flag from the launch bundle. Every list request and
 * every delete or recover prompt is then scoped to that folder id through InvalidClassPresenter.
 * Results come back through the IRecycleBinView callbacks and are passed to the shared base-class
 * helpers. Packages that came from a course are shown without edit support.
 */
package com.xh.smartclasstch.invalid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ArchivePackageDetailActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {

    /**
     * Set only from the launch bundle. It scopes every list request and every delete or recover
     * prompt on this page.
     */
    private String mFolderId;
    private String title;
    /**
     * When true, the list is read-only. The same flag goes to the presenter so it loads the
     * package from the course side.
     */
    private boolean isAiCoursePackage = false;

    /**
     * super.initView runs first so that mAdapter exists. Editing is turned off only if
     * getBundleData has already set the flag by then.
     */
    @Override
    public void initView() {
        super.initView();
        if (isAiCoursePackage && mAdapter != null) {
            mAdapter.isSupportEdit(false);
        }
    }

    /**
     * The bundle is read from getIntent() under the key "bundle", not from the intent parameter.
     * If that extra is missing, getString throws a NullPointerException.
     */
    @Override
    protected void getBundleData(Intent intent) {
        super.getBundleData(intent);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        title = bundle.getString("title");
        mFolderId = bundle.getString("folderId");
        isAiCoursePackage = bundle.getBoolean("isAiCoursePackage");
    }

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    /**
     * Package names can be long, so the title keeps to one line, ends in an ellipsis and has the
     * package icon on its left.
     */
    @Override
    protected View getTitleCenterView() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);
        tvTitle.setTextSize(22);
        tvTitle.setLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_package_title), null, null, null);
        tvTitle.setTextColor(Utils.getColor(R.color.white));
        return tvTitle;
    }

    /**
     * Same paging rule as the top-level list: 0 on refresh, otherwise the item count minus one and
     * never below zero. The request is scoped to this package.
     */
    @Override
    public void onGetList(boolean isRefresh) {
        int position = 0;
        if (!isRefresh) {
            position = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getArchivePackageClassList(position, mFolderId, isAiCoursePackage);
    }

    /**
     * Tells the base class that this is a package's inner page and not a top-level list.
     */
    @Override
    protected boolean isDetailPage() {
        return true;
    }

    /**
     * The adapter is marked as showing package contents before the items are set, so the new rows
     * are drawn in package mode.
     */
    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isRefresh) {
        mAdapter.setFromFilePackage(true);
        super.setRecycleListView(list, isRefresh);
    }

    @Override
    public void onGetListFailed(boolean isFresh) {
        super.setListFailedView(isFresh);
    }

    /**
     * Unlike the top-level screen, the prompt receives this package's folder id, so the deletion
     * applies inside the package.
     */
    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                              LinkedHashMap<String, ClassRoomDetail> selectedPackageList) {
        presenter.showTipArchiveDelete(mFolderId,
                tempSelectList.size() > 0 && isHaveClassPackage(tempSelectList),
                tempSelectList, selectedPackageList);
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
     * Recovery is also scoped to this package's folder id.
     */
    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> tempSelectList,
                               LinkedHashMap<String, ClassRoomDetail> selectedPackageList) {
        presenter.showTipArchiveRevert(mFolderId,
                tempSelectList.size() > 0 && isHaveClassPackage(tempSelectList),
                tempSelectList, selectedPackageList);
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
     * Course-level actions have no meaning inside a class package, so these clicks are ignored.
     */
    @Override
    public void onDeleteClick(String courseNo, String name) {

    }

    @Override
    public void onRecoverClick(String courseNo, String name) {

    }
}

/*
 * Shows the contents of one recycle-bin package in one of two layouts, chosen by the
 * isCourseRecycle value from the launching intent's "bundle" extra. getBundleData stores the
 * title, folder id and mode flags, and initView, getTitleCenterView and onGetList all read them.
 * onGetList asks InvalidClassPresenter either for a course's lectures (mode 2) or for a page of
 * class items starting at an index. The presenter answers through the IRecycleBinView callbacks,
 * which fill the matching adapter and stop the refresh controls. Delete and recover clicks are
 * passed to the presenter with this package's folder id, and finished operations come back through
 * the success callbacks into the base class's UI update helpers.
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
import com.xh.smartclasstch.courselib.entity.CourseLibEntity;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RecyclePackageDetailActivity extends
        AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {
    private String title;
    private String mFolderId;
    /**
     * When true, initView turns off editing in mAdapter, and the flag is sent with every
     * class-list request.
     */
    private boolean isAiCoursePackage = false;

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Mode 2 shows the lecture list with its own refresh layout and hides the class list. Any
        // other value, including the default 0, shows the class list instead.
        if (isCourseRecycle == 2){
            swipeRLayoutCourse.setVisibility(View.VISIBLE);
            mSwipeRLayout.setVisibility(View.GONE);
            mRvRecycleBin.setVisibility(View.GONE);
            mCourseRecycleBin.setVisibility(View.VISIBLE);
        }else {
            swipeRLayoutCourse.setVisibility(View.GONE);
            mSwipeRLayout.setVisibility(View.VISIBLE);
            mRvRecycleBin.setVisibility(View.VISIBLE);
            mCourseRecycleBin.setVisibility(View.GONE);
        }
        // mAdapter may not exist yet in this mode, so the null check keeps the edit switch from
        // failing.
        if (isAiCoursePackage && mAdapter != null){
            mAdapter.isSupportEdit(false);
        }
        hideErrorView();
    }

    @Override
    protected View getTitleCenterView() {
        // The title view is built in code: long titles are cut to one line ending in an ellipsis,
        // and the package icon is drawn to the left of the text.
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(22);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_package_title), null, null, null);
        textView.setTextColor(Utils.getColor(R.color.white));
        return textView;
    }

    @Override
    protected void getBundleData(Intent intent) {
        super.getBundleData(intent);
        // All four values come from the nested "bundle" extra. isCourseRecycle defaults to 0 and
        // isAiCoursePackage to false when absent, so a bare bundle leads to the editable
        // class-list path.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        this.title = bundle.getString("title");
        this.mFolderId = bundle.getString("folderId");
        isCourseRecycle = bundle.getInt("isCourseRecycle",0);
        isAiCoursePackage = bundle.getBoolean("isAiCoursePackage");
    }

    @Override
    public void onGetList(boolean isUp) {
        if (isCourseRecycle == 2){
            // Lecture mode reloads the whole course detail each time, so isUp and paging play no
            // part here.
            presenter.getRecycleCourseDetail(mFolderId);
        }else {
            // A refresh starts at index 0, and load-more starts at the last loaded item's
            // position. For example, with 15 items the index is 14; an empty adapter gives 0
            // rather than -1.
            int index = isUp ? 0 : Math.max(mAdapter.getItemCount() - 1, 0);
            presenter.getRecyclePackageClassList(index, mFolderId,isAiCoursePackage );
        }
    }

    @Override
    public void courseOperateSuccess() {
        super.courseOperateSuccess();
        // After a delete or recover, the list is reloaded from the start and edit mode is left, so
        // no selection of removed items remains on screen.
        onGetList(true);
        cancelEditMode();
    }

    @Override
    public void getRecycleCourseSuccess(CourseLibEntity courseLibEntity) {
        // A null entity or a null lecture list clears the adapter in place and shows the empty
        // text. A non-null but empty list shows the empty text as well.
        if (courseLibEntity != null && courseLibEntity.getLectureList() != null){
            mLectureAdapter.setNewData(courseLibEntity.getLectureList());
            if (courseLibEntity.getLectureList().size() > 0){
                tvCourseEmpty.setVisibility(View.GONE);
            }else {
                tvCourseEmpty.setVisibility(View.VISIBLE);
            }
        }else {
            mLectureAdapter.getData().clear();
            mLectureAdapter.notifyDataSetChanged();
            tvCourseEmpty.setVisibility(View.VISIBLE);
        }
        // Both the refresh and load-more indicators are stopped whichever branch ran, because one
        // full reload answers either gesture.
        swipeRLayoutCourse.finishRefresh();
        swipeRLayoutCourse.finishLoadMore();
    }

    @Override
    protected boolean isDetailPage() {
        return true;
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isUp) {
        // Flags the adapter as showing items from inside a file package before the base class
        // binds the new page.
        mAdapter.setFromFilePackage(true);
        setRecycleListView(list, isUp);
    }

    @Override
    public void onGetListFailed(boolean isUp) {
        setListFailedView(isUp);
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> datas, LinkedHashMap<String, ClassRoomDetail> datas2) {
        // The flag is true only when at least one item is selected and isHaveClassPackage accepts
        // the selection. The presenter shows the confirm tip and carries out the delete.
        presenter.showTipRecycleDelete(mFolderId, (datas.size() > 0 && isHaveClassPackage(datas)), datas, datas2);
    }

    @Override
    public void deleteSuccessCallBack(String operateType, String folderId, String classId, HashMap<String, ClassRoomDetail> datas, ArrayList<String> successIdList, ArrayList<String> failIdList, String message) {
        deleteDataUpdateUi(operateType, folderId, classId, datas, successIdList, failIdList, message);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> datas, LinkedHashMap<String, ClassRoomDetail> datas2) {
        presenter.showTipRecycleRevert(mFolderId, datas, datas2);
    }

    @Override
    public void recoverDataSuccess(String operateType, String folderId, String classId, HashMap<String, ClassRoomDetail> datas, ArrayList<String> successIdList, ArrayList<String> failIdList, String message) {
        recoverDataUpdateUi(operateType, folderId, classId, datas, successIdList, failIdList, message);
    }

    /**
     * This overload and the recover overload below serve the lecture list, addressing items by
     * course id and lecture ids rather than by selected maps.
     */
    @Override
    public void onDeleteClick(String courseId, String lectureIds) {
        presenter.onDeleteCourseClick(courseId, lectureIds);
    }

    @Override
    public void onRecoverClick(String courseId, String lectureIds) {
        presenter.onRecoverCourseClick(courseId, lectureIds);
    }
}

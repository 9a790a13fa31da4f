/*
 * Base screen for a recycle bin that shows removed items in a four-column grid and lets the user
 * select them for deletion or recovery. The int field isCourseRecycle picks one of three lists:
 * classroom entries (0) through ClassRoomAdapter, using two selection maps held here, and course
 * entries (1) or lecture entries (2) through adapters that keep their own selection. A long press
 * enters edit mode, which slides up the bottom bar and shows the top select-all view; taps then
 * toggle selection and refresh the count and button states. Subclasses load data and perform
 * delete or recover through the abstract methods, then report back through setRecycleListView,
 * setListFailedView and the two UpdateUi methods. Those methods broadcast a message that
 * onMsgEvent turns into adapter updates.
 */
package com.xh.smartclasstch.invalid.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.courselib.entity.CourseLibEntity;
import com.xh.smartclasstch.courselib.entity.LectureEntity;
import com.xh.smartclasstch.homepage.widget.TopEditView;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.adapter.CourseLectureRecycleAdapter;
import com.xh.smartclasstch.invalid.adapter.CourseRecycleAdapter;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement the list request and the two delete and two recover variants. They may
 * override the title, big-screen and detail-page hooks, which default to no view, empty text and
 * false.
 */
public abstract class AbstractClassWithEditActivity<V, T extends XhBasePresenter<V>> extends BaseActivity<V, T>
        implements InvalidClassConstant.IRecycleBinView, View.OnClickListener {

    private static final String TAG = "AbstractClassWithEditActivity";
    /**
     * Selected packages (item type 2), keyed by folder id. This instance and checkClassMap are
     * passed to mAdapter in initAdapter and are only ever cleared, never reassigned, so both sides
     * keep working on the same objects.
     */
    private LinkedHashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();
    /**
     * Selected entries of every other selectable type. Type 1 entries are keyed by classroom id;
     * other types are keyed by folder id (see getMapKeyId).
     */
    private LinkedHashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();
    /**
     * Set to true in onMsgEvent when a recovery or delete broadcast arrives. They are never reset
     * here, so they mean "happened at least once while this screen existed".
     */
    protected boolean haveRecovery, haveDelete;
    protected LinearLayout llCenterTitle;
    private static final int ITEM_SPACE_SIZE = 14;
    private static final int LINE_ITEM_COUNT = 4;
    protected SimpleRefreshLayout mSwipeRLayout;
    protected ClassRoomAdapter mAdapter;
    private LinearLayout mLlBottomEvent;
    private TextView mTvDelete, mTvRecycleBin, mTvRecover;
    protected RecyclerView mRvRecycleBin;
    /**
     * Bottom padding given to the classroom grid while the 72dp bottom bar is visible. It is set
     * in getBundleData, so an override that skips super leaves it at 0.
     */
    private int recyclePaddingBottom;
    private TopEditView mTopEditView;
    protected View tvEmpty, llErrorLayout;
    protected CourseRecycleAdapter mCourseAdapter;
    protected SimpleRefreshLayout swipeRLayoutCourse;
    protected RecyclerView mCourseRecycleBin;
    protected View tvCourseEmpty, llCourseErrorLayout;

    /**
     * 0 shows classrooms, 1 shows courses and 2 shows lectures. It must hold its final value by
     * the time initView has returned from getBundleData, because the adapter setup is chosen right
     * after that call.
     */
    protected int isCourseRecycle = 0;

    protected CourseLectureRecycleAdapter mLectureAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.act_recycle_bin;
    }

    @Override
    public void initView() {
        // Runs before any view lookup, so subclasses can read intent extras, including the list
        // mode, before adapters are built.
        getBundleData(getIntent());
        ImageView ivBack = generateFindViewById(R.id.iv_back);
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        swipeRLayoutCourse = generateFindViewById(R.id.swipeRLayoutCourse);
        mCourseRecycleBin = generateFindViewById(R.id.rv_recycle_course);
        mTvRecycleBin = generateFindViewById(R.id.tv_recycle_bin);
        mRvRecycleBin = generateFindViewById(R.id.rv_recycle_bin);
        mTopEditView = generateFindViewById(R.id.top_edit_view);
        mLlBottomEvent = generateFindViewById(R.id.ll_bottom_event);
        llCenterTitle = generateFindViewById(R.id.ll_title_center);

        mTvDelete = generateFindViewById(R.id.tv_delete);
        mTvRecover = generateFindViewById(R.id.tv_recover);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        View courseEmpty = generateFindViewById(R.id.courseEmpty);
        // The course list's empty container holds its own tv_empty and ll_error_layout. Both are
        // looked up inside courseEmpty so they stay separate from the classroom ones.
        tvCourseEmpty = courseEmpty.findViewById(R.id.tv_empty);
        llCourseErrorLayout = courseEmpty.findViewById(R.id.ll_error_layout);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        boolean showWxQrCode = ScreenConfig.isShowWxQrCode();
        // In big-screen mode the top back button is hidden and the bottom one takes over the click
        // listener. The drag-fold panel is shown, and an optional subclass view is appended to the
        // bottom container with 10dp side margins.
        if (showWxQrCode) {
            ivBack.setVisibility(View.GONE);
            ivBack = findViewById(R.id.iv_back_bottom);
            DragFoldLayout dragFoldLayout = generateFindViewById(R.id.drag_fold_layout);
            dragFoldLayout.setVisibility(View.VISIBLE);
            View view = addBigScreenEventView();
            if (view != null) {
                LinearLayout llBottomContainer = generateFindViewById(R.id.ll_bottom_container);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = DisplayUtil.dp2px(this, 10);
                lp.rightMargin = DisplayUtil.dp2px(this, 10);
                llBottomContainer.addView(view, lp);
            }
        }
        ivBack.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvRecover.setOnClickListener(this);
        mTvRecycleBin.setOnClickListener(this);

        // Lecture mode builds only the lecture adapter, so mAdapter and mCourseAdapter stay null
        // there. The other two modes build both the classroom and the course adapters.
        if (isCourseRecycle == 2) {
            initLectureAdapter();
        } else {
            initAdapter();
            initCourseAdapter();
        }
        initListener();
        swipeRefresh();

        View titleCenterView = getTitleCenterView();
        if (titleCenterView != null) {
            llCenterTitle.addView(titleCenterView);
        }
        // In big-screen mode the right title text is not applied.
        if (!showWxQrCode) {
            mTvRecycleBin.setText(getTitleRightText());
        }
    }

    /**
     * Shows the spinner on the list that matches the mode: the course layout for modes 1 and 2,
     * the classroom layout for mode 0. It then asks the subclass for the first page.
     */
    private void swipeRefresh() {
        if (isCourseRecycle != 0) {
            swipeRLayoutCourse.setRefreshing(true);
            onGetList(true);
        } else {
            mSwipeRLayout.setRefreshing(true);
            onGetList(true);
        }
    }

    private void initListener() {
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Lecture mode never issues a paging request; only pull-to-refresh reloads it.
                if (isCourseRecycle != 2) {
                    onGetList(false);
                }
            }

            @Override
            public void onRefresh() {
                onGetList(true);
            }
        });
        swipeRLayoutCourse.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isCourseRecycle != 2) {
                    onGetList(false);
                }
            }

            @Override
            public void onRefresh() {
                onGetList(true);
            }
        });

        // Select-all toggling. Only the block whose mode matches isCourseRecycle runs. An empty
        // list returns early without touching counts.
        mTopEditView.setOnCallBackListener(new TopEditView.OnEditChangeListener() {
            @Override
            public void onCheckChange(boolean isCheck) {
                if (mAdapter != null && isCourseRecycle == 0) {
                    List<ClassRoomDetail> items = mAdapter.getData();
                    if (Utils.isListEmpty(items)) {
                        return;
                    }
                    for (ClassRoomDetail classRoomDetail : items) {
                        int itemType = classRoomDetail.getItemType();
                        // item types 0 and 3 cannot be selected
                        if (itemType == 0 || itemType == 3) {
                            continue;
                        }
                        // Uses the same map and key routing as a single tap, so a select-all
                        // followed by a single tap removes exactly the entry that was added.
                        LinkedHashMap<String, ClassRoomDetail> map = getCheckHashMap(itemType);
                        String key = getMapKeyId(classRoomDetail);
                        if (isCheck) {
                            map.put(key, classRoomDetail);
                        } else {
                            map.remove(key);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    changeNumAndAllStatus();
                }

                if (mCourseAdapter != null && isCourseRecycle == 1) {
                    List<CourseLibEntity> datas = mCourseAdapter.getData();
                    if (Utils.isListEmpty(datas)) {
                        return;
                    }
                    // Select-all adds every loaded entry through the forced-add overload; deselect
                    // clears the adapter's whole selection in one call.
                    if (isCheck) {
                        for (CourseLibEntity tempEntity : datas) {
                            mCourseAdapter.putOrRemoveCheckMap(tempEntity, true);
                        }
                    } else {
                        mCourseAdapter.clearCheckMap();
                    }
                    mCourseAdapter.notifyDataSetChanged();
                    changeCourseNumAndAllStatus();
                }

                if (mLectureAdapter != null && isCourseRecycle == 2) {
                    List<LectureEntity> datas = mLectureAdapter.getData();
                    if (Utils.isListEmpty(datas)) {
                        return;
                    }
                    if (isCheck) {
                        for (LectureEntity tempEntity : datas) {
                            mLectureAdapter.putOrRemoveCheckMap(tempEntity, true);
                        }
                    } else {
                        mLectureAdapter.clearCheckMap();
                    }
                    mLectureAdapter.notifyDataSetChanged();
                    changeCourseNumAndAllStatus();
                }
            }

            @Override
            public void onCancelClick() {
                mTopEditView.setVisibility(View.GONE);
                cancelEditMode();
            }
        });
        llErrorLayout.setOnClickListener(this);
        llCourseErrorLayout.setOnClickListener(this);
        // Registers the back-press hook that is removed again in onDestroy.
        addBackInterpolator(backInterpolator);
    }

    /**
     * Lecture grid: four columns with a transparent 14dp divider. The shared view pool keeps up to
     * 20 recycled holders for each of view types 1 and 2.
     */
    private void initLectureAdapter() {
        this.mLectureAdapter = new CourseLectureRecycleAdapter(null);
        mCourseRecycleBin.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        mCourseRecycleBin.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        mCourseRecycleBin.setHasFixedSize(true);
        final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, 20);
        pool.setMaxRecycledViews(2, 20);
        mCourseRecycleBin.setRecycledViewPool(pool);
        this.mLectureAdapter.setEditMode(false);
        mCourseRecycleBin.setAdapter(this.mLectureAdapter);
        // Outside edit mode a lecture tap does nothing. In edit mode it toggles that entry and
        // redraws only its row.
        this.mLectureAdapter.setOnItemClickListener(((baseQuickAdapter, view, index) -> {
            LectureEntity tempEntity = this.mLectureAdapter.getItem(index);
            if (tempEntity == null) {
                return;
            }
            if (this.mLectureAdapter.isEditMode()) {
                this.mLectureAdapter.putOrRemoveCheckMap(tempEntity);
                this.mLectureAdapter.notifyItemChanged(index);
                changeCourseNumAndAllStatus();
            }
        }));
        // A long press outside edit mode selects the pressed lecture, switches to edit mode and
        // shows the bottom bar and top edit view. Returning false leaves the event unconsumed.
        this.mLectureAdapter.setOnItemLongClickListener((baseQuickAdapter, view, index) -> {
            if (!this.mLectureAdapter.isEditMode()) {
                LectureEntity lectureEntity = this.mLectureAdapter.getItem(index);
                if (lectureEntity != null) {
                    this.mLectureAdapter.putOrRemoveCheckMap(lectureEntity);
                    this.mLectureAdapter.setEditMode(true);
                    doBottomAnimEventView(true);
                    mTopEditView.setVisibility(View.VISIBLE);
                    this.mLectureAdapter.notifyDataSetChanged();
                    changeCourseNumAndAllStatus();
                }
            }
            return false;
        });
    }

    private void initCourseAdapter() {
        mCourseAdapter = new CourseRecycleAdapter(null);
        mCourseRecycleBin.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        mCourseRecycleBin.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        mCourseRecycleBin.setHasFixedSize(true);
        final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, 20);
        pool.setMaxRecycledViews(2, 20);
        mCourseRecycleBin.setRecycledViewPool(pool);
        mCourseAdapter.setEditMode(false);
        mCourseRecycleBin.setAdapter(mCourseAdapter);
        // In edit mode a tap toggles the course entry. Outside edit mode only item type 1 opens a
        // detail page through onEnterPackageDetail.
        mCourseAdapter.setOnItemClickListener((baseQuickAdapter, view, index) -> {

            CourseLibEntity tempEntity = mCourseAdapter.getItem(index);
            if (tempEntity == null) {
                return;
            }
            int itemType = tempEntity.getItemType();
            if (mCourseAdapter.isEditMode()) {
                mCourseAdapter.putOrRemoveCheckMap(tempEntity);
                mCourseAdapter.notifyItemChanged(index);
                changeCourseNumAndAllStatus();
            } else {
                if (itemType == 1) {
                    onEnterPackageDetail(tempEntity);
                }
            }
        });
        mCourseAdapter.setOnItemLongClickListener((baseQuickAdapter, view, index) -> {
            if (!mCourseAdapter.isEditMode()) {
                CourseLibEntity courseLibEntity = mCourseAdapter.getItem(index);
                if (courseLibEntity != null) {
                    mCourseAdapter.putOrRemoveCheckMap(courseLibEntity);
                    mCourseAdapter.setEditMode(true);
                    doBottomAnimEventView(true);
                    mTopEditView.setVisibility(View.VISIBLE);
                    mCourseAdapter.notifyDataSetChanged();
                    changeCourseNumAndAllStatus();
                }
            }
            return false;
        });
    }

    /**
     * Classroom grid uses the same column, spacing and pool settings as the course grid. It also
     * hands the adapter the two selection maps and turns on edit support.
     */
    private void initAdapter() {
        mAdapter = new ClassRoomAdapter("", this, false);
        mRvRecycleBin.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        mRvRecycleBin.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        mRvRecycleBin.setHasFixedSize(true);
        final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, 20);
        pool.setMaxRecycledViews(2, 20);
        mRvRecycleBin.setRecycledViewPool(pool);
        mAdapter.setCheckClassMap(checkClassMap);
        mAdapter.setCheckPackageMap(checkPackageMap);
        mAdapter.isSupportEdit(true);
        mRvRecycleBin.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, index) -> {
            // Rapid repeated taps are dropped before any selection or navigation happens.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ClassRoomDetail data = mAdapter.getItem(index);
            if (data == null) {
                return;
            }
            int itemType = data.getItemType();
            if (mAdapter.isEditMode()) {
                // Types 0 and 3 are never selectable, so in edit mode a tap on them is ignored.
                if (itemType == 0 || itemType == 3) {
                    return;
                }
                String key = getMapKeyId(data);
                LinkedHashMap<String, ClassRoomDetail> map = getCheckHashMap(itemType);
                // Toggle: an existing key is removed, otherwise the entry is added. Tapping the
                // same package twice therefore leaves checkPackageMap as it was.
                if (map.containsKey(key)) {
                    map.remove(key);
                } else {
                    map.put(key, data);
                }
                mAdapter.notifyItemChanged(index);
                changeNumAndAllStatus();
            } else {
                // Outside edit mode only packages (type 2) open their detail page.
                if (itemType == 2) {
                    onEnterPackageDetail(data);
                }
            }
        });
        // Long press is attached to a child view, not the whole item. It always enters edit mode,
        // but only selectable types are preselected, and the count refresh is skipped when nothing
        // was added.
        mAdapter.setOnItemChildLongClickListener((baseQuickAdapter, view, index) -> {
            if (!mAdapter.isEditMode()) {
                ClassRoomDetail classRoomDetail = mAdapter.getItem(index);
                if (classRoomDetail != null) {
                    int itemType = classRoomDetail.getItemType();
                    boolean bb = (itemType == 0 || itemType == 3);
                    if (!bb) {
                        LinkedHashMap<String, ClassRoomDetail> map = getCheckHashMap(itemType);
                        map.put(getMapKeyId(classRoomDetail), classRoomDetail);
                    }
                    mAdapter.setEditMode(true);
                    doBottomAnimEventView(true);
                    mTopEditView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    if (!bb) {
                        changeNumAndAllStatus();
                    }
                }
            }
            return false;
        });
    }


    /**
     * Updates the select-all box, the chosen count and the delete and recover buttons for the
     * course or lecture list. The box is checked only when the number selected equals the
     * adapter's item count.
     */
    private void changeCourseNumAndAllStatus() {
        int choiceSize ;
        if (isCourseRecycle == 2) {
            choiceSize = this.mLectureAdapter.getCheckLectureMap().size();
            int itemCount = 0;
            if (this.mLectureAdapter != null) {
                itemCount = this.mLectureAdapter.getItemCount();
            }
            mTopEditView.setChecked(itemCount == choiceSize);
            mTopEditView.setChooseNum(String.valueOf(choiceSize));
            mTvDelete.setEnabled(choiceSize > 0);
            mTvRecover.setEnabled(choiceSize > 0);
        } else {
            ArrayMap<String, CourseLibEntity> checkCourseMap = mCourseAdapter.getCheckCourseMap();
            ArrayMap<String, CourseLibEntity> checkLectureMap = mCourseAdapter.getCheckLectureMap();
            // In course mode one selection may span two maps, courses and lectures, so both sizes
            // are added. For example, 2 courses plus 1 lecture shows "3".
            choiceSize = checkCourseMap.size() + checkLectureMap.size();
            int itemCount = 0;
            if (mCourseAdapter != null) {
                itemCount = mCourseAdapter.getItemCount();
            }
            mTopEditView.setChecked(itemCount == choiceSize);
            mTopEditView.setChooseNum(String.valueOf(choiceSize));
            mTvDelete.setEnabled(choiceSize > 0);
            mTvRecover.setEnabled(choiceSize > 0);
        }

    }

    /**
     * Classroom-mode counterpart: the count is the sum of both selection maps. With 6 items, 2
     * selected packages and 4 selected classrooms, the box shows checked and the count reads "6".
     */
    private void changeNumAndAllStatus() {
        int choiceSize = checkPackageMap.size() + checkClassMap.size();
        int totalSize = 0;
        if (mAdapter != null) {
            totalSize = mAdapter.getItemCount();
        }
        mTopEditView.setChecked(totalSize == choiceSize);
        mTopEditView.setChooseNum(String.valueOf(choiceSize));
        mTvDelete.setEnabled(choiceSize > 0);
        mTvRecover.setEnabled(choiceSize > 0);
        boolean deleteEnable = choiceSize > 0;
        // Runs after the plain enable so that, for course-maker roles, published selections can
        // switch delete back off.
        checkCourseDeleteState(deleteEnable);
    }

    /**
     * For course-maker roles, one published entry in either selection map disables delete even if
     * other entries are deletable. Recover is not changed here.
     */
    private void checkCourseDeleteState(boolean deleteEnable) {
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        // published items cannot be deleted
        Collection<ClassRoomDetail> classRoomDetailCollection = checkPackageMap.values();
        for (ClassRoomDetail classRoomDetail : classRoomDetailCollection) {
            if (classRoomDetail.isPublished()) {
                deleteEnable = false;
            }
        }
        classRoomDetailCollection = checkClassMap.values();
        for (ClassRoomDetail classRoomDetail : classRoomDetailCollection) {
            if (classRoomDetail.isPublished()) {
                deleteEnable = false;
            }
        }
        mTvDelete.setEnabled(deleteEnable);
    }

    /**
     * Slides the bottom action bar between 72dp below its place and 0 over 100ms at linear speed.
     * When showing, the classroom grid gets bottom padding so its last row is not covered by the
     * bar.
     */
    private void doBottomAnimEventView(final boolean isShowEdit) {
        int mHeight = DisplayUtil.dp2px(this, 72);
        int startValue = isShowEdit ? mHeight : 0;
        int endValue = isShowEdit ? 0 : mHeight;
        mRvRecycleBin.setPadding(0, 0, 0, isShowEdit ? recyclePaddingBottom : 0);
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            mLlBottomEvent.setTranslationY(value);
        });
        animator.setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back || viewId == R.id.iv_back_bottom) {
            finish();
        } else if (viewId == R.id.tv_delete) {
            // With no network the click is still tracked, but no delete request is made.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (isCourseRecycle == 1) {
                // Course mode passes the adapter's selected course ids (1) and lecture ids (2) as
                // strings. Lecture mode passes an empty course string, and classroom mode passes
                // the live selection maps.
                onDeleteClick(this.mCourseAdapter.getCheckMapString(1),
                        this.mCourseAdapter.getCheckMapString(2));
            } else if (isCourseRecycle == 2) {
                onDeleteClick("", this.mLectureAdapter.getCheckMapString());
            } else {
                onDeleteClick(checkPackageMap, checkClassMap);
            }
        } else if (viewId == R.id.tv_recover) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (isCourseRecycle == 1) {
                onRecoverClick(this.mCourseAdapter.getCheckMapString(1),
                        this.mCourseAdapter.getCheckMapString(2));
            } else if (isCourseRecycle == 2) {
                onRecoverClick("", this.mLectureAdapter.getCheckMapString());
            } else {
                onRecoverClick(checkPackageMap, checkClassMap);
            }
        } else if (viewId == R.id.tv_recycle_bin) {
            onTitleRightClick();
        } else if (viewId == R.id.ll_error_layout) {
            swipeRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void getBundleData(Intent intent) {
        // 72dp matches the bottom bar height used in doBottomAnimEventView.
        recyclePaddingBottom = DisplayUtil.dp2px(this, 72);
    }


    protected View getTitleCenterView() {
        return null;
    }

    protected String getTitleRightText() {
        return "";
    }

    protected void onTitleRightClick() {

    }

    protected boolean isDetailPage() {
        return false;
    }


    protected View addBigScreenEventView() {
        return null;
    }

    /**
     * Applies a page of classroom results. A first refresh wipes the list and both selections
     * before installing the new data, while later pages are appended. The server time from the
     * first item is handed to the adapter before any binding.
     */
    public void setRecycleListView(ArrayList<ClassRoomDetail> listBeans, boolean isFirstRefresh) {
        hideErrorView();
        if (!Utils.isListEmpty(listBeans)) {
            mAdapter.setCurrentTimeMillions(listBeans.get(0).getCurrentSystemTime());
        }
        if (isFirstRefresh) {
            checkClassMap.clear();
            checkPackageMap.clear();
            mAdapter.getData().clear();
            // Runs before the data is installed so that, while select-all is on, the new items are
            // already selected when they are drawn.
            checkAllDeal(listBeans);
            mAdapter.setNewData(listBeans);
            changeNumAndAllStatus();
        } else {
            checkAllDeal(listBeans);
            mAdapter.addData(listBeans);
            changeNumAndAllStatus();
        }
        // Both spinners are stopped, since this callback serves refresh and load-more alike.
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        setEmptyView();
    }

    /**
     * Keeps select-all meaningful across paging: while the top box is checked, each selectable
     * item on a new page joins its selection map. Types 0 and 3 are skipped.
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> listBeans) {
        if (Utils.isListEmpty(listBeans)) {
            return;
        }
        if (mTopEditView.isCheckAll()) {
            for (ClassRoomDetail classRoomDetail : listBeans) {
                int itemType = classRoomDetail.getItemType();
                if (itemType == 0 || itemType == 3) {
                    continue;
                }
                getCheckHashMap(itemType).put(getMapKeyId(classRoomDetail), classRoomDetail);
            }
        }
    }

    protected void setEmptyView() {
        if (Utils.isListEmpty(mAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Stops both spinners. Only when hasData is true does it show the error layout and empty the
     * list.
     */
    public void setListFailedView(boolean hasData) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        if (hasData) {
            showErrorView();
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    protected void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetCourseListCallBack(ArrayList<CourseLibEntity> data, long totalCount) {
    }

    @Override
    public void onGetCourseListFailed() {
    }


    /**
     * True as soon as any selected entry reports a classroom count above zero. An empty map
     * returns false.
     */
    protected boolean isHaveClassPackage(LinkedHashMap<String, ClassRoomDetail> map) {
        for (Map.Entry<String, ClassRoomDetail> entry : map.entrySet()) {
            if (entry.getValue().getClassroomNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delete hook for classroom mode, which receives the live selection maps rather than copies.
     */
    public abstract void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

    /**
     * Delete hook for course and lecture modes. In lecture mode courseIds is always the empty
     * string.
     */
    public abstract void onDeleteClick(String courseIds, String lectureIds);

    public abstract void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

    public abstract void onRecoverClick(String courseIds, String lectureIds);

    /**
     * true asks for a fresh first page (initial load, pull-to-refresh, error retry); false asks
     * for the next page.
     */
    public abstract void onGetList(boolean isRefresh);

    public void onEnterPackageDetail(ClassRoomDetail classRoomDetail) {
    }

    public void onEnterPackageDetail(CourseLibEntity tempEntity) {
    }


    /**
     * Called after a recovery attempt. It sends only the ids that succeeded in a
     * "data_recovery_edit_list" message, hides the progress dialog, shows errorMsg only when some
     * id failed and the message is non-empty, and finally leaves edit mode.
     */
    protected void recoverDataUpdateUi(String operationFolderId, String selectedFolderId, String selectedClassroomId, HashMap<String, ClassRoomDetail> recoveredMap
            , ArrayList<String> failedClassList, ArrayList<String> failedFolderList, String errorMsg) {
        String successClassIds = getSuccessId(selectedClassroomId, failedClassList);
        String successFolderIds = getSuccessId(selectedFolderId, failedFolderList);
        // The copy keeps recoveredMap itself unchanged; only failed classroom ids are removed from
        // the copy before it goes into the message.
        HashMap<String, ClassRoomDetail> detailHashMap = new HashMap<>(recoveredMap);
        removeFailedMap(detailHashMap, failedClassList);
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassIds, operationFolderId,
                "", detailHashMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("data_recovery_edit_list", movePackageNotifyBean);
        resetDeleteFailedCheck(failedClassList, checkClassMap);
        resetDeleteFailedCheck(failedFolderList, checkPackageMap);
        CommonDialogHelper.getInstance().hideProgress();
        if (!(Utils.isListEmpty(failedFolderList) && Utils.isListEmpty(failedClassList))) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showShort(errorMsg);
            }
        }
        cancelEditMode();
    }

    private void resetDeleteFailedCheck(ArrayList<String> ids, HashMap<String, ClassRoomDetail> map) {
    }

    /**
     * Delete counterpart of recoverDataUpdateUi, with the same steps. It sends the result under
     * "data_delete_edit_list".
     */
    protected void deleteDataUpdateUi(String operationFolderId, String selectedFolderId, String selectedClassroomId, HashMap<String, ClassRoomDetail> deleteMap
            , ArrayList<String> failedClassList, ArrayList<String> failedFolderList, String errorMsg) {
        String successClassIds = getSuccessId(selectedClassroomId, failedClassList);
        String successFolderIds = getSuccessId(selectedFolderId, failedFolderList);
        HashMap<String, ClassRoomDetail> detailHashMap = new HashMap<>(deleteMap);
        removeFailedMap(detailHashMap, failedClassList);
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassIds, operationFolderId, "", detailHashMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("data_delete_edit_list", movePackageNotifyBean);
        resetDeleteFailedCheck(failedClassList, checkClassMap);
        resetDeleteFailedCheck(failedFolderList, checkPackageMap);
        CommonDialogHelper.getInstance().hideProgress();
        if (!(Utils.isListEmpty(failedFolderList) && Utils.isListEmpty(failedClassList))) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showShort(errorMsg);
            }
        }
        cancelEditMode();
    }

    /**
     * Removes each failed id from the map; a null or empty list leaves it as it is.
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> map, ArrayList<String> failedIds) {
        if (Utils.isListEmpty(failedIds)) {
            return;
        }
        for (String key : failedIds) {
            map.remove(key);
        }
    }

    // Returns the comma-separated ids in dataId without the failed ones.
    private String getSuccessId(String dataId, ArrayList<String> failedIds) {
        // With no failures the input is returned unchanged, even if empty. For example, "a,b,c"
        // with failed [b] builds "a,c," and the trailing comma is then cut off, giving "a,c"; if
        // every id failed, the builder stays empty and "" is returned.
        if (Utils.isListEmpty(failedIds)) {
            return dataId;
        }
        if (TextUtils.isEmpty(dataId)) {
            return "";
        }
        String[] splitIds;
        if (dataId.contains(",")) {
            splitIds = dataId.split(",");
        } else {
            splitIds = new String[]{dataId};
        }
        StringBuilder tempBuilder = new StringBuilder();
        for (String id : splitIds) {
            if (!failedIds.contains(id)) {
                tempBuilder.append(id).append(",");
            }
        }
        String newString = tempBuilder.toString();
        if (!TextUtils.isEmpty(newString)) {
            newString = newString.substring(0, newString.length() - 1);
        }
        return newString;
    }

    @Override
    public void courseOperateSuccess() {
    }

    @Override
    public void getRecycleCourseSuccess(CourseLibEntity lectureDetailBean) {
    }


    /**
     * Handles the same action names that the two UpdateUi methods send, after the base class has
     * seen the event.
     */
    @Override
    public void onMsgEvent(String action, Object msg) {
        super.onMsgEvent(action, msg);
        if (TextUtils.equals(action, "data_recovery_edit_list")) {
            haveRecovery = true;
            recoverOrDelete(msg, false);
        } else if (TextUtils.equals(action, "data_delete_edit_list")) {
            haveDelete = true;
            recoverOrDelete(msg, true);
        }

    }

    /**
     * On a list page, a move-in message removes packages and classrooms from the adapter and a
     * move-out message updates package info. On a detail page only move-out messages apply,
     * removing the listed classrooms. The empty view is refreshed for every MovePackageNotifyBean.
     */
    protected void recoverOrDelete(Object msg, boolean isDelete) {
        if (msg instanceof MovePackageNotifyBean) {
            MovePackageNotifyBean movePackageNotifyBean = (MovePackageNotifyBean) msg;
            if (!isDetailPage()) {
                if (movePackageNotifyBean.isMoveIn()) {
                    HLog.d(TAG, (isDelete ? "外面删除：" : "外面恢复") + movePackageNotifyBean.toString());
                    if (mAdapter != null) {
                        mAdapter.removePackageAndClassRooms(movePackageNotifyBean);
                    }
                } else if (movePackageNotifyBean.isMoveOut()) {
                    HLog.d(TAG, (isDelete ? "里面删除：" : "里面恢复：") + movePackageNotifyBean.toString());
                    if (mAdapter != null) {
                        mAdapter.deleteUpdatePackageInfo(movePackageNotifyBean);
                    }
                }
            } else {
                if (isDetailPage()) {
                    if (movePackageNotifyBean.isMoveOut()) {
                        HLog.d(TAG, (isDelete ? "删除：" : "恢复：") + movePackageNotifyBean.toString());
                        if (mAdapter != null) {
                            mAdapter.removeClassRooms(movePackageNotifyBean.getClassRoomIds());
                        }
                    }
                }
            }
            setEmptyView();
        }
    }

    /**
     * Leaves edit mode for the current list and returns whether it had been active, which is the
     * value the back-press hook reports. When already out of edit mode, nothing changes.
     */
    public boolean cancelEditMode() {
        if (isCourseRecycle == 1) {
            boolean editMode = this.mCourseAdapter.isEditMode();
            if (editMode) {
                doBottomAnimEventView(false);
                mTopEditView.setVisibility(View.GONE);
                mTopEditView.setChecked(false);
                if (mCourseAdapter != null) {
                    mCourseAdapter.setEditMode(false);
                    mCourseAdapter.clearCheckMap();
                    mCourseAdapter.notifyDataSetChanged();
                }
            }
            return editMode;
        } else if (isCourseRecycle == 2) {
            boolean editMode = this.mLectureAdapter.isEditMode();
            if (editMode) {
                doBottomAnimEventView(false);
                mTopEditView.setVisibility(View.GONE);
                mTopEditView.setChecked(false);
                if (mLectureAdapter != null) {
                    mLectureAdapter.setEditMode(false);
                    mLectureAdapter.clearCheckMap();
                    mLectureAdapter.notifyDataSetChanged();
                }
            }
            return editMode;
        }
        boolean editMode = mAdapter.isEditMode();
        if (editMode) {
            doBottomAnimEventView(false);
            // Classroom selections live in this class, so they are cleared here; the course and
            // lecture adapters clear their own maps above.
            checkClassMap.clear();
            checkPackageMap.clear();
            mTopEditView.setVisibility(View.GONE);
            mTopEditView.setChecked(false);
            if (mAdapter != null) {
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    @Override
    protected void netWorkChange(boolean isConnect, int netType) {

    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }


    // back press leaves edit mode first
    private final Interpolator backInterpolator = this::cancelEditMode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addBackInterpolator in initListener, so the hook does not outlive the screen.
        removeBackInterpolator(backInterpolator);
    }

    /**
     * Packages (type 2) go to checkPackageMap and every other type to checkClassMap.
     */
    private LinkedHashMap<String, ClassRoomDetail> getCheckHashMap(int itemType) {
        return itemType == 2 ? checkPackageMap : checkClassMap;
    }

    /**
     * Classrooms (type 1) use their classroom id; every other type uses its folder id.
     */
    private String getMapKeyId(ClassRoomDetail classRoomDetail) {
        return classRoomDetail.getItemType() == 1 ? classRoomDetail.getClassroomId() :
                classRoomDetail.getFolderId();
    }

}

/*
 * Shows a full-screen dialog with three swipeable pages: course files, files and pictures. Three
 * tabs select the pages, and a small indicator view slides under the active tab. initView runs
 * setup in a fixed order: the root click handler, view lookup, page and layout creation in
 * initData, then listeners in initListener, which relies on the layouts initData creates. Tab
 * clicks move the ViewPager, and the pager callbacks then recolor the tabs and move the indicator
 * through setIndicatorLeft. The indicator position is kept as a progress value in nowProgress,
 * where 0, 1 and 2 mean centered under each tab, and is turned into a left margin using
 * startPosition and iconDistance, both measured after layout.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceVpAdapter;
import com.xh.smartclasstch.R;

import frame.view.MultiStatusTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc : 课堂资源
 * </pre>
 */
public class ClassTutorResourceDialog extends BaseDialogFragment {

    /**
     * 课程文件
     */
    private static final int TAB_COURSE_FILE = 0;
    /**
     * 文件
     */
    private static final int TAB_FILE = 1;
    /**
     * 图片
     */
    private static final int TAB_PIC = 2;

    /**
     * 课程文件
     */
    private MultiStatusTextView mstvCourseFile;
    /**
     * 文件
     */
    private MultiStatusTextView mstvFile;
    /**
     * 图片
     */
    private MultiStatusTextView mstvPic;
    /**
     * 每个tab的指示器
     */
    private View viewIndicator;
    /**
     * 内容
     */
    private ViewPager vpMain;
    private ImageView ivClose;

    // 采用三个布局
    private FileLayout mFileLayout;
    private PicLayout mPicLayout;

    /**
     * 文件adapter
     */
    private ResourceVpAdapter mResourceVpAdapter;

    /**
     * 起始位置
     */
    private int startPosition;
    /**
     * icon间距
     */
    private int iconDistance;

    /**
     * 当前的进度
     */
    private float nowProgress = 1.0f;

    /**
     * Built with argument 1 and shown as page 0, while mFileLayout is built with 0 and shown as
     * page 1; both are reloaded when a resource download succeeds.
     */
    private FileLayout mCourseFileLayout;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_tutor_layout;
    }

    @Override
    protected void initView() {
        // Starts the indicator at progress 1, under the files tab, so each setup matches the page
        // chosen in initListener whatever the earlier scrolling was.
        nowProgress = 1.0f;
        setDialogParam();
        findView();
        // findView must run first because initData reads the looked-up views, and initData must
        // come before initListener, which calls into the three layouts that initData creates.
        initData();
        initListener();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // On the download-success action both file pages reload their resources; the picture page
        // is not refreshed here.
        if (action.equals("notifi_doanload_resource_success")) {
            ZhLog.log("接收到下载资源成功，开始下载资源");
            if (mFileLayout != null) {
                mFileLayout.getAllResource();
            }
            if(mCourseFileLayout != null){
                mCourseFileLayout.getAllResource();
            }
        }
    }

    @Override
    protected void netWorkChange(boolean isNetConnect, int connectionType) {

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    private void findView() {
        mstvCourseFile = (MultiStatusTextView) mRootView.findViewById(R.id.mstv_course_file);
        mstvFile = (MultiStatusTextView) mRootView.findViewById(R.id.mstv_file);
        mstvPic = (MultiStatusTextView) mRootView.findViewById(R.id.mstv_pic);
        viewIndicator = mRootView.findViewById(R.id.view_indicator);
        vpMain = (ViewPager) mRootView.findViewById(R.id.vp_main);
        ivClose = (ImageView) mRootView.findViewById(R.id.iv_close);
    }

    /**
     * 设置dialog参数
     */
    public void setDialogParam() {
        // The root view fills the dialog, so a click that reaches it rather than a child view
        // closes the dialog; dismissAllowingStateLoss does not throw if the fragment state was
        // already saved.
        mRootView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initListener() {
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 清除item的选择监听
        mFileLayout.setFileLayoutListener(null);
        mPicLayout.setPicLayoutListener(null);
        mCourseFileLayout.setFileLayoutListener(null);

        mstvFile.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_FILE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvCourseFile.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_COURSE_FILE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvPic.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_PIC);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Switched before the page listener is added, so onPageSelected does not fire for this
        // first page; initData has already colored the tabs to match.
        vpMain.setCurrentItem(TAB_FILE);
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // position is the left page of the current scroll and positionOffset its fraction
            // toward the next one, so halfway from files to pictures gives progress 1.5 and the
            // indicator sits midway between those tabs.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 设置指示器位置
                setIndicatorLeft(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Color index 0 picks the first color set in initData, the menu text color, and
                // index 1 the dark gray, so the selected tab gets index 0; the indicator is
                // snapped to that tab's exact position.
                switch (position) {
                    case TAB_PIC:
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(0);
                        mstvCourseFile.setColorIndex(1);
                        setIndicatorLeft(2.0f);
                        break;
                    case TAB_FILE:
                        mstvFile.setColorIndex(0);
                        mstvPic.setColorIndex(1);
                        mstvCourseFile.setColorIndex(1);
                        setIndicatorLeft(1.0f);
                        break;
                    case TAB_COURSE_FILE:
                        mstvCourseFile.setColorIndex(0);
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(1);
                        setIndicatorLeft(0.0f);
                        break;
                }
                HLog.d("ResourceLayout", "onPageSelected: position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Each tab gets the same two-color array, which setColorIndex later indexes into.
        mstvFile.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xFF333333});
        mstvPic.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xFF333333});
        mstvCourseFile.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xFF333333});
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        // 为各个tabItem设置数据
        // 默认显示 文件
        mFileLayout = new FileLayout(0);
        mCourseFileLayout = new FileLayout(1);
        mPicLayout = new PicLayout();

        List<View> views = new ArrayList<>();
        // The order of these pages fixes the tab constants: course files is 0, files 1, pictures
        // 2.
        views.add(mCourseFileLayout.getContentView(getContext()));
        views.add(mFileLayout.getContentView(getContext()));
        views.add(mPicLayout.getContentView(getContext()));
        mResourceVpAdapter = new ResourceVpAdapter(views);

        // The files tab starts highlighted, matching the first page chosen in initListener.
        mstvCourseFile.setColorIndex(1);
        mstvFile.setColorIndex(0);
        mstvPic.setColorIndex(1);
        vpMain.setAdapter(mResourceVpAdapter);

        // Posted so it runs after layout, when widths and left positions have been measured; until
        // then startPosition and iconDistance are zero and any setIndicatorLeft call sets the
        // indicator's margin to 0.
        mstvFile.post(() -> {
            // 1.1 获取指示器宽度
            int indicatorViewWidth = viewIndicator.getWidth();
            // 1.2 获取各个tab的左边位置和宽度
            int courseFileTextViewLeft = mstvCourseFile.getLeft();
            int courseFileTextViewWidth = mstvCourseFile.getWidth();
            int fileTextViewLeft = mstvFile.getLeft();
            int fileTextViewWidth = mstvFile.getWidth();
            int picTextViewLeft = mstvPic.getLeft();
            int picTextViewWidth = mstvPic.getWidth();

            // 2. 起始位置 = 课程文件tab左边 + (tab宽度 - 指示器宽度) / 2
            startPosition = courseFileTextViewLeft + (courseFileTextViewWidth - indicatorViewWidth) / 2;
            // 3. 指示器移动的距离 = 图片tab居中位置 - 文件tab居中位置
            iconDistance = picTextViewLeft + (picTextViewWidth - indicatorViewWidth) / 2
                    - (fileTextViewLeft + (fileTextViewWidth - indicatorViewWidth) / 2);
            // With an indicator 40 wide and tabs 120 wide at lefts 100, 220 and 340, startPosition
            // is 100 + 40 = 140 and iconDistance is 380 - 260 = 120. Reapplying nowProgress, which
            // scrolling may have changed in the meantime, then puts progress 1 at 260, under the
            // files tab.
            setIndicatorLeft(nowProgress);
        });
    }

    /**
     * 设置指示器的位置
     *
     * @param progress 比例
     */
    private void setIndicatorLeft(float progress) {
        // Saved so the posted measurement in initData can reapply the latest position once real
        // sizes exist.
        this.nowProgress = progress;
        // The product is truncated toward zero, so with iconDistance 120 and progress 0.55 the
        // offset is 66 pixels.
        int leftMargin = startPosition + (int) (iconDistance * progress);
        // 1. 获取指示器布局参数
        ViewGroup.LayoutParams layoutParams = viewIndicator.getLayoutParams();
        // 2. 判断布局参数
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // 3. 设置左边距
            marginLayoutParams.setMargins(leftMargin, marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
        // Called even when the params are not margin params and no margin was changed.
        viewIndicator.setLayoutParams(layoutParams);
    }
}

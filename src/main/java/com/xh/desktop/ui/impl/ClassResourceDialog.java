/*
 * Full-screen dialog showing two pages, files and pictures, in a ViewPager with two tab labels and
 * a sliding indicator bar. initView wires a tap-to-dismiss root, finds the widgets, builds both
 * pages and then attaches listeners. The indicator's left margin is computed from a progress
 * value, where 0 is under the file tab and 1 under the picture tab; the start offset and travel
 * distance are measured once after layout. Message events reload the file page when a resource
 * download finishes and close the dialog when a task is created.
 */
package com.xh.desktop.ui.impl;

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
import com.xh.desktop.ui.impl.resourcelayout.FileLayout;
import com.xh.desktop.ui.impl.resourcelayout.PicLayout;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceVpAdapter;
import com.xh.smartclasstch.R;

import frame.view.MultiStatusTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassResourceDialog extends BaseDialogFragment {
    /**
     * Page indices; they must match the order in which initData adds the two page views.
     */
    private static final int TAB_FILE = 0;
    private static final int TAB_PIC = 1;

    private ImageView ivClose;
    private MultiStatusTextView mstvFile;
    private MultiStatusTextView mstvPic;
    private View viewIndicator;
    private ViewPager vpMain;

    // 添加的资源Layout的adapter
    private ResourceVpAdapter mResourceVpAdapter;
    // 文件Layout
    private FileLayout mFileLayout;
    // 图片Layout
    private PicLayout mPicLayout;

    // 移动距离：开始位置
    private int startPosition;
    // 移动距离：总距离
    private int iconDistance;
    // 当前移动距离
    private float nowProgress;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_layout;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        // findView must run before initData and initListener, since both use the widget fields it
        // fills.
        setDialogParam();
        findView();
        initData();
        initListener();
    }

    @Override
    public void onMsgEvent(String msgName, Object msgBody) {
        super.onMsgEvent(msgName, msgBody);
        // Only the file page is reloaded on a download notice; the picture page is left as it is.
        if (msgName.equals("notifi_doanload_resource_success")) {
            // 重新下载了新的资源，所以要刷新所有资源
            ZhLog.log("接收到下载资源成功，开始下载资源");
            if (mFileLayout != null) {
                mFileLayout.getAllResource();
            }
        } else if ("task_create_done_message".equals(msgName)) {
            //如果创建小黑板,关闭所有的弹框
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netWorkType) {

    }

    /**
     * 设置 dialog 的 Gravity
     *
     * @return
     */
    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogHeight() {
        // 这里可以用具体的数值，也可以用 ViewGroup.LayoutParams.MATCH_PARENT
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth() {
        // 这里可以用具体的数值，也可以用 ViewGroup.LayoutParams.MATCH_PARENT
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setDialogParam() {
        // The root fills the screen, so a tap on any area whose child does not handle the click
        // dismisses the dialog.
        mRootView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void findView() {
        mstvFile = mRootView.findViewById(R.id.mstv_file);
        mstvPic = mRootView.findViewById(R.id.mstv_pic);
        viewIndicator = mRootView.findViewById(R.id.view_indicator);
        vpMain = mRootView.findViewById(R.id.vp_main);
        ivClose = mRootView.findViewById(R.id.iv_close);
    }

    private void initListener() {
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mstvFile.setOnClickListener(v -> {
            // Switching the page by tapping a tab goes through the pager, so onPageSelected
            // updates the colours and indicator as it does for a swipe.
            vpMain.setCurrentItem(TAB_FILE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mstvPic.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_PIC);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 设置Indicator的位置
                setIndicatorLeft(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets colour index 0 (the resource colour) and the other gets
                // index 1; the indicator is snapped to the exact page.
                switch (position) {
                    case TAB_FILE:
                        mstvFile.setColorIndex(0);
                        mstvPic.setColorIndex(1);
                        setIndicatorLeft(TAB_FILE);
                        break;
                    case TAB_PIC:
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(0);
                        setIndicatorLeft(TAB_PIC);
                        break;
                    default:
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
        // Index 0 of each array is the resource colour and index 1 the literal value;
        // setColorIndex picks between them.
        mstvFile.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xff333333});
        mstvPic.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xff333333});
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        // 文件
        mFileLayout = new FileLayout();
        // 图片
        mPicLayout = new PicLayout();
        // viewpager 填入加入的layout
        List<View> viewList = new ArrayList<>();
        // File view first, picture view second, so pager positions equal TAB_FILE and TAB_PIC.
        viewList.add(mFileLayout.getContentView(getContext()));
        viewList.add(mPicLayout.getContentView(getContext()));
        mResourceVpAdapter = new ResourceVpAdapter(viewList);
        // Set by hand because the page listener is attached later, in initListener, and cannot set
        // the initial state.
        mstvFile.setColorIndex(0);
        mstvPic.setColorIndex(1);
        vpMain.setAdapter(mResourceVpAdapter);

        // 设置滑动条
        mstvFile.post(() -> {
            int indicatorWidth = viewIndicator.getWidth();
            int positionLeftFile = mstvFile.getLeft();
            int positionWithFile = mstvFile.getWidth();
            int positionLeftPic = mstvPic.getLeft();
            int positionWidthPic = mstvPic.getWidth();
            // 起始点坐标
            startPosition = positionLeftFile + (positionWithFile - indicatorWidth) / 2;
            // 移动距离：距离位移 = (目的点 - 起始点)
            iconDistance = (positionLeftPic + (positionWidthPic - indicatorWidth) / 2) - startPosition;
            // 设置indicator的移动
            setIndicatorLeft(nowProgress);
        });
    }

    /**
     * [0,1]
     *
     * @param progress
     */
    private void setIndicatorLeft(float progress) {
        nowProgress = progress;
        // The product is truncated to int; with start 180 and distance 200, progress 0.5 puts the
        // left margin at 280.
        int positionLeft = startPosition + ((int) (iconDistance * progress));
        ViewGroup.LayoutParams layoutParam = viewIndicator.getLayoutParams();
        // Only a MarginLayoutParams gets its left margin changed; any other type is set back
        // unchanged.
        if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(positionLeft, ((ViewGroup.MarginLayoutParams) layoutParam).topMargin, ((ViewGroup.MarginLayoutParams) layoutParam).rightMargin, ((ViewGroup.MarginLayoutParams) layoutParam).bottomMargin);
        }
        // Setting the params again is what makes the view lay out at the new margin.
        viewIndicator.setLayoutParams(layoutParam);
    }
}

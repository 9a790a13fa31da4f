/*
 * Shows a full-screen overlay with a bitmap under a handwriting view and a tool panel bound to
 * that view, and places a draggable fold layout beside a given point. show inflates and wires the
 * views and adds the overlay to the activity's content view at the HIGH_3 level. It then positions
 * the fold layout once layout has run, when its size is known. hide turns the tool gestures off
 * and detaches the overlay. getHandWritingView returns null until show has run.
 */
package com.xh.assistant.righttool;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xh.business_module.customview.DragFoldLayout;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.smartclasstch.R;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.ViewUtil;

public class SupplementLayout {
    Bitmap mBitmap;
    View content;
    ImageView mImageView;
    BaseActivity mActivity;
    private HandWritingView mHandWritingView;
    private SmartHandWritingToolView toolsView;
    private DragFoldLayout mDragFoldLayout;
    private LinearLayout llDragLayout;

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public SupplementLayout(BaseActivity activity, Bitmap bitmap) {
        this.mBitmap = bitmap;
        mActivity = activity;
    }

    /**
     * The fold layout's right edge is put at pos[0], and its vertical centre is aligned with the
     * centre of the span from pos[1] to pos[1] + height.
     */
    public void show(final int[] pos,final int height) {
        content = LayoutInflater.from(mActivity).inflate(R.layout.layout_supplement, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        content.setLayoutParams(layoutParams);
        initView();
        ViewUtil.addView((ViewGroup) mActivity.getContentView(), content, ViewUtil.ViewLevel.HIGH_3);
        // Posted so that it runs after layout, when getWidth and getHeight hold real sizes; the
        // cast requires the fold layout's parent to be a RelativeLayout, and the layout is made
        // visible only after it has been moved.
        mDragFoldLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  mDragFoldLayout.getLayoutParams();
                params.leftMargin = pos[0] - mDragFoldLayout.getWidth();
                params.topMargin = pos[1]  - getTempHeight(height,mDragFoldLayout.getHeight());
                mDragFoldLayout.setLayoutParams(params);
                HLog.d("SupplementLayout", " 坐标x： " + (pos[0]  - mDragFoldLayout.getWidth()) + " y: "  + pos[1] + " toolWidth: " + mDragFoldLayout.getWidth());
                mDragFoldLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Offset that centres the drag layout on the span: pos[1] 500, height 100 and dragHeight 300
     * give 150 - 50 = 100, so topMargin 400 and a centre of 550. It returns 0 when either height
     * is not positive, which leaves the top at pos[1].
     */
    private int getTempHeight(int height,int dragHeight){
        if(height <= 0 || dragHeight <= 0){
            return 0;
        }
        return dragHeight / 2 - height / 2;
    }

    private void initView() {
        mImageView = content.findViewById(R.id.iv_img);
        mHandWritingView = content.findViewById(R.id.handWritingView);
        mImageView.setImageBitmap(mBitmap);
        toolsView = content.findViewById(R.id.hand_supplement_tool);
        toolsView.setHandWritingView(mHandWritingView);
        // This id is resolved through the explain module's R class, not the app's.
        mDragFoldLayout = content.findViewById(com.xh.explain_module.R.id.drag_fold_layout);

        // The tools are reset first; the two-argument toggleSwitchGesture(true, false) runs only
        // when ScreenConfig does not report a big screen, while hide always uses the one-argument
        // form with false.
        toolsView.resetUI();
        if (!ScreenConfig.isBigScreen()) {
            toolsView.toggleSwitchGesture(true, false);
        }
    }

    /**
     * The null check covers hide before show; the overlay is detached whether or not the tools
     * exist.
     */
    public void hide() {
        if (toolsView != null) {
            toolsView.toggleSwitchGesture(false);
            toolsView.setVisibility(View.GONE);
        }
        ViewUtil.removeFromParent(content);
    }

}

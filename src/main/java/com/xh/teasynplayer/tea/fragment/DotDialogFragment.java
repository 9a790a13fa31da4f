/*
 * Shows a centered dialog with a title, an optional image, a main and a secondary text line, and
 * left, right and remove buttons. Callers configure it through the setters before its view is
 * built. initView looks up the views and wires the buttons, then initData copies the stored
 * strings and image id into them; initData runs nowhere else, so setter calls made later never
 * reach the screen. A button press reports CLICK_LEFT, CLICK_RIGHT or CLICK_REMOVE to the
 * registered IDotDialogCallback, dismisses the dialog and records the click with the Sensors Data
 * tracker.
 */
package com.xh.teasynplayer.tea.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

public class DotDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These codes are handed to IDotDialogCallback.onClick so the caller can tell which of the
     * three buttons closed the dialog.
     */
    public static final int CLICK_LEFT = 0; // 左边按钮点击
    public static final int CLICK_RIGHT = 1; // 右边按钮点击
    public static final int CLICK_REMOVE = 2; // 移除按钮点击
    private TextView tvTitle, tvContent, tvContentSub, tvLeft, tvRight, tvRemove;
    private ImageView ivContent;
    private String titleStr, contentStr, contentSubStr, leftStr, rightStr;
    /**
     * A resourceId of 0 or less leaves the layout's own image, and a width or height of 0 or less
     * selects the default size in getDialogWidth and getDialogHeight.
     */
    private int resourceId, width, height;
    private IDotDialogCallback iDotDialogCallback;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_dot_layout;
    }

    @Override
    protected void netWorkChange(boolean isConnect, int networkType) {
    }

    @Override
    protected int getDialogWidth() {
        // A width of 0 or less, the field's default, selects R.dimen.dp_328; a positive width goes
        // to Utils.getDimension in its place, so it is read the same way as that dimension id.
        return Utils.getDimension(width <= 0 ? R.dimen.dp_328 : width);
    }

    @Override
    protected int getDialogHeight() {
        // Same rule as the width: with height 0 or less, R.dimen.dp_275 is used.
        return Utils.getDimension(height <= 0 ? R.dimen.dp_275 : height);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        // findView must run first because initData writes into the view fields it assigns.
        findView();
        initData();
    }

    private void findView() {
        tvTitle = generateFindViewById(R.id.tv_title);
        ivContent = generateFindViewById(R.id.iv_content);
        tvContent = generateFindViewById(R.id.tv_content);
        tvContentSub = generateFindViewById(R.id.tv_content_sub);
        tvLeft = generateFindViewById(R.id.tv_left);
        tvRight = generateFindViewById(R.id.tv_right);
        tvRemove = generateFindViewById(R.id.tv_remove);
        // All three buttons share onClick, which tells them apart by view id. The key listener set
        // below returns true for KEYCODE_BACK, which consumes the back key so it cannot close the
        // dialog.
        tvLeft.setOnClickListener(this::onClick);
        tvRight.setOnClickListener(this::onClick);
        tvRemove.setOnClickListener(this::onClick);
        // 拦截返回键
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void initData() {
        // A null or empty string leaves the layout's default text; the same rule holds for the
        // left and right labels below.
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
        }
        // A failure to load the image is only logged, so the rest of initData still runs.
        if (resourceId > 0) {
            try {
                ivContent.setImageResource(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", e.getMessage());
            }
        }
        // INVISIBLE rather than GONE keeps the main line's space in the layout when it has no
        // text.
        if (!TextUtils.isEmpty(contentStr)) {
            tvContent.setText(contentStr);
            tvContent.setVisibility(View.VISIBLE);
            // The icon is cleared when the image is resouce_checked_y, but the secondary-text
            // block below runs afterwards and puts an icon back whenever contentSubStr is
            // non-empty.
            if (resourceId == R.drawable.resouce_checked_y) {
                tvContent.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tvContent.setVisibility(View.INVISIBLE);
        }
        // When a secondary line exists, the main line is greyed to color_cccccc and gets
        // preparation_resource_n at its left, sized to the drawable's intrinsic bounds; GONE
        // collapses the secondary line otherwise.
        if (!TextUtils.isEmpty(contentSubStr)) {
            tvContentSub.setText(contentSubStr);
            tvContentSub.setVisibility(View.VISIBLE);
            tvContentSub.setPadding(10, 0, 10, 0);
            tvContent.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_cccccc));
            Drawable mDrawableRight = ResourcesCompat.getDrawable(Utils.getContext().getResources(),
                    R.drawable.preparation_resource_n, null);
            tvContent.setCompoundDrawablesWithIntrinsicBounds(mDrawableRight, null, null, null);
        } else {
            tvContentSub.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftStr)) {
            tvLeft.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            tvRight.setText(rightStr);
        }
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getContentSubStr() {
        return contentSubStr;
    }

    public void setContentSubStr(String contentSubStr) {
        this.contentSubStr = contentSubStr;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public IDotDialogCallback getiDotDialogCallback() {
        return iDotDialogCallback;
    }

    public void setiDotDialogCallback(IDotDialogCallback iDotDialogCallback) {
        this.iDotDialogCallback = iDotDialogCallback;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            if (iDotDialogCallback != null) {
                iDotDialogCallback.onClick(CLICK_LEFT);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (v.getId() == R.id.tv_right) {
            if (iDotDialogCallback != null) {
                iDotDialogCallback.onClick(CLICK_RIGHT);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (v.getId() == R.id.tv_remove) {
            if (iDotDialogCallback != null) {
                iDotDialogCallback.onClick(CLICK_REMOVE);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    public interface IDotDialogCallback {
        public void onClick(int clickType);
    }

    @Override
    public void onDestroyView() {
        // Dropping the callback once the view is gone stops the fragment from holding the caller's
        // listener.
        super.onDestroyView();
        iDotDialogCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the bottom navigation every time the dialog resumes, through the helper from the
        // base class.
        mStatusBarHelper.hideBottomNav();
    }
}

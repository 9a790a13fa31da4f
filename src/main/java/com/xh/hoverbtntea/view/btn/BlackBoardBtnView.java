/*
 * Builds the floating blackboard button and its click popup. It supplies two icon views to the
 * animated base: the normal icon and the checked one. It also maps blackboard state callbacks to
 * button states and toggles a popup on click. `init` stores the item height before `super.init`,
 * then registers the click and status listeners; `clearAll` dismisses the popup and unregisters
 * that same status listener. The nested popup offers two actions, starting the blackboard and a
 * screenshot action, each routed by `isSimpleApp()`, `isUpClass()` and `isInteraction()`.
 */
package com.xh.hoverbtntea.view.btn;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.blackboard.tea.data.BlackChannelManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BlackBoardScreenShotManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;
import com.xh.simpledesktop.helper.ShadeLayoutManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;

/**
 * description: 黑板按钮
 */
public class BlackBoardBtnView extends BaseAnimView {

    /**
     * Item height read from dp_52 in `init` and returned by `getItemHeight`; it stays 0 until
     * `init` runs.
     */
    private int height;
    /**
     * Kept in a field so `clearAll` can remove the exact instance that `initListener` registered.
     */
    private OnIBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener;
    /**
     * Most recently created popup, checked so that a second click closes it instead of stacking
     * another one.
     */
    private BlackBoardClickPopup mBoardClickPopup;


    public BlackBoardBtnView(Context context) {
        super(context);
    }

    public BlackBoardBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackBoardBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        // Assigned before `super.init` so `getItemHeight` already returns this value, not 0, while
        // the base setup runs.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // Listeners are attached only after the base initialisation has finished.
        initListener();
    }

    @Override
    public void clearAll() {
        // Dismissed only when showing; the status listener is then removed so later state
        // callbacks no longer touch this view.
        if (mBoardClickPopup != null && mBoardClickPopup.isShowing()) {
            mBoardClickPopup.dismiss();
        }
        IBlackboardTeaManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        // `finalHeight` and `viewHeight` both come from dp_36; the layout params and image use
        // `finalHeight`, while `setSize` receives `viewHeight`.
        int finalHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView view = new KeepImageView(context);
        view.setSize(width, viewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, finalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(width, finalHeight));
        image.setImageResource(R.drawable.hoverbtn_icon_blackboard_normal);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(image);
        return view;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int finalHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView view = new KeepImageView(context);
        view.setSize(width, viewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, finalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(width, finalHeight));
        image.setImageResource(R.drawable.hoverbtn_icon_blackboard_checked);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(image);
        return view;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public boolean isValid() {
        // Requires permission 18 and the base check; `&&` short-circuits, so the base check is
        // skipped when the permission is absent.
        return AppPermissionManager.getInstance().hasPermission(18) &&
                super.isValid();
    }

    private void initListener() {
        setOnClickListener(v -> {
            // A click flagged as too quick is dropped, but the tracking call below still runs for
            // every click.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showBlackboardPopup();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // States 1 and 3 map to NORMAL and 2 maps to INVALID; any other code leaves the status
        // unchanged, yet `refreshBtn` still runs in every case.
        mBlackboardStatusListener = state -> {
            switch (state) {
                case 1:
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                    break;
                case 2:
                    setStatus(BaseBtnView.BtnStatus.INVALID, true);
                    break;
                case 3:
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                    break;
            }

            BtnPopupManager.getInstance().refreshBtn();
        };
        IBlackboardTeaManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
    }

    public void showBlackboardPopup() {
        // Toggle behaviour: a click while the popup is showing only dismisses it, otherwise a
        // fresh popup is built each time.
        if (mBoardClickPopup != null && mBoardClickPopup.isShowing()) {
            mBoardClickPopup.dismiss();
            return;
        }

        // The popup is tied to the app's current activity rather than to this view's context.
        mBoardClickPopup = new BlackBoardClickPopup(AppManager.getAppManager().currentActivity());
        mBoardClickPopup.show(this);
    }

    @Override
    public void forceClose(boolean optClose) {

    }

    @Override
    public String getDescribe() {
        return "黑板";
    }

    /**
     * Popup window placed beside the button, holding a start-blackboard action and a screenshot
     * action.
     */
    public static class BlackBoardClickPopup extends PopupWindow {

        private static final String TAG = "BlackBoardClickPopup";

        private View contentView;
        private TextView tvSkipBlackboard;
        private TextView tvSkipBlackboardWithImage;

        private int height;
        private int width;
        private int marginRight;
        private int shadowDistance;

        public BlackBoardClickPopup(Activity context) {

            // Width, height, margin and shadow sizes feed the offset arithmetic in `show`.
            width = (int) context.getResources().getDimension(R.dimen.dp_204);
            height = (int) context.getResources().getDimension(R.dimen.dp_76);
            marginRight = (int) context.getResources().getDimension(R.dimen.dp_8);
            shadowDistance = (int) context.getResources().getDimension(R.dimen.dp_9);
            contentView = LayoutInflater.from(context).inflate(R.layout.tea_hoverbtn_board_click_popup, null);
            setContentView(contentView);

            setWidth(width);
            // The window height wraps its content, so the `height` field is used only to centre
            // the popup in `show`, not to size it.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            findView();
            initListener();
        }

        public void show(View anchor) {
            // `showAsDropDown` aligns the popup's left edge with the anchor's left edge. The
            // negative offset shifts it left by its own width plus the margin, less the shadow.
            // With width 204, marginRight 8 and shadowDistance 9, xOffset = -(204+8-9) = -203.
            int xOffset = -(width + marginRight - shadowDistance);
            // The drop-down starts below the anchor. Going up by half the popup height and half
            // the anchor height centres the two vertically, and the shadow term shifts it a little
            // further. With height 76, anchor height 36 and shadow 9: -9-38-18 = -65.
            int yOffset = -shadowDistance - height / 2 - anchor.getHeight() / 2;
            showAsDropDown(anchor, xOffset, yOffset);
        }

        private void findView() {
            tvSkipBlackboard = contentView.findViewById(R.id.tv_skip_blackboard);
            View spaceBetweenSkip = contentView.findViewById(R.id.space_between_skip);
            tvSkipBlackboardWithImage = contentView.findViewById(R.id.tv_skip_blackboard_with_image);

            // Both expressions evaluate to the same value: GONE when `isSimpleApp()` is true,
            // VISIBLE otherwise. The spacer and the screenshot action are therefore hidden
            // together.
            int notSimpleVisible = RoleJudgmentHelper.getInstance().isSimpleApp() ? View.GONE : View.VISIBLE;
            int simpleVisible = !RoleJudgmentHelper.getInstance().isSimpleApp() ? View.VISIBLE : View.GONE;
            spaceBetweenSkip.setVisibility(notSimpleVisible);
            tvSkipBlackboardWithImage.setVisibility(simpleVisible);
        }

        private void initListener() {
            // When `isSimpleApp()` is false, or class is not in progress, the blackboard starts
            // directly. When it is true and class is in progress, a toast is shown if interaction
            // is on; otherwise a start message goes through `BlackChannelManager`.
            tvSkipBlackboard.setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        if (UpClassStateHelper.isUpClass()) {
                            if (ShadeLayoutManager.getInstance().isInteraction()) {
                                ToastUtils.showShortSafe("小屏互动开启中!");
                            } else {
                                BlackChannelManager.INSTANCE.sendStartBlackBoardMsgToTea("");
                            }
                        } else {
                            IBlackboardTeaManager.getInstance().start("");
                        }
                    } else {
                        IBlackboardTeaManager.getInstance().start("");
                    }
                    // Every accepted click closes the popup, including the branch that only shows
                    // the toast.
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Mirrors the branching above. `onScreenShotClick` receives false only when
            // `isSimpleApp()` is true, class is in progress and interaction is off, and true in
            // the other started cases.
            tvSkipBlackboardWithImage.setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        if (UpClassStateHelper.isUpClass()) {
                            if (ShadeLayoutManager.getInstance().isInteraction()) {
                                ToastUtils.showShortSafe("小屏互动开启中!");
                            } else {
                                BlackBoardScreenShotManager.INSTANCE.onScreenShotClick(false);
                            }
                        } else {
                            BlackBoardScreenShotManager.INSTANCE.onScreenShotClick(true);
                        }
                    } else {
                        BlackBoardScreenShotManager.INSTANCE.onScreenShotClick(true);
                    }
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}

/*
 * Builds the top-bar popup menu that offers ending class, optionally ending class and exiting, and
 * in linked classes a microphone toggle and a quit-union row. The constructor inflates the layout,
 * looks up the rows, sets which rows are visible, then wires their click handlers. Each handler
 * drops rapid repeat taps and forwards one of the CLICK_* codes to the listener. Ending class or
 * quitting is refused with a warning dialog while BtnPopupManager reports a button still in
 * progress. The popup closes after any accepted tap, and it also closes on the activity's back
 * press.
 */
package com.xh.hoverbtntea.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.smartclasstch.R;

public class TopClickYktPopup extends PopupWindow {
    private static final String TAG = "TopClickYktPopup";

    /**
     * Codes passed to onItemClick: the microphone row sends 2 when isShowOpenMicrophone is true
     * and 1 otherwise, the two class-over rows send 3 and 4, and the quit row sends 5.
     */
    public static final int CLICK_CLOSE_MICROPHONE = 1;
    public static final int CLICK_OPEN_MICROPHONE = 2;
    public static final int CLICK_SIGN = 3;
    public static final int CLICK_SIGN_AND_EXIT = 4;
    public static final int CLICK_QUIT_UNION = 5;
    private boolean isShowOpenMicrophone;
    private boolean isNoTeaLink;
    private View contentView;
    private int width;
    private int height;
    private int shadowDistance;
    private TextView tvClassOver;
    private View viewLine;
    private TextView tvClassOverAndExit;
    private View breakLine;
    private LinearLayout llMicrophone;
    private ImageView ivMicrophone;
    private TextView tvMicrophone;
    /**
     * Evaluated in the field initializer, before the constructor body runs, so it is already set
     * when the height is chosen and when the second class-over row is shown or hidden.
     */
    private boolean isXiWoPlat = ScreenConfig.isShowWxQrCode();
    /**
     * Uses the listener interface declared in TopClickPopup; it may be null, so every handler
     * checks it before calling.
     */
    private TopClickPopup.OnTopClickListener onTopClickListener;
    private int marginRight;
    /**
     * Holds at most one warning dialog: showMsgDialog dismisses and replaces it, and clearAll
     * dismisses it and drops the reference.
     */
    private MsgDialog mMsgDialog;
    private TextView quitUnion;
    private View breakLineOne;

    public interface OnTopClickListener{
        void onItemClick(int clickType);
    }


    public TopClickYktPopup(BaseActivity context, boolean isShowOpenMicrophone, boolean isNoTeaLink) {
        width = (int) context.getResources().getDimension(R.dimen.dp_204);
        height = isXiWoPlat ?
                (int) context.getResources().getDimension(R.dimen.dp_153) :
                (int) context.getResources().getDimension(R.dimen.dp_76);
        marginRight = (int) context.getResources().getDimension(R.dimen.dp_8);
        shadowDistance = (int) context.getResources().getDimension(R.dimen.dp_9);
        this.isShowOpenMicrophone = isShowOpenMicrophone;
        this.isNoTeaLink = isNoTeaLink;
        contentView = LayoutInflater.from(context).inflate(R.layout.tea_hoverbtn_ykt_top_click_popup, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        // findView must run before the visibility block, initView and initListener, because all
        // three use the views it looks up.
        findView();

        if (isXiWoPlat){
            viewLine.setVisibility(View.VISIBLE);
            tvClassOverAndExit.setVisibility(View.VISIBLE);
        }else {
            viewLine.setVisibility(View.GONE);
            tvClassOverAndExit.setVisibility(View.GONE);
        }

        initView();
        initListener();



        //阻断返回，关闭弹窗
        context.addBackInterpolator(() -> {
            if (isShowing()) {
                dismiss();
                return true;
            }
            return false;
        });
    }


    /**
     * Shows the popup to the left of the anchor, overlapping by the shadow size. For example, if
     * width resolves to 204 px, marginRight to 8 and shadowDistance to 9, an anchor at (1000, 300)
     * gives x = 1000-204-8+9 = 797 and y = 291.
     */
    public void show(View view){
        // The parent window comes from the current activity, not from the constructor's context.
        View rootView = AppManager.getAppManager().currentActivity().getContentView();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        showAtLocation(rootView, Gravity.TOP | Gravity.START,
                location[0] - width - marginRight + shadowDistance,
                location[1] - shadowDistance);
    }

    public void clearAll(){
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        mMsgDialog = null;
    }

    private void findView() {
        tvClassOver = contentView.findViewById(R.id.tv_class_over);
        viewLine = contentView.findViewById(R.id.view_line);
        tvClassOverAndExit = contentView.findViewById(R.id.tv_class_over_and_exit);
        breakLine = contentView.findViewById(R.id.break_line);
        llMicrophone = contentView.findViewById(R.id.ll_microphone);
        ivMicrophone = contentView.findViewById(R.id.iv_microphone);
        tvMicrophone = contentView.findViewById(R.id.tv_microphone);
        breakLineOne = contentView.findViewById(R.id.break_line_1);
        quitUnion = contentView.findViewById(R.id.tv_quit_union);
    }

    /**
     * Sets the microphone label and icon from isShowOpenMicrophone. The four link-class rows are
     * shown only when all four conditions hold; this method never hides them, so otherwise they
     * keep the layout's own visibility.
     */
    private void initView(){
        if (isShowOpenMicrophone){
            ivMicrophone.setImageResource(R.drawable.hoverbtn_popup_ic_microphone_opened);
            tvMicrophone.setText("打开话筒");
        }else {
            ivMicrophone.setImageResource(R.drawable.hoverbtn_popup_ic_microphone_closed);
            tvMicrophone.setText("关闭话筒");
        }

        boolean presenter = RoleJudgmentHelper.getInstance().isPresenter();
        boolean linkClass = ClassRoomConfig.getInstance().isLinkClass();
        boolean simpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
        HLog.d(TAG, "状态 presenter： " + presenter + " linkClass: " + linkClass +
                "  simpleApp: " + simpleApp + " isNoTeaLink : " +isNoTeaLink);
        if (linkClass && presenter && !simpleApp &&!isNoTeaLink){
            breakLine.setVisibility(View.VISIBLE);
            llMicrophone.setVisibility(View.VISIBLE);
            breakLineOne.setVisibility(View.VISIBLE);
            quitUnion.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {

        llMicrophone.setOnClickListener(v -> {
            // interceptQuickClickEvent returns true for a tap that should be dropped, and then
            // neither the listener call nor dismiss runs. The tracking call below runs for every
            // tap.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (onTopClickListener != null) {
                    onTopClickListener.onItemClick(isShowOpenMicrophone ?
                            CLICK_OPEN_MICROPHONE : CLICK_CLOSE_MICROPHONE);
                }
                dismiss();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        quitUnion.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // A non-null view means some button's activity is still running, so a "请先关闭…"
                // warning replaces the CLICK_QUIT_UNION callback. The popup is dismissed in both
                // cases.
                BaseBtnView view = BtnPopupManager.getInstance().getDoingBtnView();
                if (view != null) {
                    showMsgDialog("请先关闭" + view.getDescribe() + "！");
                } else {
                    if (onTopClickListener != null) {
                        onTopClickListener.onItemClick(CLICK_QUIT_UNION);
                    }
                }
                dismiss();
            }
        });

        tvClassOver.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                BaseBtnView view = BtnPopupManager.getInstance().getDoingBtnView();
                if (view != null){
                    showMsgDialog("请先关闭" + view.getDescribe() + "！");
                }else {
                    if (onTopClickListener != null) {
                        onTopClickListener.onItemClick(CLICK_SIGN);
                    }
                }
                dismiss();
            }


            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvClassOverAndExit.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                BaseBtnView view = BtnPopupManager.getInstance().getDoingBtnView();
                if (view != null){
                    showMsgDialog("请先关闭" + view.getDescribe() + "！");
                }else {
                    if (onTopClickListener != null) {
                        onTopClickListener.onItemClick(CLICK_SIGN_AND_EXIT);
                    }
                }
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Dismisses any previous warning first so only one is on screen, then builds the new dialog on
     * the current activity.
     */
    private void showMsgDialog(String msg) {
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        mMsgDialog = new MsgDialog(AppManager.getAppManager().currentActivity());
        mMsgDialog.setTitle(msg);
        mMsgDialog.toShow();
    }

    public void setOnTopClickListener(TopClickPopup.OnTopClickListener onTopClickListener){
        this.onTopClickListener = onTopClickListener;
    }

    public void clearOnTopClickListener() {
        this.onTopClickListener = null;
    }
}

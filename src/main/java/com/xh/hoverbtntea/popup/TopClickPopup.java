/*
 * Builds a popup menu from a layout, fixes its width and sets up its items from two flags taken at
 * construction. The microphone item's icon, text and click code follow isShowOpenMicrophone, and
 * the end-class item and its divider show only when canSign is true. Every item click goes through
 * onItem, which filters rapid repeat clicks, reports the code to the listener set with
 * setOnTopClickListener and closes the menu. show places the menu on screen next to an anchor
 * view.
 */
package com.xh.hoverbtntea.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.smartclasstch.R;

/**
 * Menu beside the top bar of the floating panel: microphone on/off, end class (sign) and break
 * (eye care). Each choice reaches the listener as one of the CLICK_* codes.
 */
public class TopClickPopup extends PopupWindow {

    public static final int CLICK_CLOSE_MICROPHONE = 1;
    public static final int CLICK_OPEN_MICROPHONE = 2;
    public static final int CLICK_SIGN = 3;
    public static final int CLICK_BREAK = 4;

    private final boolean isShowOpenMicrophone;
    private final int width;
    private final int marginRight;
    private final int shadowDistance;
    private final View contentView;
    private OnTopClickListener onTopClickListener;

    public interface OnTopClickListener {
        void onItemClick(int clickType);
    }

    /**
     * @param isShowOpenMicrophone the microphone is closed, so the item offers to open it
     * @param canSign              ending the class is allowed now (not while playing or calling)
     */
    public TopClickPopup(Activity context, boolean isShowOpenMicrophone, boolean canSign) {
        this.isShowOpenMicrophone = isShowOpenMicrophone;
        // getDimension gives pixels for the current density; the cast drops the fraction.
        width = (int) context.getResources().getDimension(R.dimen.dp_204);
        marginRight = (int) context.getResources().getDimension(R.dimen.dp_8);
        shadowDistance = (int) context.getResources().getDimension(R.dimen.dp_9);
        contentView = LayoutInflater.from(context).inflate(R.layout.tea_hoverbtn_top_click_popup, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        ImageView ivMicrophone = contentView.findViewById(R.id.iv_top_click_microphone);
        TextView tvMicrophone = contentView.findViewById(R.id.tv_top_click_microphone);
        ivMicrophone.setImageResource(isShowOpenMicrophone
                ? R.drawable.hoverbtn_popup_ic_microphone_opened : R.drawable.hoverbtn_popup_ic_microphone_closed);
        tvMicrophone.setText(isShowOpenMicrophone ? "打开话筒" : "关闭话筒");
        View tvSign = contentView.findViewById(R.id.tv_top_click_sign);
        tvSign.setVisibility(canSign ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.line_top_click_sign).setVisibility(canSign ? View.VISIBLE : View.GONE);

        contentView.findViewById(R.id.ll_top_click_microphone).setOnClickListener(v -> onItem(v,
                this.isShowOpenMicrophone ? CLICK_OPEN_MICROPHONE : CLICK_CLOSE_MICROPHONE, false));
        tvSign.setOnClickListener(v -> onItem(v, CLICK_SIGN, true));
        contentView.findViewById(R.id.tv_top_click_break).setOnClickListener(v -> onItem(v, CLICK_BREAK, false));
    }

    /**
     * Ending the class is refused while a class tool still runs.
     */
    private void onItem(View v, int clickType, boolean needNoToolDoing) {
        // A click that the quick-click check intercepts does nothing and leaves the menu open; the
        // click is still tracked below.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            BaseBtnView doing = needNoToolDoing ? BtnPopupManager.getInstance().getDoingBtnView() : null;
            // Only the end-class item looks up the running tool. If one exists, a toast names it
            // and the listener is not called, but the menu still closes.
            if (doing != null) {
                ToastUtils.showShortSafe("请先关闭" + doing.getDescribe() + "！");
            } else if (onTopClickListener != null) {
                onTopClickListener.onItemClick(clickType);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the menu to the left of the anchor, at its top.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x = anchor left - menu width - right margin + shadow. For example, an anchor at x 1000
        // with width 408, margin 16 and shadow 18 px gives 594, so the right edge lands at 1002. y
        // is the anchor's top raised by the shadow.
        showAtLocation(anchor.getRootView(), Gravity.TOP | Gravity.START,
                location[0] - width - marginRight + shadowDistance,
                location[1] - shadowDistance);
    }

    public void setOnTopClickListener(OnTopClickListener onTopClickListener) {
        this.onTopClickListener = onTopClickListener;
    }
}

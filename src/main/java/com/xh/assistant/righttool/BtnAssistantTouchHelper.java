/*
 * Lets the user drag a content view up and down by a separate handle, and sizes and pins that view
 * against the right edge of the screen. The touch listener on dragView turns each move into a
 * clamped top margin through setMarginTop. setSizeInfo(boolean) picks one of two heights and then
 * either centres the view or keeps the last dragged top, depending on whether hasTouch recorded a
 * move. contentTop is the shared state: both setters write it, and setSizeInfo reads it back after
 * a drag. clearAll resets hasTouch so that the next sizing centres the view again.
 */
package com.xh.assistant.righttool;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.log.HLog;
import com.xh.smartclasstch.R;

import frame.utils.ScreenUtil;

public class BtnAssistantTouchHelper {

    private final String TAG = "wwz";
    private View contentView;
    private int contentTop;
    private FrameLayout dragView;
    private AssistantToolLayout assistantToolLayout;
    private boolean hasTouch;
    private int minTop;
    private int screenHeight;
    private int screenWidth;
    private int shadowTop;
    private float downX;
    private float downY;
    /**
     * Content view's top at ACTION_DOWN; each move adds the total finger displacement since the
     * down event to it, so the drag follows the finger and does not pile up per-event deltas.
     */
    private int downLastY;

    private boolean isClickValid;
    /**
     * Pixel threshold on either axis; once the finger strays further than this from the down
     * point, the gesture stops counting as a click until the next ACTION_DOWN.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private int width;
    private int heightOpenAll;
    private int heightOPen;
    private int marginTop;
    private int curTop;

    public BtnAssistantTouchHelper(Activity activity, AssistantToolLayout assistantToolLayout, View contentView, FrameLayout dragView) {
        this.assistantToolLayout = assistantToolLayout;
        this.contentView = contentView;
        this.dragView = dragView;
        initConfig(activity);
        initListener();
    }

    /**
     * Largest top margin allowed while dragging, 200 pixels above the content height read at
     * construction; e.g. screenHeight 1080 gives 880.
     */
    private int getMaxTop() {
        return screenHeight - 200;
    }

    private void initListener() {
        dragView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Returns true for every action, including ACTION_DOWN, so the handle keeps receiving the MOVE
     * and UP events of the gesture.
     */
    private View.OnTouchListener mOnTouchListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isClickValid = true;
                downX = event.getRawX();
                downY = event.getRawY();
                downLastY = contentView.getTop();
                Log.d(TAG, "ACTION_DOWN: " + "downX: " + downX + " downY: " + downY
                    + " downLastY: " + downLastY);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Set on any move, even one within the click threshold, so a later
                // setSizeInfo(boolean) keeps the dragged position instead of centring.
                hasTouch = true;
                int changeX = (int) (event.getRawX() - downX);
                int changeY = (int) (event.getRawY() - downY);
                Log.d(TAG, "ACTION_MOVE: " + "changeX: " + changeX + " changeY: " + changeY);
                if (isClickValid) {
                    if (Math.abs(changeX) > CLICK_MIX_DISTANCE || Math.abs(changeY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }
                }

                // minTop is applied first, then maxTop. Example with screenHeight 1080: downLastY
                // 300 and changeY -400 give -100, raised to minTop; changeY +700 gives 1000,
                // lowered to 880.
                int top = Math.max(downLastY + changeY, minTop);
                int maxTop = getMaxTop();
                top = Math.min(top, maxTop);
                Log.d(TAG, "ACTION_MOVE: " + "maxTop: " + maxTop + " top: " + top);
                setMarginTop(top);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // UP and CANCEL are handled alike, so a cancelled gesture that stayed within the
                // threshold also counts as a click.
                if(isClickValid){
                    onClick();
                }
                break;
            }
        }
        return true;
    };

    private void onClick() {
    }

    /**
     * Dimensions are converted to pixels and truncated by the int casts; the screen sizes are read
     * once here, so later size changes are not picked up.
     */
    private void initConfig(Activity activity) {
        minTop = (int) (activity.getResources().getDimension(R.dimen.dp_61));
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        shadowTop = (int) (activity.getResources().getDimension(R.dimen.dp_20));

        width = (int) (activity.getResources().getDimension(R.dimen.dp_60));
        heightOpenAll = (int) (activity.getResources().getDimension(R.dimen.dp_289));
        heightOPen = (int) (activity.getResources().getDimension(R.dimen.dp_240));
        marginTop = (int) (activity.getResources().getDimension(R.dimen.dp_61));
    }

    public boolean isHasTouch() {
        return hasTouch;
    }

    public void clearAll() {
        hasTouch = false;
    }

    /**
     * isOpen selects heightOpenAll, otherwise heightOPen; width and left position stay the same
     * for both.
     */
    public void setSizeInfo(boolean isOpen){
        int tempHeight = isOpen? heightOpenAll: heightOPen;

        if(!isHasTouch()){
            // Centres the view vertically but not above marginTop; e.g. screenHeight 1080 and
            // height 289 give (1080 - 289) / 2 = 395, which is kept.
            curTop = (screenHeight - tempHeight) / 2;
            curTop = Math.max(curTop, marginTop);
        }else {
            curTop = contentTop;
        }
        // This local shadows the field. It pulls the view up so its bottom stays within
        // screenHeight: curTop 900 with height 289 on 1080 gives 1189 > 1080, so 791. There is no
        // lower clamp here, so a height above screenHeight yields a negative top.
        int marginTop = curTop + tempHeight > screenHeight?screenHeight - tempHeight:curTop;
        HLog.d(TAG, "tempHeight: " + tempHeight + "  marginTop: " + marginTop
                + " curTop: " + curTop + " contentTop: " + contentTop);
        HLog.d(TAG, "width: " + width + "  marginTop: " + marginTop + " screenWidth222 : " + screenWidth);

        // A left margin of screenWidth - width puts the view's right edge at the right edge of the
        // screen.
        setSizeInfo(width
                ,tempHeight
                , screenWidth - width, marginTop);
    }

    /**
     * A width or height of -1 leaves that dimension as it is; right and bottom margins are reset
     * to 0. contentTop is recorded even when the params are not MarginLayoutParams.
     */
    private void setSizeInfo(final int width,
                             final int height,
                             final int marginLeft,
                             final int marginTop) {
        contentTop = marginTop;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            if (width != -1) {
                marginLayoutParams.width = width;
            }
            if (height != -1) {
                marginLayoutParams.height = height;
            }

            marginLayoutParams.setMargins(marginLeft, marginTop, 0, 0);
            contentView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Keeps the current left margin, replaces the top and zeroes right and bottom; contentTop is
     * stored first so that setSizeInfo(boolean) can reuse the dragged top.
     */
    public void setMarginTop(int marginTop) {
        contentTop = marginTop;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            p.setMargins(p.leftMargin, marginTop, 0, 0);
            contentView.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Detects the soft keyboard opening and closing by watching the visible height of an activity's
 * window. The constructor registers a global layout listener on the decor view that compares each
 * new visible height with a stored baseline. It then calls keyBoardShow or keyBoardHide on the
 * listener set through setOnSoftKeyBoardChangeListener. setListener does the whole setup in one
 * call.
 */
package com.xh.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyBoardListenerUtil {

    private View rootView;//活动的根View
    /**
     * Baseline for comparisons; 0 means not yet measured, so the next layout pass only records a
     * height and reports nothing.
     */
    private int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;//内部接口回调

    public KeyBoardListenerUtil(Activity activity){
        //获取activity的根View
        rootView = activity.getWindow().getDecorView();
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            System.out.println("" + visibleHeight);
            //第一次显示时，初始化根视图显示高度
            if (rootViewVisibleHeight == 0){
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight){
                return;
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200){
                if (onSoftKeyBoardChangeListener != null){
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200){
                if (onSoftKeyBoardChangeListener != null){
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
        });
    }

    /**
     * 设置键盘动作监听事件
     *
     */
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * Setting 0 makes the next layout pass take a fresh baseline without firing a callback.
     */
    public void setRootViewVisibleHeight(int height) {
        rootViewVisibleHeight = height;
    }

    /**
     * 键盘监听事件
     *
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        // The caller keeps no reference; the instance stays reachable through the layout listener
        // it registered on the decor view.
        KeyBoardListenerUtil keyBoardPop = new KeyBoardListenerUtil(activity);
        keyBoardPop.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }

    public interface OnSoftKeyBoardChangeListener{
        public void keyBoardShow(int height);
        public void keyBoardHide(int height);
    }
}

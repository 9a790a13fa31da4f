/*
 * Base fragment for synchronous-class pages that declares hooks with empty defaults for subclasses
 * to override. The hooks cover handwriting views, scoring, sending and restoring page answers,
 * caching replies and clearing strokes. Only restorePageAnswerInfo does work by default: it logs
 * and resets RestoreStrokesManager.
 */
package com.xh.synchronous.base;

import android.util.Log;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.common.base.BaseFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

public abstract class BaseSynFragment<V,T extends XhBasePresenter<V>> extends BaseFragment<V,T> {

    private static final String TAG = "BaseSynFragment";

    /**
     * Returns null by default, so callers must handle a null list.
     */
    public List< ? extends HandWritingView> getHandWritingViewList() {
        return null;
    }

    public void sendScaleSize(String object) {

    }

    /**
     * Defaults to false, meaning the scratch area is treated as empty unless a subclass says
     * otherwise.
     */
    public boolean getScratchHandWritingIsNotEmpty() {
        return false;
    }

    public void setFinalScoreText(int score, boolean pageOver) {

    }

    public void clearAllStrokes() {

    }

    public void sendPageAnswerInfo(String string) {

    }

    public void sendPageAnswerInfo(String string, Boolean pageOver) {

    }

    public void saveLocalReplyCache(boolean isDraw, int studentport) {

    }


    public void querySingleStudentAnswer(int currentPosition) {

    }

    /**
     * A subclass that overrides this without calling super skips the RestoreStrokesManager reset.
     */
    public void restorePageAnswerInfo(ChannelPageInfoBean bean) {
        Log.d(TAG, "同步: 学生刚上线，然后接收到了老师发来的所有信息");

        RestoreStrokesManager.getInstance().resetLastMa();


    }

    public void clearHandwritingMark() {

    }


    public void bindingToToggleView(boolean isShow, GestureFrameLayout gestureFrameLayout, List<? extends HandWritingView> handWritingViewList) {

    }
}

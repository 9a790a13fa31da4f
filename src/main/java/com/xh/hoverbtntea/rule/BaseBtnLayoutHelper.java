/*
 * Gives a button-layout helper that has a no-op default for every hook. Subclasses override only
 * the button rules they support, and anything not overridden has no effect.
 */
package com.xh.hoverbtntea.rule;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.view.base.BaseBtnView;

public abstract class BaseBtnLayoutHelper {
    /**
     * Both arguments are ignored here; a subclass receives them through its own constructor.
     */
    public BaseBtnLayoutHelper(Context context, BtnLayout btnLayout) {
    }


    /**
     * 设置是否上课中
     */
    public void setIsClassDoing(boolean isDoing) {

    }

    /**
     * 设置是否同步排课
     */
    public void setIsSync(BtnLayout btnLayout, boolean isSync) {

    }

    /**
     * 设置是否可以连麦
     */
    public void setLinkClassRule(boolean isSync) {

    }

    /**
     * 设置学生列表显示状态
     *
     * @param isCloud 是否是云端空间
     */
    public void setStudentListViewStatus(boolean isShow, boolean isCloud) {

    }

    //重置所有按钮显示
    public void setRestAllBtn() {

    }

    //切换身体展示与隐藏
    public void setShowBody(boolean isShowBody) {

    }

    //设置所有按钮是否可用
    public void setAllBtnEnable(boolean enable) {

    }

    //设置上课状态
    public void setStudying(boolean isStudying) {

    }

    //设置是否是作答模式
    public void setAnswerMode(boolean isAnswerMode) {

    }

    //设置互动课堂准备中按钮状态
    public void setPrePareViewStatus(BtnLayout btnLayout, boolean isPrepareOpen) {

    }

    //获取正在进行的按钮view
    public BaseBtnView getDoingBtnView() {
        // The default null means no button is in progress, which lets popup actions such as ending
        // class go ahead.
        return null;
    }

    public void clearAll() {

    }
}

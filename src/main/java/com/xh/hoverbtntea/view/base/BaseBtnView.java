/*
 * Defines the contract every hover button implements: status, validity, progress value, corner
 * shape and dot-listener hooks. Each instance owns its own OnBtnStatusHelper. doBtnStatus,
 * addBtnStatusListener and removeBtnStatusListener all go through that helper, so status
 * notifications stay per button. The studying and other-button hooks, and the top margin, have
 * no-op or zero defaults for subclasses to override.
 */
package com.xh.hoverbtntea.view.base;

import android.content.Context;
import android.util.AttributeSet;

import frame.view.alpha.AlphaSelfRelativeLayout;

public abstract class BaseBtnView extends AlphaSelfRelativeLayout {


    /**
     * One helper per button; listeners added here are notified only of this button's status
     * changes.
     */
    private OnBtnStatusHelper mBtnStatusHelper = new OnBtnStatusHelper();



    public abstract void init(Context context);

    public abstract int getItemHeight(Context context);

    public abstract void clearAll();

    public abstract void setShowArray(int type, boolean show);

    public abstract void setIsLast(boolean is);

    public abstract void setStatus(BtnStatus status, boolean change);

    public abstract BtnStatus getStatus();

    public abstract void setNum(int num);

    public abstract boolean isDoing();

    public abstract boolean isValid();

    public abstract void setEnable(boolean enable);

    public abstract void forceClose(boolean close);

    public abstract void setValue(float value);

    public abstract String getDescribe();

    public abstract void addAutoSynDotStatusListener();

    public abstract void removeAutoSynDotStatusListener();

    /**
     * 预留接口
     */
    public void addOnStudyingStatusListener(OnStudyingStatusListener listener) {

    }

    public void addOtherBtnStatusListener(OnOtherBtnStatusListener listener) {

    }

    public abstract void addBtnBeforeStatusListener(OnBtnBeforeStatusListener listener);

    public interface OnBtnBeforeStatusListener {
        void onBeforeStatus(boolean before);
    }

    /**
     * Default top margin is 0; subclasses that need spacing override it.
     */
    public int getMarginTop(Context context) {
        return 0;
    }

    public BaseBtnView(Context context) {
        super(context);
    }

    public BaseBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum BtnStatus {
        /**
         * Each status carries an integer code; the codes used are -1, 1, 2, 3, 4 and 7.
         */
        INVALID(-1), NORMAL(1), HIDE(2), CLOSE(3), CLOSE_WITH_MATERIAL(4), HIDE_WITH_MATERIAL(7);

        int value;

        BtnStatus(int value) {
            this.value = value;
        }

        /**
         * Package-private, so only code in this package can read the numeric code.
         */
        int getValue() {
            return value;
        }
    }

    public void doBtnStatus(BtnStatus status) {
        // Passes this button along so the helper's listeners know which button changed.
        mBtnStatusHelper.doBtnStatus(status, this);
    }

    public void addBtnStatusListener(OnBtnStatusHelper.OnBtnStatusListener listener) {
        mBtnStatusHelper.addBtnStatusListener(listener);
    }

    public void removeBtnStatusListener(OnBtnStatusHelper.OnBtnStatusListener listener) {
        mBtnStatusHelper.removeBtnStatusListener(listener);
    }

    public interface OnStudyingStatusListener {
        boolean isStudying();
    }

    public interface OnOtherBtnStatusListener {
        boolean isOtherBtnOpen();
    }


}

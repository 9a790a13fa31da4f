package com.xh.stu.weiget;

import android.view.Gravity;

import com.xh.common.base.BaseDialogFragment;
import com.xh.smartclasstch.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks whether the students may see the answers while a paper is reviewed; the choice goes to
 * the confirm callback (the caller dismisses the dialog).
 */
public class PaperReviewAnswerVisibleDialog extends BaseDialogFragment {

    private Function1<Boolean, Unit> confirmCallBack;

    public void setConfirmCallBack(Function1<Boolean, Unit> confirmCallBack) {
        this.confirmCallBack = confirmCallBack;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.paper_review_answer_visible_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        generateFindViewById(R.id.paper_review_answer_visible).setOnClickListener(v -> choose(true));
        generateFindViewById(R.id.paper_review_answer_hidden).setOnClickListener(v -> choose(false));
    }

    private void choose(boolean visible) {
        if (confirmCallBack != null) {
            confirmCallBack.invoke(visible);
        } else {
            dismissAllowingStateLoss();
        }
    }
}

/*
 * MVP fragment base. The presenter is built and attached when the view is created and is detached
 * in onDestroy, after onMyDestroy. Resume, pause, hide and pager-hint changes all go through
 * checkVisible, which merges them into one visibility flag. That flag reports only real changes.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * MVP fragment base. On view creation: inflate layoutId() into mRootView, create the presenter and
 * attach this view, getBundleData(), initView(). Receives ContextMessage messages in onMsgEvent
 * while its view exists, and reports visibility changes to onFragmentVisibleChange.
 */
public abstract class BaseFragment<V, P extends XhBasePresenter<V>> extends Fragment {

    /**
     * Null when initPresenter returns null, so every use here checks it.
     */
    protected P presenter;
    protected View mRootView;
    /**
     * Last visibility reported; it starts false, so the first visible check reports true.
     */
    private boolean mVisible;

    private final ContextMessage.IMessageListener mMessageListener = this::onMsgEvent;

    protected abstract int layoutId();

    public abstract P initPresenter();

    protected void getBundleData() {
    }

    protected void initView() {
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId(), container, false);
        presenter = initPresenter();
        if (presenter != null) {
            // The cast is unchecked: the subclass itself must implement V, since nothing checks it
            // here.
            presenter.attach((V) this);
        }
        getBundleData();
        initView();
        ContextMessage.addMessageListener(mMessageListener);
        return mRootView;
    }

    public void onMsgEvent(String action, Object data) {
    }

    /**
     * Called when the fragment becomes visible to the user (resumed, not hidden, user-visible in a
     * pager) or stops being so.
     */
    protected void onFragmentVisibleChange(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    private void checkVisible() {
        // All four must hold. For example, a resumed page in a pager with the user hint false
        // counts as invisible, and a hint set before onCreateView is ignored because mRootView is
        // still null.
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && mRootView != null;
        // Callbacks fire only on a change, so onResume after onHiddenChanged(false) does not
        // report visible twice.
        if (visible != mVisible) {
            mVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        // Only valid after onCreateView; T is cast unchecked.
        return (T) mRootView.findViewById(id);
    }

    /**
     * true when there is no network; the user is told so.
     */
    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck();
    }

    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress();
    }

    public void showProgress(String cancelable) {
        // Only the string "true", in any case, makes the progress cancelable.
        CommonDialogHelper.getInstance().showProgress(Boolean.parseBoolean(cancelable));
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the addMessageListener in onCreateView.
        ContextMessage.removeMessageListener(mMessageListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // onMyDestroy runs first, so subclasses still have an attached presenter there.
        onMyDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    protected void onMyDestroy() {
    }
}

/*
 * Base class for dialog fragments whose size, place, cancel behaviour, title and status-bar
 * handling come from overridable hooks. onCreate picks the title style and starts listening for
 * connectivity broadcasts. onCreateDialog sets up the status bar, and onCreateView inflates the
 * layout and runs initArguments, then initView, then subscribes to ContextMessage. onStart
 * re-applies the window hooks each time the dialog starts. The message listener lives from
 * onCreateView to onDestroyView, and the receiver from onCreate to onDestroy. The static helpers
 * act on the top activity's support fragment manager.
 */
package com.xh.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;

/**
 * Dialog fragment base: inflates getRootViewLayout() into mRootView, calls initView(), sizes and
 * places its window from the getDialog* hooks, receives ContextMessage messages in onMsgEvent and
 * connectivity changes in netWorkChange. Shown on the top activity with removeAndShowDialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View mRootView;
    protected StatusBarHelper mStatusBarHelper;

    /**
     * One listener object is kept so that onDestroyView removes the same instance that
     * onCreateView added; each evaluation of this::onMsgEvent may yield a distinct object.
     */
    private final ContextMessage.IMessageListener mMessageListener = this::onMsgEvent;

    private final BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing ConnectivityManager or active network counts as disconnected; the type is
            // then -1, otherwise a ConnectivityManager TYPE_* value.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            netWorkChange(connected, connected ? info.getType() : -1);
        }
    };

    /**
     * Layout resource inflated into mRootView by onCreateView.
     */
    protected abstract int getRootViewLayout();

    /**
     * Runs after mRootView is inflated and initArguments has run, so generateFindViewById works
     * here.
     */
    protected abstract void initView();

    /**
     * Null until onCreateView has run.
     */
    public View getMRootView() {
        return mRootView;
    }

    /** window width in px, or a ViewGroup.LayoutParams constant */
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    /** whether back closes the dialog */
    protected boolean getOnCancelEnable() {
        return true;
    }

    /**
     * Whether a tap outside the window closes the dialog; read again on every onStart.
     */
    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    /** false: the window has no title head */
    protected boolean isNeedHeadView() {
        return true;
    }

    /** true: the window may lay out under the status bar */
    protected boolean isFullScreenWithStatusBar() {
        return true;
    }

    /** window animation style, 0 for none */
    protected int getWindowAnimations() {
        return 0;
    }

    /**
     * Receives each connectivity broadcast from onCreate until onDestroy; the default does
     * nothing.
     */
    protected void netWorkChange(boolean connected, int type) {
    }

    /** Reads getArguments(); called before initView(). */
    protected void initArguments() {
    }

    /**
     * true when there is no network; the user is told so.
     */
    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck();
    }

    /**
     * Receives each ContextMessage message from the end of onCreateView until onDestroyView; the
     * default ignores them.
     */
    public void onMsgEvent(String action, Object data) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so it runs here rather than
        // later; theme 0 keeps the default dialog theme.
        setStyle(isNeedHeadView() ? STYLE_NORMAL : STYLE_NO_TITLE, 0);
        // Paired with the unregister in onDestroy.
        requireContext().registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Created only when the dialog has a window, so mStatusBarHelper can stay null.
            mStatusBarHelper = new StatusBarHelper(window);
            if (isFullScreenWithStatusBar()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                mStatusBarHelper.setFullScreenWithStatusBar();
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view itself.
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        initArguments();
        initView();
        // Subscribed after initView, so no message arrives before the views are set up.
        ContextMessage.addMessageListener(mMessageListener);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Applied in onStart rather than when the dialog is built, so the hooks are read again
        // each time the dialog starts.
        dialog.setCanceledOnTouchOutside(getOnCancelTouchOutside());
        setCancelable(getOnCancelEnable());
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // For example, MATCH_PARENT from getDialogWidth makes the window span the screen width.
        window.setLayout(getDialogWidth(), getDialogHeight());
        window.setGravity(getDialogGravity());
        // 0 leaves the theme's window animation in place.
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        // Only valid after onCreateView. The cast is unchecked, so a wrong T fails at the caller's
        // assignment, not here.
        return (T) mRootView.findViewById(id);
    }

    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress();
    }

    public void showProgress(String cancelable) {
        // Boolean.parseBoolean gives true only for "true" in any case; every other string,
        // including null, makes the progress dialog not cancelable.
        CommonDialogHelper.getInstance().showProgress(Boolean.parseBoolean(cancelable));
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void removeAndShowDialog(String tag) {
        // Null arguments keep whatever arguments were set before.
        removeAndShowDialog(tag, null);
    }

    /**
     * Shows this dialog on the top activity, replacing any dialog shown there under the same tag.
     */
    public void removeAndShowDialog(String tag, Bundle args) {
        FragmentManager fm = topFragmentManager();
        // No fragment manager on the top activity means nothing is shown and no error is raised.
        if (fm == null) {
            return;
        }
        if (args != null) {
            setArguments(args);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // The old fragment is removed and this one added in the same transaction, so after the
        // commit the tag names only this dialog. commitAllowingStateLoss lets this run even after
        // the activity has saved its state.
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
        transaction.add(this, tag).commitAllowingStateLoss();
    }

    /**
     * Closes the dialog shown on the top activity under this tag, if any.
     */
    public static void removeDialog(String tag) {
        FragmentManager fm = topFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment old = fm.findFragmentByTag(tag);
        // A dialog fragment is dismissed so its window closes; any other fragment under the tag is
        // simply removed.
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        } else if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
    }

    private static FragmentManager topFragmentManager() {
        Activity top = ContextMessage.getTopActivity();
        // Null when there is no top activity, when it is not a FragmentActivity, or when it is
        // finishing.
        if (!(top instanceof FragmentActivity) || top.isFinishing()) {
            return null;
        }
        return ((FragmentActivity) top).getSupportFragmentManager();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the addMessageListener in onCreateView.
        ContextMessage.removeMessageListener(mMessageListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        requireContext().unregisterReceiver(mNetWorkReceiver);
        super.onDestroy();
    }
}

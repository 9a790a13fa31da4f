package frame.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.common.base.StatusBarHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen base: sets the layout, registers the screen with ContextMessage (activity stack and
 * message bus, delivered to onMsgEvent), reports connectivity changes to netWorkChange and lets
 * back interpolators consume the back key before onMyKeyDown.
 */
public abstract class FrameActivity extends AppCompatActivity implements ContextMessage.IMsgEventReceiver {

    protected StatusBarHelper mStatusBarHelper;
    private View mContentView;
    private final List<Interpolator> mBackInterpolators = new ArrayList<>();

    private final BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            netWorkChange(connected, connected ? info.getType() : -1);
        }
    };

    public static void launcher(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextMessage.addActivity(this);
        if (!isNeedHeadView()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mStatusBarHelper = new StatusBarHelper(getWindow());
        if (isFullScreenWithStatusBar()) {
            mStatusBarHelper.setFullScreenWithStatusBar();
        }
        mStatusBarHelper.setStatusBarIconDark(nativeStatusBarIsDark());
        setContentView(getLayoutResId());
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        onBeforeInitView();
        initView();
        initViewListener();
        registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Runs after the layout is set and before initView (BaseActivity creates its presenter here).
     */
    protected void onBeforeInitView() {
    }

    public abstract int getLayoutResId();

    public void initView() {
    }

    public void initViewListener() {
    }

    /**
     * Messages sent with ContextMessage.sendMsg, on the main thread.
     */
    @Override
    public void onMsgEvent(String action, Object data) {
    }

    /**
     * @param type ConnectivityManager.TYPE_* of the active network, -1 when not connected
     */
    protected void netWorkChange(boolean connected, int type) {
    }

    /**
     * true: dark status bar icons.
     */
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    /**
     * true: the window is drawn under a transparent status bar (screens offset their top views).
     */
    protected boolean isFullScreenWithStatusBar() {
        return true;
    }

    /**
     * false: the window has no title head (screens draw their own top bar).
     */
    protected boolean isNeedHeadView() {
        return true;
    }

    public View getContentView() {
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return (T) findViewById(id);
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
        CommonDialogHelper.getInstance().showProgress(Boolean.parseBoolean(cancelable));
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Hides the soft keyboard shown for this screen's window, if any.
     */
    public void hideSoftKeyboard() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        View target = focus != null ? focus : getWindow().getDecorView();
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * The latest added interpolator is asked first; one returning true consumes the back key.
     */
    public void addBackInterpolator(Interpolator interpolator) {
        if (!mBackInterpolators.contains(interpolator)) {
            mBackInterpolators.add(interpolator);
        }
    }

    public void removeBackInterpolator(Interpolator interpolator) {
        mBackInterpolators.remove(interpolator);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = mBackInterpolators.size() - 1; i >= 0; i--) {
                if (mBackInterpolators.get(i).interpolator()) {
                    return true;
                }
            }
        }
        return onMyKeyDown(keyCode, event);
    }

    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        ContextMessage.removeActivity(this);
        unregisterReceiver(mNetWorkReceiver);
        mBackInterpolators.clear();
        onMyDestroy();
        super.onDestroy();
    }

    protected void onMyDestroy() {
    }
}

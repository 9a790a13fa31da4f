package frame.toast;

import android.text.TextUtils;

import com.xh.common.util.ToastUtils;

/**
 * Short toasts for messages and errors; empty texts show nothing.
 */
public class UnifiedToast {

    public static void showMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortSafe(msg);
        }
    }

    public static void showError(String msg) {
        showMsg(TextUtils.isEmpty(msg) ? "操作失败" : msg);
    }
}

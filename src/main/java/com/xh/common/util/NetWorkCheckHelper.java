package com.xh.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xh.smartclasstch.R;

/**
 * Checks the network before an action that needs it.
 */
public class NetWorkCheckHelper {

    private static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True (and a toast) when there is no network connection. */
    public boolean noNetWorkCheck() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return false;
        }
        ToastUtils.showShortSafe(Utils.getString(R.string.net_work_check_helper_no_network));
        return true;
    }
}

package com.xh.dns;

import android.app.Activity;

import com.xh.common.dialog.CommonDialogHelper;
import com.xuehai.provider.core.db.CPVDClientData;

/**
 * Developer view of the server address: the app takes the business server from the platform
 * settings, so the dialog shows the address in use (it is changed in the platform settings file).
 */
public class DnsManager {

    private static final DnsManager INSTANCE = new DnsManager();

    public static DnsManager getInstance() {
        return INSTANCE;
    }

    private DnsManager() {
    }

    public void showDialog(Activity activity) {
        String server = CPVDClientData.getServer();
        CommonDialogHelper.getInstance()
                .setTitle("服务器地址")
                .setMsgContent(server == null || server.isEmpty() ? "平台未设置服务器地址" : server)
                .setFirstButtonText("知道了")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog();
    }
}

// Stand-in for the teacher-side dialog entry points of the modular build whose modules are not in this build (recording an audio task, asking for help by raising a hand): opening one only says so.
package com.xh.tea.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;

public class DialogFragmentManager {

    public static final DialogFragmentManager INSTANCE = new DialogFragmentManager();

    private DialogFragmentManager() {
    }

    public void showCreateAudioDialog() {
        ToastUtils.showShort("暂不支持录音任务");
    }

    public void showCreateRaiseHandDialog() {
        ToastUtils.showShort("暂不支持举手求助");
    }

    /**
     * Shows a picture full screen over the top screen; a tap closes it.
     *
     * @param url      the picture (url or local path)
     * @param isEdit   the preview may be drawn on (not offered here: view only)
     * @param title    text of the preview's title (unused by the plain view)
     * @param isLocal  url is a local path
     * @param position index of the picture in its task
     * @param sourceId resource id of the picture
     */
    public void showImagePreViewDialog(String url, boolean isEdit, String title, boolean isLocal, int position, String sourceId) {
        Activity top = ContextMessage.getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(top, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(top);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String full = url;
        if (full != null && full.startsWith("/") && !new File(full).exists()) {
            // a path on the business server
            String base = XHMicroServer.getInstance().getActualIp("");
            full = (base == null ? "" : base) + full;
        }
        SmartGlideUtil.getInstance().loadImageList(full, image);
        dialog.show();
    }
}

package com.xh.blackboard.tea.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a screen view into the picture a blackboard starts from: the view is drawn into a bitmap
 * and saved as PNG in the blackboard image folder.
 */
public class BlackImageCropLayout extends FrameLayout {

    public interface OnCropListener {
        /** @param path the saved picture */
        void onCrop(String path);
    }

    public BlackImageCropLayout(Context context) {
        super(context);
    }

    /**
     * @param fromBeginDesktop taken on the class desktop (kept for the caller's choice of where
     *                         the picture goes)
     */
    public void startScreenShot(View view, boolean fromBeginDesktop, OnCropListener listener) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            ToastUtils.showShort("截屏失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(FilePathUtil.getBlackImageDirPath(), "black_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShort("截屏保存失败");
            return;
        } finally {
            bitmap.recycle();
        }
        listener.onCrop(file.getAbsolutePath());
    }
}

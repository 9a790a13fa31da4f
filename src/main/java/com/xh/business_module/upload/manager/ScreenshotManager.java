/*
 * Captures the whole window that holds a view into a PNG file in the app's screenshot folder, then
 * stores the file path and status 1 on the screenshot record. The id overload looks the record up
 * first and, if none is stored, builds a new one from the id. The record is saved only after the
 * file is written, so a failed capture leaves the stored record unchanged.
 */
package com.xh.business_module.upload.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes an asked-for screenshot: draws the screen the view is on into a PNG file and marks the
 * stored screenshot as taken (status 1, with its file).
 */
public class ScreenshotManager {

    private static final String TAG = "ScreenshotManager";

    public static void startScreenShot(View view, String screenshotId) {
        ScreenshotBean bean = ScreenshotBeanDaoHelper.newInstance().query(screenshotId);
        startScreenShot(view, bean == null ? new ScreenshotBean(screenshotId, 0) : bean);
    }

    public static void startScreenShot(View view, ScreenshotBean bean) {
        if (view == null || bean == null) {
            return;
        }
        View root = view.getRootView();
        // createBitmap rejects a zero size, so a root not yet laid out (0x0) gives a blank 1x1
        // image instead of an exception.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(FilePathUtil.getXueHaiFileBasePath(), "screenshot");
        File file = new File(dir, bean.getId() + ".png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            HLog.e(TAG, "cannot make " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            HLog.e(TAG, "cannot write " + file + ": " + e.getMessage());
            return;
        } finally {
            // Frees the pixel memory whether the PNG write worked or failed.
            bitmap.recycle();
        }
        bean.setPath(file.getAbsolutePath());
        bean.setCurrentStatus(1);
        ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(bean);
    }
}

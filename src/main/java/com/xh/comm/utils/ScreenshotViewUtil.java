/*
 * Captures a laid-out view into an ARGB_8888 bitmap, writes it as a PNG under cache/screenshot and
 * reports the file path or an error through the observer. The single shared instance holds no
 * state, so calls do not depend on each other.
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.common.util.Utils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves what a view shows now as a PNG file in the app's cache folder.
 */
public class ScreenshotViewUtil {

    private static final ScreenshotViewUtil INSTANCE = new ScreenshotViewUtil();

    public static ScreenshotViewUtil getInstance() {
        return INSTANCE;
    }

    private ScreenshotViewUtil() {
    }

    public void saveViewBitmap(View view, IScreenshotAndParseWebpResultObserver observer) {
        // A view that has not been measured cannot back a bitmap, so the observer gets
        // onFailedResult and nothing is drawn.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            observer.onFailedResult("view has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Utils.getContext().getCacheDir(), "screenshot");
        File file = new File(dir, "shot_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            observer.onSuccessResult(file.getAbsolutePath());
        } catch (Exception e) {
            observer.onFailedResult(e.getMessage());
        } finally {
            // The bitmap is recycled in finally so its memory is freed after both success and
            // failure, once compress has run.
            bitmap.recycle();
        }
    }
}

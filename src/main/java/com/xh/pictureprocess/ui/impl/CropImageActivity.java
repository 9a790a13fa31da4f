/*
 * Builds its views in code: the cropped preview fills the screen above a bar with cancel and
 * confirm. The source is decoded once in onCreate, and crop runs on it both for the preview and
 * again in save, so the saved file matches what was shown. On confirm the crop is written as JPEG
 * into a "crop" folder of the app cache and its absolute path is returned. Any failure to decode
 * or save answers RESULT_CANCELED.
 */
package com.xh.pictureprocess.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops a picture ("path" extra) to the centred part with the asked aspect ("aspectX" /
 * "aspectY", the whole picture when absent) and returns the new file ("path" of the result).
 */
public class CropImageActivity extends Activity {

    private Bitmap mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // A missing extra or a file BitmapFactory cannot decode both leave mSource null and cancel
        // the screen.
        mSource = path == null ? null : BitmapFactory.decodeFile(path);
        if (mSource == null) {
            ToastUtils.showShort("图片不存在");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(crop());
        // Height 0 with weight 1 gives the image all the height the bar leaves.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout bar = new FrameLayout(this);
        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        bar.addView(cancel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START));
        TextView ok = new TextView(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> save());
        bar.addView(ok, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
        // 16 dp converted to pixels with the screen density.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        root.addView(bar);
        setContentView(root);
    }

    /**
     * Takes the largest centred rectangle of the asked aspect, trying full width first and full
     * height when that rectangle would be taller than the picture. For a 4000×3000 picture and
     * aspect 1:1, cropH 4000 exceeds 3000, so the crop is 3000×3000 starting at x 500, y 0. A
     * missing or non-positive aspect returns the source bitmap itself.
     */
    private Bitmap crop() {
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        int w = mSource.getWidth();
        int h = mSource.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return mSource;
        }
        int cropW = w;
        // Integer division rounds down, so the crop can be a pixel short of the exact ratio.
        int cropH = w * aspectY / aspectX;
        if (cropH > h) {
            cropH = h;
            cropW = h * aspectX / aspectY;
        }
        return Bitmap.createBitmap(mSource, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    private void save() {
        File dir = new File(getCacheDir(), "crop");
        // The millisecond timestamp gives each save its own name, so earlier crops are not
        // overwritten.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            // The result of mkdirs is not checked; a folder that could not be made surfaces as the
            // stream failing, which the catch handles.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                crop().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        } catch (Exception e) {
            ToastUtils.showShort("保存图片失败");
            setResult(RESULT_CANCELED);
        }
        // Runs on success and failure alike, so the caller always receives a result.
        finish();
    }
}

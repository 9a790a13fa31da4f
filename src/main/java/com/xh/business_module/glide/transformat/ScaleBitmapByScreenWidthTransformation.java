/*
 * Scales a loaded image, keeping its aspect, to the screen's real width times the ratio, and
 * reports the source size first. An image already that wide, or a width of 0 or less, is returned
 * as it is.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.xh.comm.utils.SimpleCommonUtils;

/**
 * Scales the image, keeping its aspect, to a width of the screen width times widthRatio.
 */
public class ScaleBitmapByScreenWidthTransformation extends BaseBitmapTransformation {

    private final float mWidthRatio;

    public ScaleBitmapByScreenWidthTransformation(String url, float widthRatio, IOriginalBitmapLoadObserver observer) {
        super(url, observer);
        mWidthRatio = widthRatio;
    }

    @Override
    protected Bitmap transformBitmap(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // For example a 1920 px screen with ratio 0.5 gives 960.
        int width = Math.round(SimpleCommonUtils.getRealWidth() * mWidthRatio);
        if (width <= 0 || source.getWidth() <= 0 || width == source.getWidth()) {
            return source;
        }
        // 1200x800 scaled to width 960 is a factor of 0.8, so height 640; at least 1 px.
        int height = Math.max(1, Math.round(source.getHeight() * (width / (float) source.getWidth())));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    @Override
    public String getId() {
        // The ratio joins the id, so one URL at two ratios is cached twice.
        return super.getId() + ":" + mWidthRatio;
    }
}

package com.xh.common.util;

import android.graphics.BitmapFactory;

/**
 * Zoom limits for showing an image in a view of a given width.
 */
public class ScaleImageUtil {

    private static final float MAX_ZOOM = 4f;

    /**
     * {initialScale, maxScale}. The image starts at its own size, or scaled down to the width
     * when wider; with forceWidth it always fills the width.
     */
    public static float[] getScaleArray(String imagePath, int parentWidth, boolean forceWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float initial = 1f;
        if (options.outWidth > 0 && parentWidth > 0 && (forceWidth || options.outWidth > parentWidth)) {
            initial = parentWidth / (float) options.outWidth;
        }
        return new float[]{initial, Math.max(initial * MAX_ZOOM, 1f)};
    }
}

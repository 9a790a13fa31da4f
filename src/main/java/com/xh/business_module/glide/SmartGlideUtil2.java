package com.xh.business_module.glide;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Image checks on local files.
 */
public class SmartGlideUtil2 {

    public static final SmartGlideUtil2 INSTANCE = new SmartGlideUtil2();

    /** Longest side a picture may have before it counts as large. */
    private static final int MAX_SIDE = 4096;

    private SmartGlideUtil2() {
    }

    /**
     * Whether the picture at path is a large one (a long picture at least three times as high as
     * wide, or a side over 4096 px); false when it is no readable picture.
     */
    public boolean isLargeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return false;
        }
        return h >= 3 * w || Math.max(w, h) > MAX_SIDE;
    }
}

/*
 * Rotates a loaded image by the EXIF orientation of the local file at mUrl, with no size observer.
 * An online URL, a missing file or unreadable EXIF gives 0 degrees, and the source is returned
 * unchanged.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;
import java.io.IOException;

/**
 * Turns an image upright by the orientation its file records (EXIF); an image that is no local
 * file, or records none, stays as it is.
 */
public class RotateTransformation extends BaseBitmapTransformation {

    public RotateTransformation(String url) {
        super(url, null);
    }

    @Override
    protected Bitmap transformBitmap(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int degrees = exifDegrees(mUrl);
        // With no rotation the source itself is returned and no new bitmap is made.
        if (degrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 turn swaps the sides: 4000x3000 becomes 3000x4000; filtering smooths the
        // result.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private static int exifDegrees(String path) {
        // URLs and missing paths fail isFile, so only files on the device are rotated.
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also fall here and are left as they are.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}

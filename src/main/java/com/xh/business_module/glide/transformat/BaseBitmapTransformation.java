/*
 * Base of the Glide transformations: it passes the decoded source and its size to an optional
 * observer, then lets the subclass produce the result. The id keys Glide's cache by transformation
 * class and URL, so different images or transformations never share a cached result.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.xh.common.util.Utils;

/**
 * Transformation of a loaded image that first reports the decoded source size to its observer.
 */
public abstract class BaseBitmapTransformation extends BitmapTransformation {

    public interface IOriginalBitmapLoadObserver {
        void onOriginalBitmapLoad(String url, Bitmap source, int sourceWidth, int sourceHeight);
    }

    protected final String mUrl;
    private final IOriginalBitmapLoadObserver mObserver;

    public BaseBitmapTransformation(String url, IOriginalBitmapLoadObserver observer) {
        super(Utils.getContext());
        mUrl = url;
        mObserver = observer;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (mObserver != null) {
            // The observer sees the untransformed source with its real size, before any scaling or
            // rotation.
            mObserver.onOriginalBitmapLoad(mUrl, toTransform, toTransform.getWidth(), toTransform.getHeight());
        }
        return transformBitmap(pool, toTransform, outWidth, outHeight);
    }

    protected abstract Bitmap transformBitmap(BitmapPool pool, Bitmap source, int outWidth, int outHeight);

    @Override
    public String getId() {
        // For example "com.xh...RotateTransformation:/sdcard/a.jpg".
        return getClass().getName() + ":" + mUrl;
    }
}

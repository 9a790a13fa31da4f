package com.xh.business_module.glide.observer;

import android.graphics.Bitmap;

/**
 * Result of an image load, on the main thread.
 */
public interface ILoadResultObserver {
    void onLoadSuccess(Bitmap resource, Object... objects);

    void onLoadFailed(String errorMsg);
}

package com.xh.business_module.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;

/**
 * The app's image loads (Glide).
 */
public class SmartGlideUtil {

    private static final SmartGlideUtil INSTANCE = new SmartGlideUtil();

    public static SmartGlideUtil getInstance() {
        return INSTANCE;
    }

    /** Loads the image as a bitmap through the transformation and hands it to the observer. */
    public void loadImage(String url, DiskCacheStrategy strategy, BitmapTransformation transformation, ILoadResultObserver observer) {
        Glide.with(Utils.getContext()).load(url).asBitmap().diskCacheStrategy(strategy).transform(transformation)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        observer.onLoadSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        observer.onLoadFailed(e == null ? "图片加载失败" : e.getMessage());
                    }
                });
    }

    /**
     * Shows the image through the transformation in the view and tells the observer how the load
     * went; the source is cached on disk.
     */
    public void loadImage(String url, BitmapTransformation transformation, ILoadResultObserver observer, ImageView imageView) {
        String full = url;
        if (full != null && full.startsWith("/") && !new File(full).exists()) {
            // a path on the business server
            String base = XHMicroServer.getInstance().getActualIp("");
            full = (base == null ? "" : base) + full;
        }
        Glide.with(Utils.getContext()).load(full).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(transformation)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        observer.onLoadSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                        observer.onLoadFailed(e == null ? "图片加载失败" : e.getMessage());
                    }
                });
    }

    /** Shows a list thumbnail; the source is cached on disk. */
    /**
     * Loads a picture (a local path or a URL) into the view, showing the placeholder meanwhile and
     * the error picture when it can't be loaded.
     */
    public void loadImage(String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(Utils.getContext()).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public void loadImageList(String url, ImageView imageView) {
        Glide.with(Utils.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}

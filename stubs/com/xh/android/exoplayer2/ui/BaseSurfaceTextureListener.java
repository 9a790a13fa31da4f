// Stand-in for the video player fork's surface listener (the fork is not served): a SurfaceTextureListener whose callbacks do nothing unless overridden.
package com.xh.android.exoplayer2.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public abstract class BaseSurfaceTextureListener implements TextureView.SurfaceTextureListener {

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

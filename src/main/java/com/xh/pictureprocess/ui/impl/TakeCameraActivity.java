/*
 * Starts the system camera once, in the first onCreate, giving it a FileProvider URI to a new
 * cache file, and answers with that file's path when the camera returns. If the activity is
 * recreated meanwhile, the path comes back from saved state and no second capture starts, so the
 * pending result still refers to the same file.
 */
package com.xh.pictureprocess.ui.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.xh.common.util.ToastUtils;

import java.io.File;

/**
 * Takes a photo with the device camera, which writes it full size into a cache file, and returns
 * that file ("path" extra of the result).
 */
public class TakeCameraActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;

    /** The file the camera writes the full-size photo into. */
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera request is already pending, so only the target file is restored.
        if (savedInstanceState != null) {
            mPhoto = new File(savedInstanceState.getString("path"));
            return;
        }
        mPhoto = new File(new File(getCacheDir(), "camera"), "photo_" + System.currentTimeMillis() + ".jpg");
        mPhoto.getParentFile().mkdirs();
        try {
            // Write permission on the URI lets the camera app fill the file.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.xh.smartclasstch.fileprovider", mPhoto))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的相机");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", mPhoto.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty file counts as no photo, even when the camera reports RESULT_OK.
        if (resultCode == RESULT_OK && mPhoto.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", mPhoto.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

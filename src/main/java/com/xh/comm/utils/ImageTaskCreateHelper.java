package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.xh.business_module.glide.SmartGlideUtil2;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Prepares the pictures of a picture task: local pictures are fitted to the screen, online ones
 * are checked for being large pictures. Work runs in the background, results come on the main
 * thread.
 */
public class ImageTaskCreateHelper {

    public static final ImageTaskCreateHelper INSTANCE = new ImageTaskCreateHelper();

    private final OkHttpClient mClient = new OkHttpClient();

    private ImageTaskCreateHelper() {
    }

    /**
     * Fits every local picture to the screen width and saves it as a new file; a path that is no
     * local file (an online url) is kept as it is. onSuccess gets index -> path.
     *
     * @param keepSize true saves the pictures at their own size
     */
    public void saveBitmapToFullScreenBitmap(boolean keepSize, ArrayList<String> paths,
                                             Function1<SparseArray<String>, Unit> onSuccess,
                                             Function1<Throwable, Unit> onError) {
        new Thread(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    File file = new File(path);
                    result.put(i, file.isFile() ? fitToScreen(file, keepSize) : path);
                }
                Utils.sHandler.post(() -> onSuccess.invoke(result));
            } catch (Exception e) {
                Utils.sHandler.post(() -> onError.invoke(e));
            }
        }).start();
    }

    /**
     * Checks online pictures before they are sent: onSuccess gets whether one of them is a large
     * picture (sent as a large-picture task) and index -> url.
     */
    public void parseOnlineImageToFullScreenWebp(Context context, ArrayList<String> urls,
                                                 Function2<Boolean, SparseArray<String>, Unit> onSuccess,
                                                 Function1<String, Unit> onError) {
        File dir = new File(context.getCacheDir(), "image_task");
        new Thread(() -> {
            SparseArray<String> result = new SparseArray<>();
            boolean large = false;
            try {
                dir.mkdirs();
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    File local = new File(url);
                    if (!local.isFile()) {
                        local = download(url, new File(dir, "img_" + i));
                    }
                    large |= SmartGlideUtil2.INSTANCE.isLargeImage(local.getPath());
                    result.put(i, url);
                }
                boolean isLarge = large;
                Utils.sHandler.post(() -> onSuccess.invoke(isLarge, result));
            } catch (IOException e) {
                Utils.sHandler.post(() -> onError.invoke("图片加载失败: " + e.getMessage()));
            }
        }).start();
    }

    private File download(String url, File target) throws IOException {
        if (!url.startsWith("http")) {
            // a path on the business server
            String base = XHMicroServer.getInstance().getActualIp("");
            url = (base == null ? "" : base) + url;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            throw new IOException("bad url " + url);
        }
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        return target;
    }

    private String fitToScreen(File file, boolean keepSize) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("not a picture: " + file);
        }
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        int screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        if (!keepSize && bitmap.getWidth() > screenWidth) {
            int height = Math.round(bitmap.getHeight() * (float) screenWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(1, height), true);
        }
        File dir = new File(Utils.getContext().getCacheDir(), "image_task");
        dir.mkdirs();
        File out = new File(dir, "full_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out.getPath();
    }
}

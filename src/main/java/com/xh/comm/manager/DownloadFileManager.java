/*
 * Downloads one file per downloadFile call on the shared background executor. The url is first
 * made absolute, then download streams the response body into a sibling ".part" file and moves it
 * over the target. Only after that is the observer told, through a post to Utils.sHandler. An
 * IOException anywhere on that path ends the task with a log line, and the observer is then not
 * called.
 */
package com.xh.comm.manager;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a local path in the background. A relative url is resolved against the
 * business server. Success is reported on the main thread; failures are logged.
 */
public class DownloadFileManager {

    private static final String TAG = "DownloadFileManager";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Only the local path is passed to onDownloadSuccess; this class never fills the varargs
     * parameter.
     */
    public abstract static class DownloadFileObserver {
        public abstract void onDownloadSuccess(String localPath, Object... objectParameter);
    }

    public static void downloadFile(String url, String localPath, DownloadFileObserver observer) {
        Utils.mostExecutor.execute(() -> {
            try {
                download(absolute(url), new File(localPath));
                HLog.d(TAG, "downloaded " + url + " -> " + localPath);
                Utils.sHandler.post(() -> observer.onDownloadSuccess(localPath));
            } catch (IOException e) {
                HLog.e(TAG, "download failed " + url + ": " + e);
            }
        });
    }

    private static String absolute(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A relative url needs a server base; when there is none, the download fails as an
        // IOException and is logged like any other failure.
        String base = XHMicroServer.getInstance().getActualIp("");
        if (base == null) {
            throw new IOException("no server for " + url);
        }
        return base.replaceAll("/+$", "") + (url.startsWith("/") ? url : "/" + url);
    }

    /** Writes to a temporary file first, so an interrupted download leaves no partial file. */
    private static void download(String url, File target) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File part = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // REPLACE_EXISTING lets a new download overwrite an earlier file at the same path.
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

/*
 * Looks up a resource in ResourceInfoDaoHelper and, when its file is absent, downloads it in two
 * steps: an entry request through HttpBusinessBaseReq, then the file through one shared OkHttp
 * client into the download folder, with .zip files unpacked beside it. A stored entry whose file
 * is gone is deleted on lookup, so the next check downloads it again. checkResourceExit with a
 * TaskDetail chains the lookup and the download. The outcomes of the file transfer are reported
 * through done, which hides the progress dialog first.
 */
package com.xh.business_module.resourcehelper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Finds a task's resource file on this device and downloads the ones that are missing (the
 * resource's entry from the server, then its file), keeping them in ResourceInfoDaoHelper; each
 * download is posted as "notifi_doanload_resource_success" (the resource dialogs list it then).
 */
public class ResourceHelper {

    /** Answer of the resource entry request. */
    public static class ResourceResBean extends BaseResBean {
        /**
         * null when the server has no entry; successCallBack treats that as a failure.
         */
        private ResourceInfo data;

        public ResourceInfo getData() {
            return data;
        }
    }

    private static final ResourceHelper INSTANCE = new ResourceHelper();
    /**
     * One client, with OkHttp's default timeouts, serves all file downloads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    private ResourceHelper() {
    }

    /**
     * Answers from the local store only: the resource when its file is here, otherwise
     * resourceNotExists (an entry whose file is gone is dropped).
     */
    public void checkResourceExit(String resourceId, String taskId, ICheckResourceHasDownLoadCallBackListener listener) {
        // local() may delete the stored entry as a side effect when its file is missing.
        ResourceInfo info = local(resourceId);
        if (info == null) {
            listener.resourceNotExists();
            return;
        }
        // An empty taskId keeps the task id already stored with the entry.
        if (!TextUtils.isEmpty(taskId)) {
            info.setTaskId(taskId);
        }
        listener.callBackResource(info);
    }

    /**
     * The task's resource; one that is not here yet is downloaded first.
     */
    public void checkResourceExit(TaskDetail taskDetail, ICheckResourceHasDownLoadCallBackListener listener) {
        ResourceInfo info = local(taskDetail.getSourceId());
        if (info != null) {
            info.setTaskId(taskDetail.getTaskId());
            listener.callBackResource(info);
            return;
        }
        // Shows the progress dialog and passes the task memo as fileName, so an empty memo keeps
        // the resource's own name.
        downLoadResourceBySourceId(true, taskDetail.getTaskId(), taskDetail.getSourceId(), taskDetail.getDesktopId(),
                ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        listener.callBackResource(resourceInfo);
                    }

                    @Override
                    public void getResourceFailed(int code, String msg) {
                        listener.resourceNotExists();
                    }
                }, taskDetail.getMemo());
    }

    private ResourceInfo local(String sourceId) {
        // An empty or null id returns null without querying the store.
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        if (info == null) {
            return null;
        }
        // For example, an entry whose path points to a deleted file is removed here and null is
        // returned, so callers treat the resource as not downloaded.
        if (TextUtils.isEmpty(info.getDownloadFilePath()) || !new File(info.getDownloadFilePath()).exists()) {
            ResourceInfoDaoHelper.getInstance().deleteResourceById(sourceId);
            return null;
        }
        return info;
    }

    /**
     * Fetches the resource's entry, downloads its file into the download folder and stores it.
     * The listener hears the outcome on the main thread.
     *
     * @param showProgress show the progress dialog meanwhile
     * @param desktopId    the desktop of the task it is for ("" when none)
     * @param fileName     name to keep the file under ("": the resource's own name)
     */
    public void downLoadResourceBySourceId(boolean showProgress, String taskId, String sourceId, String desktopId, int userId,
                                           ICommDownLoadResourceListener listener, String fileName) {
        if (showProgress) {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        // userId goes in as a query parameter; sourceId goes into the path as given.
        String url = String.format(Locale.ROOT, "/api/v1/resources/%s?userId=%d", sourceId, userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ResourceResBean>() {
            @Override
            public void successCallBack(ResourceResBean bean) {
                // An answer with a code other than 200, or with no data, is sent to
                // failedCallBack, so the progress dialog hides and the listener gets that code and
                // message.
                if (bean.getCode() != 200 || bean.getData() == null) {
                    failedCallBack(bean.getCode(), bean.getMsg());
                    return;
                }
                ResourceInfo info = bean.getData();
                info.setTaskId(taskId);
                if (!TextUtils.isEmpty(fileName)) {
                    info.setName(fileName);
                }
                // The dialog stays up through the file transfer; done hides it afterwards.
                download(info, showProgress, listener);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (showProgress) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
                listener.getResourceFailed(code, msg);
            }
        });
    }

    private void download(ResourceInfo info, boolean showProgress, ICommDownLoadResourceListener listener) {
        // A null zipUrl becomes empty. Any address not starting with http (https also passes this
        // check) gets the server base put in front, so /files/a.zip becomes the base followed by
        // /files/a.zip.
        String zipUrl = info.getZipUrl() == null ? "" : info.getZipUrl();
        if (!zipUrl.startsWith("http")) {
            String base = XHMicroServer.getInstance().getActualIp("");
            zipUrl = (base == null ? "" : base) + zipUrl;
        }
        int dot = zipUrl.lastIndexOf('.');
        // The extension counts only if its dot lies after the last slash: .../files/a.zip gives
        // .zip, while .../v1.2/file gives no extension.
        String ext = dot > zipUrl.lastIndexOf('/') ? zipUrl.substring(dot) : "";
        // The file is named by sourceId plus the extension, so downloading the same resource again
        // overwrites the earlier file.
        File file = new File(FilePathUtil.getDownLoadPath() + info.getSourceId() + ext);
        Request request;
        try {
            // OkHttp rejects a malformed URL here, such as the relative address left when no
            // server base was found, and that is reported as a failure.
            request = new Request.Builder().url(zipUrl).get().build();
        } catch (IllegalArgumentException e) {
            done(showProgress, () -> listener.getResourceFailed(-1, "资源地址无效"));
            return;
        }
        // Callbacks run on OkHttp's worker threads, so each outcome goes through done to be
        // posted.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(showProgress, () -> listener.getResourceFailed(-1, "资源下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        done(showProgress, () -> listener.getResourceFailed(response.code(), "资源下载失败"));
                        return;
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        // Copies 8 KB at a time until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // Pages are unpacked into a folder at the same path without .zip, so
                    // .../123.zip unpacks to .../123. The zip itself stays, and its path is the
                    // one stored.
                    if (".zip".equals(ext)) {
                        // a converted resource's pages: the screens open folder + localPath
                        unzip(file, new File(file.getPath().substring(0, file.getPath().length() - ext.length())));
                    }
                    // The entry is stored only after the copy and any unzip finish without an
                    // IOException.
                    info.setDownloadFilePath(file.getAbsolutePath());
                    info.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
                    info.setDownloadTime(System.currentTimeMillis());
                    ResourceInfoDaoHelper.getInstance().insert(info);
                    // The success message goes out before the listener runs, within the same
                    // posted task.
                    done(showProgress, () -> {
                        ContextMessage.sendMsg("notifi_doanload_resource_success", info);
                        listener.getResourceSuccess(info);
                    });
                } catch (IOException e) {
                    // An unzip error also lands here; the downloaded file is deleted and no entry
                    // is stored.
                    file.delete();
                    done(showProgress, () -> listener.getResourceFailed(-1, "资源保存失败"));
                }
            }
        });
    }

    /**
     * Rejects any entry whose canonical path falls outside dir, such as ../x, by throwing an
     * IOException that fails the whole download.
     */
    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                String root = dir.getCanonicalPath();
                String target = out.getCanonicalPath();
                if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for each file, because an archive need not list its
                // folders before the files inside them.
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        o.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Hides the dialog and then runs the report within one task on Utils.sHandler, so the hide
     * always comes before the report.
     */
    private static void done(boolean showProgress, Runnable report) {
        Utils.sHandler.post(() -> {
            if (showProgress) {
                CommonDialogHelper.getInstance().hideProgress();
            }
            report.run();
        });
    }
}

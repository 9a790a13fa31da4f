/*
 * Uploads one file per singleUpload call as two body fields, its name and its Base64 content. The
 * file is read and encoded on the shared executor, then the request is started from the main
 * handler. Its callbacks report either the url from the response data or a failure to the
 * observer. With showProgress set, the progress dialog opens before any work and is hidden on each
 * of the three outcomes: read failure, request failure and answer received.
 */
package com.xh.comm.manager;

import android.util.Base64;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads local files to the file service; the result (the file's online url) comes back on the
 * main thread.
 */
public class UploadFileManager {

    private static final String UPLOAD_URL = "/file/api/v1/upload";

    /**
     * onSingleSuccessCallBack has an empty default, so an observer that only handles failures
     * needs to implement onFailedCallBack alone.
     */
    public interface UploadFileResultObserver {
        default void onSingleSuccessCallBack(String onlineFileUrl) {
        }

        /**
         * reqFlag is always the local path passed to singleUpload; the code is -1 for a file that
         * could not be read or for a null answer.
         */
        void onFailedCallBack(String reqFlag, int errorCode, String errorStr);
    }

    /** Answer of the upload: where the file can be downloaded. */
    public static class UploadResBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * @param showProgress true shows the progress dialog until the upload ends
     */
    public static void singleUpload(String localPath, UploadFileResultObserver observer, boolean showProgress) {
        if (showProgress) {
            CommonDialogHelper.getInstance().showProgress();
        }
        Utils.mostExecutor.execute(() -> {
            File file = new File(localPath);
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                Utils.sHandler.post(() -> {
                    if (showProgress) {
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                    observer.onFailedCallBack(localPath, -1, "读取文件失败: " + e.getMessage());
                });
                return;
            }
            Map<String, String> body = new HashMap<>();
            body.put("fileName", file.getName());
            // NO_WRAP keeps the encoded content on one line, without the line breaks
            // Base64.DEFAULT would insert.
            body.put("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
            Utils.sHandler.post(() -> HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, UPLOAD_URL, body,
                    new BaseRequestCallBack<CommonResBean<UploadResBean>>() {
                        @Override
                        public void successCallBack(CommonResBean<UploadResBean> res) {
                            if (showProgress) {
                                CommonDialogHelper.getInstance().hideProgress();
                            }
                            // A transport success is not enough: the answer also needs code 200
                            // and data. An answer with code 200 but no data still reaches
                            // onFailedCallBack, carrying code 200 and the answer's msg.
                            if (res != null && res.getCode() == 200 && res.getData() != null) {
                                observer.onSingleSuccessCallBack(res.getData().getUrl());
                            } else {
                                observer.onFailedCallBack(localPath, res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            if (showProgress) {
                                CommonDialogHelper.getInstance().hideProgress();
                            }
                            observer.onFailedCallBack(localPath, code, msg);
                        }
                    }));
        });
    }
}

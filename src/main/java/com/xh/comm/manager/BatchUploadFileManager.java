package com.xh.comm.manager;

/**
 * Uploads files to the file service for tasks made of several files: each upload carries data
 * (e.g. the file's index) that comes back with its result.
 */
public class BatchUploadFileManager {

    public interface UploadFileResultWithIndexObserver {
        /**
         * @param data the data given with the upload, unchanged
         */
        void onSuccessCallBackWithIndex(String netUrl, Object[] data);

        void onFailedCallBack(String failedMsg, int code, String msg, Object[] data);
    }

    private static final BatchUploadFileManager INSTANCE = new BatchUploadFileManager();

    public static BatchUploadFileManager getInstance() {
        return INSTANCE;
    }

    private BatchUploadFileManager() {
    }

    /**
     * Uploads one local file.
     *
     * @param showProgress show the progress dialog until the upload ends
     * @param data         handed back to the observer with the result
     */
    public void singleUploadWithIndex(String path, boolean showProgress, UploadFileResultWithIndexObserver observer, Object[] data) {
        UploadFileManager.singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String onlineFileUrl) {
                observer.onSuccessCallBackWithIndex(onlineFileUrl, data);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                observer.onFailedCallBack("上传失败", errorCode, errorStr, data);
            }
        }, showProgress);
    }
}

/*
 * Receives a download's result: either the stored ResourceInfo, or a code and message. The nested
 * class ignores both.
 */
package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;

/**
 * Outcome of downloading a resource.
 */
public interface ICommDownLoadResourceListener {

    void getResourceSuccess(ResourceInfo resourceInfo);

    /**
     * In ResourceHelper, -1 marks a bad address, a failed transfer or a failed save; other codes
     * come from the server or the HTTP status.
     */
    void getResourceFailed(int code, String msg);

    /** Override only what is needed. */
    class SimpleCommDownLoadResourceListener implements ICommDownLoadResourceListener {
        @Override
        public void getResourceSuccess(ResourceInfo resourceInfo) {
        }

        @Override
        public void getResourceFailed(int code, String msg) {
        }
    }
}

package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;

/**
 * Answer of a check for a task's resource file on this device.
 */
public interface ICheckResourceHasDownLoadCallBackListener {

    /** The resource is here (its file exists). */
    void callBackResource(ResourceInfo resourceInfo);

    /** The resource is not here (or could not be fetched). */
    void resourceNotExists();
}

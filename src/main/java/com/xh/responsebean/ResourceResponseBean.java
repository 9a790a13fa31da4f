/*
 * Adds the resource page payload, a ResourceDataResponseBean in data, to the common BaseResBean
 * reply fields.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the resource page request.
 */
public class ResourceResponseBean extends BaseResBean {

    private ResourceDataResponseBean data;

    public ResourceDataResponseBean getData() {
        return data;
    }

    public void setData(ResourceDataResponseBean data) {
        this.data = data;
    }
}

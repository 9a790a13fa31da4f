/*
 * Holds the ResourceInfo entries of one page as deserialized; page is null if the JSON omits it.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ResourceInfo;

import java.util.ArrayList;

/**
 * One page of the teacher's resources.
 */
public class ResourceDataResponseBean {

    private ArrayList<ResourceInfo> page;

    public ArrayList<ResourceInfo> getPage() {
        return page;
    }

    public void setPage(ArrayList<ResourceInfo> page) {
        this.page = page;
    }
}

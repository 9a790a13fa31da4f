package com.xh.business_module.bean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;

/**
 * One page of the recycle bin or the archive (classrooms and folders mixed, told apart by itemType).
 */
public class RecycleBinDataBean {

    private ArrayList<ClassRoomDetail> page;

    public ArrayList<ClassRoomDetail> getPage() {
        return page;
    }
}

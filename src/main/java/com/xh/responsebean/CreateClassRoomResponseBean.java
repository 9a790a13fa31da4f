package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to creating a classroom: the new classroom.
 */
public class CreateClassRoomResponseBean extends BaseResBean {
    private ClassRoomDetail data;

    public ClassRoomDetail getData() {
        return data;
    }
}

package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;

/**
 * The teacher picked another class (desktop) tab.
 */
public interface OnChangedClassListener {
    void onChangedClass(ClassRoomShowBean item);
}

// Stand-in for the class-record module hook-up of the modular build: the class record screens are not in this build, so opening one only says so.
package com.xh.moduleconfig.classrecord;

import android.content.Intent;

import com.xh.common.util.ToastUtils;

public class ClassRecordManager {

    private static final ClassRecordManager INSTANCE = new ClassRecordManager();

    public static ClassRecordManager getInstance() {
        return INSTANCE;
    }

    private ClassRecordManager() {
    }

    public void managerNewClassRecord() {
    }

    public void enterTeaClassRecord(Intent intent) {
        ToastUtils.showShort("暂不支持查看课堂记录");
    }
}

package com.xh.smartclasstch.curriculum.ui;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.BaseFragment;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.smartclasstch.curriculum.ClassContentListConstant;
import com.xh.smartclasstch.curriculum.presenter.ClassContentListPresenter;

import java.io.File;

/**
 * Base of the task lists of a course classroom: holds the classroom whose tasks are listed and
 * opens a clicked task (the presenter resolves it) on the screen of its kind. Subclasses show the
 * list.
 */
public abstract class ClassContentListFragment
        extends BaseFragment<ClassContentListConstant.ClassContentListConstantView, ClassContentListPresenter>
        implements ClassContentListConstant.ClassContentListConstantView {

    /**
     * Classroom whose tasks are listed.
     */
    protected String mClassroomId;
    protected int mItemType;

    @Override
    public void callBackTaskFailed(int code, String msg) {
        hideProgress();
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean fromPrepareDeskTop, int taskStatus, boolean isAutoSyn) {
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, fromPrepareDeskTop, taskStatus, isAutoSyn, new Intent(), getContext());
    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle) {
        checkPDFInit();
        TaskActLaunchHelper.jumpCloudBeanActivity(new Intent(), bundle);
    }

    @Override
    public void enterDocHomeworkActivity(Bundle bundle) {
        checkPDFInit();
        TaskActLaunchHelper.enterTeaHomeworkDocActivity(new Intent(), bundle);
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {
        checkPDFInit();
        TaskActLaunchHelper.jumpPdfActivity(new Intent(), bundle);
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpPptDisplayActivity(new Intent(), bundle);
    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpRecordSoundActivity(new Intent(), bundle, this);
    }

    /**
     * Documents are read from the download directory; it must exist before a document screen opens.
     */
    protected void checkPDFInit() {
        File dir = new File(FilePathUtil.getDownLoadPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}

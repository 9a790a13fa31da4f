/*
 * Pairs the task list screen with its presenter. The presenter loads a course's tasks either by
 * prepare desktop or by classroom, then hands the list to the view or reports a code and message
 * on failure. For a clicked task, the presenter opens it through one of the view's enter methods,
 * each taking the screen's arguments.
 */
package com.xh.smartclasstch.curriculum;

import android.os.Bundle;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.pushmsgservice.PptProgressBean;

import java.util.ArrayList;

/**
 * Contract of the class content (task) list of a course: the list screen and its presenter.
 */
public interface ClassContentListConstant {

    interface ClassContentListConstantView {

        void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetails);

        void callBackTaskFailed(int code, String msg);

        /**
         * Courseware opens with its resource, its origin, the task status and the auto-sync flag.
         */
        void enterCwpActivity(ResourceInfo resourceInfo, boolean fromPrepareDeskTop, int taskStatus, boolean isAutoSyn);

        void enterCloudBeanActivity(Bundle bundle);

        void enterDocHomeworkActivity(Bundle bundle);

        void enterPdfActivity(Bundle bundle);

        void enterPptDisplayActivity(Bundle bundle);

        void enterRecordSoundActivity(Bundle bundle);

        void hideProgress();

        void showToast(String msg);
    }

    interface ClassContentListConstantPresenter {

        /**
         * Loads tasks of a prepare desktop for a classroom, with curriculum and school-mode flags.
         */
        void getPrepareDesktopTaskList(String preDeskTopId, String classRoomId, boolean curriculum, boolean changeSchoolMode);

        void getPrepareTaskListByClassroomId(String classRoomId, boolean curriculum);

        void taskClick(Object object, boolean isFormPrepare);

        void checkPptHasDownLoad(PptProgressBean pptProgressBean);
    }
}

/*
 * Hooks this module into the microclass record flow. init registers one listener with
 * OnRecordClassHelper, and clear asks that helper to clear its listener list. The listener sends
 * each finished upload to a restore service chosen by record type, and opens the teacher preview
 * screen when a recording is played.
 */
package com.xh.teamoduleconfig.recordclass;

import android.content.Intent;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.base.AppManager;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.questiontea.service.MicroRestoreQuestionService;
import com.xh.simple.tea.server.SingleCorrectRestoreService;
import com.xh.tea.image.service.ImgAndWhiteBlockService;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class RecordClassModuleManager {

    private static RecordClassModuleManager instance;

    private RecordClassModuleManager(){}

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static RecordClassModuleManager getInstance() {
        if (instance == null){
            synchronized (RecordClassModuleManager.class){
                if (instance == null){
                    instance = new RecordClassModuleManager();
                }
            }
        }
        return instance;
    }

    public void init(){
        OnRecordClassHelper.getInstance().addMicroClassUpEndListener(onRecordClassListener);
    }

    public void clear(){
        OnRecordClassHelper.getInstance().clearListenerList();
    }

    private OnRecordClassHelper.OnRecordClassListener  onRecordClassListener = new OnRecordClassHelper.OnRecordClassListener() {
        @Override
        public boolean onUpLoadEnd(int recordType, MicroRestoreEntity microRestoreEntity) {
            // Each handled type gets a new service instance and returns true. Any other type, for
            // example 1, falls through to false, telling the caller that nothing took the upload.
            if (recordType == 2) {//混合题，答疑题
                new MicroRestoreQuestionService().onUpLoadEnd(microRestoreEntity);
                return true;
            }
            if (recordType == 4) {  //朗读评测
                new SingleCorrectRestoreService().onUpLoadEnd(microRestoreEntity);
                return true;
            }
            if (recordType == 3) {//白板
                new ImgAndWhiteBlockService().onUpLoadEnd(microRestoreEntity);
                return true;
            }
            return false;
        }

        @Override
        public boolean onMicroClassPlay(String path, boolean isVideo) {
            // isVideo is not read. The preview gets the path plus fromMaterials=true and is
            // started from whichever activity AppManager reports as current. The method returns
            // true every time.
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("fromMaterials", true);
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaPreviewRecordActivity.class, intent);
            return true;
        }
    };

}

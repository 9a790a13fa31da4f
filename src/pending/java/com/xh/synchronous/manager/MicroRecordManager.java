/*
 * Records a lecture through a MicroRecordController. The constructor feeds voice PCM from
 * CustomVoiceManager into an AudioPcmProvider and builds the controller with main, draft and
 * explain handwriting listeners plus a packaging listener. The binder methods attach views to
 * those listeners, and the record methods forward page, scale, image and stroke actions to the
 * controller. stopRecord stores a callback and removes the audio listener; when packaging
 * completes, RecordListener runs the callback, renames the file and registers it with
 * ScreenRecordManager. After stopRecord no more audio reaches the provider.
 */
package com.xh.synchronous.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.agoralivechat.CustomVoiceManager;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.audio.AudioPcmProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.zhitongyunle.xh_handwriting.DrawType;

import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 微讲课录屏管理
 * */
public class MicroRecordManager {

    /** 记录草稿页笔迹是否已录制，避免重复录制 */
    private final SparseBooleanArray draftPageStrokesRecordState = new SparseBooleanArray();

    /**
     * One RecordHandWritingListener per bound view, created on first binding and reused when that
     * view is bound again.
     */
    private final HashMap<View, RecordHandWritingListener> recordHandWritingListenerHashMap = new HashMap<>();
    private final MicroRecordController microRecordController;
    private final RecordHandWritingListener recordHandWritingListener;
    private final RecordHandWritingListener draftRecordHandWritingListener;
    private final RecordHandWritingListener explainRecordHandWritingListener;
    /**
     * Shared with the controller; carries the task id and the one-shot completion callback between
     * stopRecord and the packaging callbacks.
     */
    private final RecordListener recordListener = new RecordListener();

    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;

    public MicroRecordManager(Context context, String taskId, String recordPath,int modeType) {
        AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {
            // The buffer is reused across packets and reallocated only when the packet length
            // changes. Its starting size of 1 means the first real packet allocates.
            byte[] buffer = new byte[1];
            @Override
            public void onData(int length, byte[] data) {
                // A length of -1 carries no audio and is skipped.
                if(length == -1){
                    return;
                }
                // Packets of 320, 320 and 640 bytes allocate 320 once, reuse it, then allocate
                // 640.
                if(buffer.length != length){
                    buffer = new byte[length];
                }

                // Copies exactly length bytes, so the provider gets a buffer sized to the packet
                // even if data is larger.
                System.arraycopy(data,0,buffer,0,length);
                audioPcmProvider.write(buffer);
            }
        };
        // Registered here and removed only in stopRecord.
        CustomVoiceManager.getInstance().addCustomDataListener(onCustomDataListener);
        // 模式21按大图录制
        microRecordController = new MicroRecordController.Builder(context)
                .setMicroRecordPath(recordPath)
                .setCourseType("PAGES")
                .setSubCourseType(modeType == 21?"LARGE_IMAGE":"")
                .setNeedThumbnailBitmap(false)
                .setAudioProvider(audioPcmProvider)
                .build();
        // The main, draft and explain listeners come from the controller and stay fixed for the
        // manager's lifetime.
        recordHandWritingListener = microRecordController.obtainHandWritingListener();
        draftRecordHandWritingListener = microRecordController.obtainMinorHandWritingListener();
        explainRecordHandWritingListener = microRecordController.obtainExplainHandWritingListener();
        microRecordController.setRecordListener(recordListener);
        // The packaging callbacks use this id to add and remove the task's packaging status.
        recordListener.taskId = taskId;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    /**
     * 绑定画板
     * */
    public void binderHandWritingView(MakerHandWritingView view){
        // After binding, climbs to the root of the view tree and hooks scroll recording to the
        // first RecordScrollView found depth-first. The root must be a ViewGroup for the cast to
        // succeed.
        transformListener(view,recordHandWritingListener);
        View decorView = findRootView(view);
        RecordScrollView scrollView = (RecordScrollView) findRecordScrollView((ViewGroup) decorView);
        if(scrollView != null){
            scrollView.setScrollRecorder(microRecordController.obtainScrollRecordListener());
        }
    }

    public void recordHandWritingViewClear(){
        if(recordHandWritingListener != null) {
            recordHandWritingListener.onClear();
        }
    }

    public void recordDraftHandWritingViewClear(){
        if(draftRecordHandWritingListener != null) {
            draftRecordHandWritingListener.onClear();
        }
    }

    public void recordExplainHandWritingViewClear(){
        if(explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.onClear();
        }
    }

    /**
     * isDraft chooses the draft listener; otherwise the main one receives the revoke.
     */
    public void recordRevoke(boolean isDraft){
        if (isDraft){
            if(draftRecordHandWritingListener != null) {
                draftRecordHandWritingListener.onRevoke();
            }
        }else {
            if(recordHandWritingListener != null) {
                recordHandWritingListener.onRevoke();
            }
        }

    }

    public void setNoPathPenStatus() {
        microRecordController.setNoPathPenStatus();
    }

    public void recordExplainRevoke(){
        if(explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.onRevoke();
        }
    }

    /**
     * 绑定画板
     * */
    public void binderHandWritingView(RecordPdfHandWritingView view){

        // Same steps as the MakerHandWritingView overload: bind, then look for a RecordScrollView
        // under the root.
        transformListener(view,recordHandWritingListener);

        View decorView = findRootView(view);
        RecordScrollView scrollView = (RecordScrollView) findRecordScrollView((ViewGroup) decorView);
        if(scrollView != null){
            scrollView.setScrollRecorder(microRecordController.obtainScrollRecordListener());
        }
    }

    public void binderDraftHandWritingView(RecordPdfHandWritingView view){
        // Draft bindings do not hook scroll recording.
        transformListener(view,draftRecordHandWritingListener);
    }

    public void binderExplainHandWritingView(MakerHandWritingView view){
        if(explainRecordHandWritingListener != null) {
            transformListener(view, explainRecordHandWritingListener);
        }
    }

    public void binderDraftHandWritingView(MakerHandWritingView view){
        transformListener(view,draftRecordHandWritingListener);
    }

    /**
     * Looks up or creates the view's own listener, calls clearHandWritingView on the controller
     * listener, then passes both to the view. The view's own listener goes first and the
     * controller's last.
     */
    private void transformListener(MakerHandWritingView view, RecordHandWritingListener listener){
        RecordHandWritingListener dataListener = recordHandWritingListenerHashMap.get(view);
        if(dataListener == null){
            dataListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(view,dataListener);
        }

        listener.clearHandWritingView();

        view.setHandWritingListener(dataListener);
        view.setHandWritingListener(listener);
    }

    /**
     * Same steps for PDF views, using the same map, so each view keeps one listener whatever its
     * type.
     */
    private void transformListener(RecordPdfHandWritingView view, RecordHandWritingListener listener){
        RecordHandWritingListener dataListener = recordHandWritingListenerHashMap.get(view);
        if(dataListener == null){
            dataListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(view,dataListener);
        }

        listener.clearHandWritingView();

        view.setHandWritingListener(dataListener);
        view.setHandWritingListener(listener);
    }

    public void recordDraftAction(boolean isShow) {
        microRecordController.obtainHandwritingLayerAction(isShow);
    }

    /**
     * 录制打包过程的回调
     * */
    static class RecordListener extends MicroRecordListener{

        /**
         * One-shot callback set by stopRecord and cleared before it runs.
         */
        private Runnable packageComplete;
        private String taskId;
        /**
         * True by default, so packaging shows a progress dialog unless
         * setShowProgressDialog(false) is called.
         */
        private boolean showProgressDialog = true;
        public void setShowProgressDialog(boolean showProgressDialog){
            this.showProgressDialog = showProgressDialog;
        }


        @Override
        public void onPackageCourseProgress(int currentProgress) {
            Log.d("microRecordController","onPackageCourseProgress progress：" + currentProgress);
        }

        @Override
        public void onPackageCourseStart() {
            // Marks this task as packaging until onPackageCourseComplete removes it.
            RecordPackageStatusHelper.Companion.addPackageRecord(taskId);
            if(showProgressDialog) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
            Log.d("microRecordController","onPackageCourseStart");
        }

        @Override
        public void onPackageCourseComplete(String recordFile, String packageId, long costTime) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShortSafe("录屏已保存到本地！");
            // The field is nulled before run, so the callback fires at most once per stopRecord
            // even if it re-enters this listener.
            if (packageComplete!=null){//执行回调并置空
                Runnable temp = packageComplete;
                packageComplete = null;
                temp.run();
            }
            File file = new File(recordFile);
            // New name in the same directory: a random UUID plus ".cwp". The path passed to
            // ScreenRecordManager is this new path.
            File destFile = new File(file.getParent(), UuidUtil.genUUID()+".cwp");
            file.renameTo(destFile);
            ScreenRecordManager.getInstance().addRecordBean(destFile.getPath(),costTime);
            Log.d("microRecordController","onPackageCourseComplete path：" + destFile.getPath() + " " + "duration:" + costTime);

            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }

        @Override
        public void onRecordProgress(long current) {
            //不做进度处理
        }

    }

    /**
     * Callback contract for screens that report page, scale, image and handwriting events; most
     * methods match this manager's record and binder methods one to one.
     */
    public interface IRecordListener{

        void onScaleChange(float left,float top,float scale,int pageIndex);

        boolean isRecording();

        void onPageChange(int page);

        void onPageImageLoad(Bitmap bitmap, Rect rect,int pageIndex);

        void onPageLargeImageLoad(String imagePath, Rect rect,int pageIndex);

        void onHandWritingChange(MakerHandWritingView handWritingView);

        void onHandWritingParamChange(int penColor,int type,int size,int actionType,int paintScale);

        void onHandWritingChange(RecordPdfHandWritingView handWritingView);

        void bindExplainView(MakerHandWritingView handWritingView);

        void unbindingExplainView();

        void recordRevoke(boolean isDraft);

        void setNoPathPenStatus();

        void onDraftHandWiringVisible(boolean isVisible);

        void onDraftHandWritingChange(MakerHandWritingView handWritingView);

        void onDraftHandWritingChange(RecordPdfHandWritingView handWritingView);

        void onStrokeLoad( String jsonData,int pageIndex);

        /**
         *
         * 画板数据初始化
         * */
        void onDataInit();

        void onExplainStrokeLoad(String jsonData,int pageIndex);

        void onExplainRevoke();

        void onExplainClear();

        void onDraftStrokeLoad(String jsonData,int pageIndex);

        void onClearStroke(boolean attack);

    }

    /**
     * Starts the custom voice source before the controller, then broadcasts
     * ACTION_MICRO_RECORD_START and shows a toast.
     */
    public void startRecord(){
        CustomVoiceManager.getInstance().checkToStart();
        microRecordController.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START","");
        ToastUtils.showShortSafe("录屏功能已开启！");
        Log.d("MicroRecordManager","图片 录屏功能已开启");
    }

    public boolean isRecording(){
        return microRecordController.isRecording();
    }

    /**
     * Forwards the canvas offset and scale as a matrix action.
     */
    public void recordPageScale(float left,float top,float scale){
        microRecordController.obtainPageCanvasMatrixAction(left, top, scale);
    }

    public void recordPageChange(int pageIndex){
        microRecordController.obtainPageChangeAction(pageIndex);
    }

    /**
     * Converts the integer Rect to the RectF the controller takes; recordLargeImage does the same
     * with an image path.
     */
    public void recordImage(Bitmap bitmap,Rect location,int pageIndex){
        RectF rectF = new RectF(location.left,location.top,location.right,location.bottom);
        microRecordController.insertImage(rectF,bitmap,pageIndex);
    }

    public void recordLargeImage(String imagePath,Rect location,int pageIndex){
        RectF rectF = new RectF(location.left,location.top,location.right,location.bottom);
        microRecordController.insertImage(rectF,imagePath,pageIndex);
    }

    public void onHandWritingParamChange(int penColor,int type,int size,int actionType,int paintScale){
        microRecordController.onHandWritingParamChange(penColor, type, size, actionType, paintScale);
    }


    /**
     * Detaches the explain listener from its view; binderExplainHandWritingView attaches it again.
     */
    public void unbindingExplainHandWritingView() {
        if(explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.clearHandWritingView();
        }
    }

    public void recordExplainLayerAction(boolean isShow) {
        microRecordController.obtainExplainHandwritingLayerAction(isShow);
    }

    /**
     * 恢复画笔模式
     */
    public void restoreHandWritingViewStatus() {
        // Replays the pen state of whichever view the main listener holds, preferring the Maker
        // view over the PDF view. It sends size threshold, then colour, then the eraser or the
        // draw type. When no Maker view is bound, a PDF view must be bound, because its getters
        // are called directly.
        if(recordHandWritingListener != null){
            MakerHandWritingView makerHandWritingView = recordHandWritingListener.getMakerHandWritingView();
            if(makerHandWritingView == null){
                RecordPdfHandWritingView recordPdfHandWritingView = recordHandWritingListener.getRecordPdfHandWritingView();
                int penColor = recordPdfHandWritingView.getPenColor();
                DrawType drawType = recordPdfHandWritingView.getDrawType();
                int actionType = recordPdfHandWritingView.getActionType();
                float paintScale = recordPdfHandWritingView.getPaintSizeThreshold();
                recordHandWritingListener.onPaintSizeThresholdChange(paintScale);
                recordHandWritingListener.onPenColorChange(penColor);
                // An actionType of 1 selects the eraser; any other value restores the draw type
                // instead.
                if (actionType == 1){
                    recordHandWritingListener.setToRubber();
                }else{
                    recordHandWritingListener.onDrawTypeChange(drawType);
                }
            }else{
                int penColor = makerHandWritingView.getPenColor();
                DrawType drawType = makerHandWritingView.getDrawType();
                int actionType = makerHandWritingView.getActionType();
                float paintScale = makerHandWritingView.getPaintSizeThreshold();
                recordHandWritingListener.onPaintSizeThresholdChange(paintScale);
                recordHandWritingListener.onPenColorChange(penColor);
                if (actionType == 1){
                    recordHandWritingListener.setToRubber();
                }else{
                    recordHandWritingListener.onDrawTypeChange(drawType);
                }
            }
        }
    }

    /**
     * 记录PPT笔迹
     * */
    public void recordExplainStroke(String jsonData,int pageIndex) {
        // Stroke data starting with "http" is dropped; null or empty data passes through.
        if(!checkStrokeValid(jsonData)){
            return;
        }

        microRecordController.createPowerPointStrokeAction(jsonData,pageIndex);
    }

    public void recordDraftStroke(String jsonData,int pageIndex) {
        if(!checkStrokeValid(jsonData)){
            return;
        }

        //当前页已经录制过了
        if(draftPageStrokesRecordState.get(pageIndex)){
            return;
        }

        microRecordController.createPowerPointStrokeAction(jsonData,pageIndex);
        draftPageStrokesRecordState.put(pageIndex,true);
    }

    private boolean checkStrokeValid(String jsonData) {
        // "http..." returns false. Null and "" return true, since TextUtils.isEmpty handles null.
        if(!TextUtils.isEmpty(jsonData) && jsonData.startsWith("http")){
            return false;
        }
        return true;
    }

    /**
     * 记录画板笔迹
     * */
    public void recordStroke(String jsonData,int pageIndex){
        if(!checkStrokeValid(jsonData)){
            return;
        }

        microRecordController.createPowerPointStrokeAction(jsonData,pageIndex);
    }

    /**
     *
     * 获取根父布局的View
     * */
    private View findRootView(View selfView) {
        // Climbs while the parent is a View; the topmost view's parent is not a View, so that view
        // is returned.
        if(selfView.getParent() instanceof View){
            return findRootView((View) selfView.getParent());
        }else{
            return selfView;
        }
    }

    /**
     *
     * 遍历查找第一个RecordScrollView
     * */
    private View findRecordScrollView(ViewGroup selfView) {

        // Pre-order depth-first search: a child's subtree is searched fully before its next
        // sibling, and the first match is returned.
        for (int i = 0; i < selfView.getChildCount(); i++) {
            View childView = selfView.getChildAt(i);
            if (childView instanceof RecordScrollView) {
                return childView;
            } else if (childView instanceof ViewGroup) {
                childView = findRecordScrollView((ViewGroup) childView);
                if (childView != null) {
                    return childView;
                }
            }
        }
        return null;
    }

    public void stopRecord(Runnable done){
        CustomVoiceManager.getInstance().checkToStop();
        // The callback is stored before stopRecord so packaging completion finds it even if it
        // fires during that call.
        recordListener.packageComplete = done;
        microRecordController.stopRecord();
        // Removing the listener stops PCM from reaching the provider; a later startRecord would
        // get no custom audio.
        CustomVoiceManager.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP","");
    }
}

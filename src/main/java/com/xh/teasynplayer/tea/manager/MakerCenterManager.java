/*
 * Gives the player one entry point to the dot-replace dialog, the record-dot panel, the dot hint
 * view and the new-dot tools module, without linking their classes at compile time. Each
 * implementation is found by its fully qualified name, its static getInstance is invoked, and the
 * result is cast to one of the interfaces declared below. Replace, record and module instances are
 * cached after the first successful lookup, while the hint instance is fetched on every call. When
 * lookup fails or the role check rejects it, the forwarding methods do nothing or return 0 or
 * false.
 */
package com.xh.teasynplayer.tea.manager;

import android.view.ViewGroup;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 制作中心 单例类
 */
public class MakerCenterManager {
    /**
     * Log tag for the reflection failures, set to the class's fully qualified name.
     */
    private String TAG = "com.xh.teasynplayer.tea.manager.MakerCenterManager";
    /**
     * Stays null until initDotReplaceInstance succeeds; every method that forwards to it checks
     * for null first.
     */
    IDotReplace dotReplaceManager;
    INewDotRecord mNewDotRecordManager;
    private INewDotModuleManager iNewDotModuleManager;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and class
     * initialization runs once, so all callers share one manager.
     */
    private static class MakerCenterManagerHolder {
        private static MakerCenterManager INSTANCE = new MakerCenterManager();
    }

    public static MakerCenterManager getInstance() {
        return MakerCenterManagerHolder.INSTANCE;
    }

    /**
     * 打点/取消打点 弹窗
     *
     * @param videoUrl           视频地址
     * @param markPointList      打点列表
     * @param currentPosition    当前播放位置
     * @param duration           总时长
     * @param onDotReplaceListen 打点/取消打点监听
     */
    public void showDotReplace(final String videoUrl, final List<MarkpointRes> markPointList,
                               final int currentPosition, final int duration, final OnDotReplaceListener onDotReplaceListen) {
        // If DotReplaceManager cannot be loaded, the request is dropped and onDotReplaceListen is
        // never called.
        initDotReplaceInstance();
        if (dotReplaceManager != null) {
            dotReplaceManager.show(videoUrl, markPointList, currentPosition, duration, onDotReplaceListen);
        }
    }

    private void initDotReplaceInstance() {
        // Only a successful lookup is cached; after a failure the field stays null and the next
        // call tries the reflection again.
        if (dotReplaceManager != null) {
            return;
        }
        try {
            // invoke(null) works because getInstance is static, and the cast requires the loaded
            // class to implement IDotReplace. Unlike the other two loaders, this one has no role
            // check.
            Class<?> dotClass = Class.forName("com.xh.teasynplayer.tea.manager.DotReplaceManager");
            Method dotMethod = dotClass.getMethod("getInstance");
            dotReplaceManager = (IDotReplace) dotMethod.invoke(null);
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "initDotReplaceInstance: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "initDotReplaceInstance: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "initDotReplaceInstance: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "initDotReplaceInstance: InvocationTargetException");
        }
    }


    /**
     * 打点成功
     *
     * @param tempScreenshotPath 服务器截图话地址
     * @param localPath          本地截图路径
     * @param width              截图宽度
     * @param height             截图高度
     */
    public void screenShotSuccess(final String tempScreenshotPath, final String localPath,
                                  final int width, final int height) {
        // Follows the same load-then-forward path as showDotReplace; the call is dropped when no
        // implementation is loaded.
        initDotReplaceInstance();
        if (dotReplaceManager != null) {
            dotReplaceManager.screenShotSuccess(tempScreenshotPath, localPath, width, height);
        }
    }

    /**
     * 获取未保存的打点数量
     *
     * @param markPointList 打点列表
     * @return 未保存打点的数量
     */
    public int getUnInsertCount(final List<MarkpointRes> markPointList) {
        initDotReplaceInstance();
        // Returns 0 for a null list or a missing implementation, which makes dotChecked remove the
        // hint.
        if (markPointList == null || dotReplaceManager == null) {
            return 0;
        }
        return dotReplaceManager.getUnInsertCount(markPointList);
    }

    /**
     * 打点失败
     */
    public void screenShotFailed(int failedMsg) {
        initDotReplaceInstance();
        if (dotReplaceManager != null) {
            dotReplaceManager.screenShotFailed(failedMsg);
        }
    }


    /**
     * 根据打点未保存个数确定是否显示打点提示View
     *
     * @param viewGroup     父布局
     * @param markPointList 打点列表
     */
    public void dotChecked(ViewGroup viewGroup, List<MarkpointRes> markPointList) {
        // A null or empty list returns without touching the hint. Otherwise, for example, 2
        // unsaved dots call showDotHint(viewGroup, 2), and 0 calls removeDotHint.
        if (markPointList != null && markPointList.size() > 0) {
            int dotCount = getUnInsertCount(markPointList);
            if (dotCount > 0) {
                showDotHint(viewGroup, dotCount);
            } else {
                removeDotHint();
            }
        }
    }

    /**
     * 以弹窗形式类似打点  录制  答疑  出题  选课件模式 ，选中模式 动画显示
     *
     * @param mode             模式
     * @param markpointResList ，课件列表
     * @param position         选中位置
     * @param currentPos       播放位置
     * @param currentDur       总播放时间
     */
    public void openRecordDot(int mode, List<MarkpointRes> markpointResList, int position, int currentPos, int currentDur) {
        // The list and position arguments swap places on the way to the interface method, whose
        // order is mode, position, list.
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null) {
            mNewDotRecordManager.openRecordDot(mode, position, markpointResList, currentPos, currentDur);
        }
    }

    /**
     * 查看资源  --类似打点
     *
     * @param markpointRes 课件资源
     */
    public void previewRecordDot(MarkpointRes markpointRes) {
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null) {
            mNewDotRecordManager.previewRecordDot(markpointRes);
        }
    }


    /**
     * 设置关闭弹窗监听
     *
     * @param iLayoutListener 监听
     */
    public void setOnLayoutListener(MakerCenterManager.INewDotLayoutListener iLayoutListener) {
        // The listener is silently dropped when the record implementation is unavailable, so
        // onClose will never fire.
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null) {
            mNewDotRecordManager.setOnLayoutListener(iLayoutListener);
        }
    }

    /**
     * 全景模式下 界面显示
     */
    public void openMaterialFile(MarkpointRes markpointRes, List<MarkpointRes> markpointResList, int currentPos, int currentDur) {
        // Forwards the selected resource, the full list and the playback position and duration
        // unchanged.
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null) {
            mNewDotRecordManager.openMaterialFile(markpointRes, markpointResList, currentPos, currentDur);
        }
    }


    /**
     * 以弹窗形式类似打点  录制  打点模式 选中模式 取消
     *
     * @param mode 模式
     */
    public void closeRecordDot(int mode) {
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null) {
            mNewDotRecordManager.closeRecordDot(mode);
        }
    }

    private void initNewDotRecordInstance() {
        // The role check only gates the first load. Once the field holds an instance, callers
        // forward to it even if isCourseMakerCenter later returns false.
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        if (mNewDotRecordManager != null) {
            return;
        }
        try {
            Class<?> dotClass = Class.forName("com.xh.teasynplayer.tea.manager.NewDotRecordManager");
            Method dotMethod = dotClass.getMethod("getInstance");
            // The cast requires NewDotRecordManager to implement INewDotRecord.
            mNewDotRecordManager = (INewDotRecord) dotMethod.invoke(null);
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "initNewDotRecordInstance: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "initNewDotRecordInstance: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "initNewDotRecordInstance: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "initNewDotRecordInstance: InvocationTargetException");
        }
    }

    /**
     * 打点/录制 是否显示中
     *
     * @return true/false
     */
    public boolean isRecordDotShow() {
        // Reports false both when the panel is hidden and when no implementation could be loaded.
        initNewDotRecordInstance();
        if (mNewDotRecordManager == null) {
            return false;
        }
        return mNewDotRecordManager.isRecordDotShow();
    }

    /**
     * 显示打点Hint动画
     */
    public void showDotHint(ViewGroup viewGroup, int dotCount) {
        // Nothing is cached here: every call checks the role, reflects on DotHintManager and
        // fetches its getInstance result anew.
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        try {
            Class<?> dotClass = Class.forName("com.xh.teasynplayer.tea.manager.DotHintManager");
            Method dotMethod = dotClass.getMethod("getInstance");
            IDotHint dotHint = (IDotHint) dotMethod.invoke(null);
            // addView receives the unsaved-dot count that dotChecked computed.
            dotHint.addView(viewGroup, dotCount);
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "showDotHint: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "showDotHint: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "showDotHint: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "showDotHint: InvocationTargetException");
        }
    }

    /**
     * 隐藏打点Hint 布局
     */
    public void removeDotHint() {
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        try {
            // Uses the same lookup as showDotHint, so both act on whatever getInstance returns for
            // DotHintManager.
            Class<?> dotClass = Class.forName("com.xh.teasynplayer.tea.manager.DotHintManager");
            Method dotMethod = dotClass.getMethod("getInstance");
            IDotHint dotHint = (IDotHint) dotMethod.invoke(null);
            dotHint.removeView();
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "removeDotHint: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "removeDotHint: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "removeDotHint: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "removeDotHint: InvocationTargetException");
        }
    }

    /**
     * Forwards the code unchanged, as do normalClose and the setters below.
     */
    public void startToolsSuccess(int code) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.startToolsSuccess(code);
        }
    }

    public void normalClose(int code) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.normalClose(code);
        }
    }

    /**
     * The tools listener is only registered when the module exists; pair it with
     * removeNewDotToolsStatusListener, which goes through the same lookup.
     */
    public void addNewDotToolsStatusListener(NewDotToolsStatusListener newDotToolsStatusListener) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.addNewDotToolsStatusListener(newDotToolsStatusListener);
        }
    }

    public void setEnableShowToolsView(boolean enableShowToolsView) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.setEnableShowToolsView(enableShowToolsView);
        }
    }

    public void setIsNewDot(boolean isNewDot) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.setIsNewDot(isNewDot);
        }
    }

    /**
     * Forwards the flag unchanged to the tools module; the call has no effect when the module
     * cannot be loaded.
     */
    public void setAllBtnEnable(boolean enable) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.setAllBtnEnable(enable);
        }
    }

    public void removeNewDotToolsStatusListener(NewDotToolsStatusListener newDotToolsStatusListener) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.removeNewDotToolsStatusListener(newDotToolsStatusListener);
        }
    }

    public void addNewDotChangedToolsStatusListener(NewDotChangedToolsStatusListener newDotChangedToolsStatusListener) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        }
    }

    /**
     * Removes a listener that was added through addNewDotChangedToolsStatusListener, even though
     * the method names differ.
     */
    public void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener newDotChangedToolsStatusListener) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) {
            iNewDotModuleManager.removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
        }
    }

    private void initNewDotModuleInstance() {
        // As in initNewDotRecordInstance, the role check is made before the cache check, so no
        // loading is attempted for other roles.
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        if (iNewDotModuleManager != null) {
            return;
        }
        try {
            // This class is loaded from the com.xh.teasynplayer.newdot package, not from
            // tea.manager like the other three.
            Class<?> dotClass = Class.forName("com.xh.teasynplayer.newdot.NewDotModuleManager");
            Method dotMethod = dotClass.getMethod("getInstance");
            iNewDotModuleManager = (INewDotModuleManager) dotMethod.invoke(null);
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "initNewDotModuleInstance: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "initNewDotModuleInstance: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "initNewDotModuleInstance: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "initNewDotModuleInstance: InvocationTargetException");
        }
    }


    /**
     * 关闭弹窗监听
     */
    public interface INewDotLayoutListener {

        /**
         * 点击关闭
         */
        void onClose();
    }

    /**
     * 打点提示View显示接口
     */
    public interface IDotHint {
        /**
         * 添加打点提示View
         */
        void addView(ViewGroup viewGroup, final int dotCount);

        /**
         * 移除打点提示View
         */
        void removeView();

    }

    /**
     * 打点/取消打点接口
     */
    public interface IDotReplace {
        /**
         * 打点提示弹窗
         */
        void show(final String url, final List<MarkpointRes> markPointlist,
                  final int currentPosition, final int duration, OnDotReplaceListener onDotReplaceListener);

        /**
         * Receives the server-side and local screenshot paths and the image size passed to
         * screenShotSuccess above.
         */
        void screenShotSuccess(final String tempScreenshotPath, final String localPath, final int width, final int height);

        /**
         * dotChecked uses this count to choose between showing and removing the hint.
         */
        int getUnInsertCount(List<MarkpointRes> markPointlist);

        /**
         * Receives the integer that screenShotFailed was given, unchanged.
         */
        void screenShotFailed(int insertfailedmsg);

    }

    /**
     * 打点接口
     */
    public interface INewDotRecord {


        /**
         * 以弹窗形式类似打点  录制  答疑  出题  选课件模式
         */
        void openRecordDot(int mode, int position, List<MarkpointRes> markpointResList, int currentPos, int currentDur);


        /**
         * 查看资源 类似打点
         */
        void previewRecordDot(MarkpointRes markpointRes);


        /**
         * 设置打点工具栏监听
         */
        void setOnLayoutListener(MakerCenterManager.INewDotLayoutListener iLayoutListener);

        /**
         * 显示全景界面资源
         */
        void openMaterialFile(MarkpointRes markpointRes, List<MarkpointRes> markpointResList, int currentPos, int currentDur);

        /**
         * 以弹窗形式类似打点  录制  打点模式 选中模式 取消 选课件模式
         */

        void closeRecordDot(int mode);

        /**
         * The facade isRecordDotShow returns false instead of calling this when no implementation
         * is loaded.
         */
        boolean isRecordDotShow();
    }

    /**
     * 打点/取消打点接口
     */
    public interface OnDotReplaceListener {
        /**
         * 截图
         */
        void screenShot(String videoUrl, int currentPosition, int duration);

        /**
         * 打点/取消弹窗已关闭
         *
         * @param is_new_dot 是否是新打点
         */
        void closeDotReplace(boolean is_new_dot);

        /**
         * 打点 提示弹窗不显示 直接开启打点弹窗
         */
        void createDot();
    }

    /**
     * The class loaded by name in initNewDotModuleInstance must implement this, or the cast there
     * fails.
     */
    public interface INewDotModuleManager {

        /**
         * Called by the facade's startToolsSuccess with the caller's code passed through as is.
         */
        void startToolsSuccess(final int code);

        /**
         * 工具栏正常关闭
         */
        void normalClose(final int code);

        /**
         * 添加监听器
         */
        void addNewDotToolsStatusListener(NewDotToolsStatusListener newDotToolsStatusListener);

        /**
         * setEnableShowToolsView and setIsNewDot below receive the caller's flag as is.
         */
        void setEnableShowToolsView(boolean enableShowToolsView);

        void setIsNewDot(boolean isNewDot);

        /**
         * 设置所有按钮的状态
         */
        void setAllBtnEnable(boolean isEnable);

        /**
         * 移除某个监听器
         */
        void removeNewDotToolsStatusListener(NewDotToolsStatusListener newDotToolsStatusListener);


        /**
         * Listeners added here are removed through removeNewDotIsEnableListener.
         */
        void addNewDotChangedToolsStatusListener(NewDotChangedToolsStatusListener newDotChangedToolsStatusListener);

        /**
         * Counterpart to addNewDotChangedToolsStatusListener and takes the same listener type.
         */
        void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener newDotChangedToolsStatusListener);
    }
}

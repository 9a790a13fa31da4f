/*
 * A single shared instance shows or hides three overlays in response to classroom events: a
 * full-screen shade, a student-list shade and a transparent mask that catches touches. Events
 * arrive through ContextMessage broadcasts and four socket message helpers. init registers the
 * five listeners and clear removes them, so no event has any effect before init. The handlers post
 * each view change through ViewHandler.runOnMain, and in most of them isInteraction is set on the
 * calling thread. Hiding the shade also removes the mask.
 */
package com.xh.simpledesktop.helper;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.quickanswertea.bean.QuickAnswerInfoBean;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.simpledesktop.view.ShadeLayout;
import com.xh.simpledesktop.view.StudentListShadeLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;
import frame.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单课堂 全局蒙层管理
 */

public class ShadeLayoutManager {
    /**
     * Created on first use in getInstance.
     */
    private static  ShadeLayoutManager instance;

    private ShadeLayout shadeLayout;

    private StudentListShadeLayout studentListShadeLayout;

    /**
     * Turned on when quick write, the student list, quick answer or voice answer opens, and off
     * when they close, so callers of isInteraction can tell whether an interaction is running.
     */
    private boolean isInteraction=false;


    /**
     * Only two listeners are built here; the other three are field initializers, which run before
     * this body, so all five exist before init.
     */
    private ShadeLayoutManager() {
        mIMessageListener = new ContextMessage.IMessageListener() {
            @Override
            public void onMessage(String actionId, Object data) {

                // The payload must be a JSON string. Status 0 or 3 shows the shade and sets the
                // flag, status 1 hides it and clears the flag, and status 2 hides it but leaves
                // the flag as it was.
                if (TextUtils.equals(actionId, "action_changed_quick_write_status")) {
                    HLog.d("xhhyj", "收到快写：" + data);
                    final QuickStatustMsgBean bean = GsonUtil.fromJson(QuickStatustMsgBean.class,(String) data);
                    if (bean != null) {
                        if (bean.getQuickStatus() == 0 || bean.getQuickStatus() == 3) {
                            //开启快写
                            ViewHandler.runOnMain(() -> showShadeLayout(true));
                            setInteraction(true);

                        } else if (bean.getQuickStatus() == 1) {
                            //关闭
                            ViewHandler.runOnMain(() -> showShadeLayout(false));
                            setInteraction(false);
                        } else if (bean.getQuickStatus() == 2) {
                            ViewHandler.runOnMain(() -> showShadeLayout(false));
                        }
                    }
                }else if(TextUtils.equals(actionId, "action_cloud_bean_enter")) {
                    // The payload is unboxed as a Boolean; a wrong type or null throws, and the
                    // exception is caught and logged, so the shade stays as it was.
                    try {
                        final boolean enter = (boolean) data;
                        HLog.d("xhhyj", "收到进入云豆通知:"+enter);
                        ViewHandler.runOnMain(() -> showShadeLayout(enter));

                    }catch (Exception e){
                        e.printStackTrace();
                        HLog.d("xhhyj", "云豆强转失败："+data);
                    }

                }else if(TextUtils.equals(actionId, "action_tea_cloud_bean_start_comment")) {
                    HLog.d("xhhyj", "云豆作业开启点评 关闭遮罩");
                    ViewHandler.runOnMain(()-> showShadeLayout(false));

                }else if(TextUtils.equals(actionId, "action_tea_cloud_bean_stop_comment")) {
                    HLog.d("xhhyj", "云豆作业结束点评 打开遮罩");
                    ViewHandler.runOnMain(()-> showShadeLayout(true));

                }else if(TextUtils.equals(actionId,"action_tea_studying_start")){
                    //老师 开启研读
                    HLog.d("xhhyj", "开启研读 打开遮罩");
                    ViewHandler.runOnMain(()-> showShadeLayout(true));
                }else if(TextUtils.equals(actionId,"action_tea_studying_stop")){
                    //老师 结束研读
                    HLog.d("xhhyj", "关闭研读 关闭遮罩");
                    ViewHandler.runOnMain(()-> showShadeLayout(false));
                }else if(TextUtils.equals(actionId,"action_tea_studying_comment_start")) {
					//老师 开启 研读点评的时候
					HLog.d("xhhyj", "开启研读点评 关闭遮罩");
					ViewHandler.runOnMain(() -> showShadeLayout(false));
				}else if(TextUtils.equals(actionId,"action_tea_studying_comment_stop")){
					//老师 结束 研读点评的时候
					HLog.d("xhhyj", "关闭研读点评 打开遮罩");
					ViewHandler.runOnMain(()-> showShadeLayout(true));
				}
            }
        };
        onMessageHandlerListener =  new MessageHandleHelperForStudentList.OnMessageHandlerListener() {
            @Override
            public boolean onMessageHandler(SocketMessage socketMessage) {
                // 801 opens and 802 closes the student-list shade and sets the flag to match. This
                // listener returns false for every type, while the default and simple-teacher
                // listeners return true for the types they act on.
                switch (socketMessage.getType()){
                    case 801:
                        try {
                            HLog.d("xhhyj","onMessageHandler: 收到 老师通知大屏开启名单");
                            ViewHandler.runOnMain(()-> showStudentListShade(true));
                            setInteraction(true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 802:
                        try {
                            HLog.d("xhhyj","onMessageHandler: 收到 老师通知大屏关闭名单");
                            ViewHandler.runOnMain(()-> showStudentListShade(false));
                            setInteraction(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        };
    }

    // 单例
    public static ShadeLayoutManager getInstance() {
        // Double-checked locking, so concurrent first calls still create a single instance.
        if (instance == null) {
            synchronized (ShadeLayoutManager.class) {
                if (instance == null) {
                    instance = new ShadeLayoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each helper gets the same listener object that clear later removes, which is what makes
     * removal match.
     */
    public void init() {
        ContextMessage.addMessageListener(mIMessageListener);
        MessageHandleForDefaultHelper.getInstance()
                .addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(serverMessageListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mSimpleMessageHandlerListener);
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
    }

    /**
     * Only unregisters the listeners; shades, the mask and the interaction flag keep their current
     * state.
     */
    public void clear() {
        ContextMessage.removeMessageListener(mIMessageListener);
        MessageHandleForDefaultHelper.getInstance()
                .removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(serverMessageListener);
        MessageHelperFromSimpleTeacher.getInstance()
                                      .removeOnMessageHandlerListener(mSimpleMessageHandlerListener);
        MessageHandleHelperForStudentList.getInstance()
                                         .removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    public boolean isInteraction() {
        return isInteraction;
    }

    private void setInteraction(boolean interaction) {
        isInteraction = interaction;
    }

    /**
     * The shade is created on the first show and reused afterwards. Hiding does nothing to a shade
     * that was never shown, but it still removes the white mask.
     */
    public void showShadeLayout(boolean isShow) {
        if (isShow) {
            if (shadeLayout == null) {
                shadeLayout = new ShadeLayout();
            }
            shadeLayout.show();
        } else {
            if (shadeLayout != null) {
                shadeLayout.hide();
            }
            showWhiteMask(false);
        }
    }

    /**
     * Same lazy create-and-reuse pattern as showShadeLayout, for the student-list overlay.
     */
    public void showStudentListShade(boolean isShow){
        if (isShow) {
            if (studentListShadeLayout == null) {
                studentListShadeLayout = new StudentListShadeLayout();
            }
            studentListShadeLayout.show();
        } else {
            if (studentListShadeLayout != null) {
                studentListShadeLayout.hide();
            }
        }
    }

    /**
     * Full-size transparent clickable view placed over the desktop during quick answer; it is null
     * whenever it is not in use.
     */
    private View mask;
    private ContextMessage.IMessageListener mIMessageListener;
    /**
     * Returns true only for the types it acts on. 40001, 90001 and 90010 open the shade. 40002
     * hides it but keeps the flag, while 40004 and 90002 also clear the flag.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        boolean isHandle = true;
        switch (message.getType()) {
            case 40001:
            case 90001:
            case 90010:
                HLog.d("xhhyj", "开启互动：" + message.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(true));
                setInteraction(true);
                break;
            case 40002:
            case 40004:
            case 90002:
                HLog.d("xhhyj", "关闭互动：" + message.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(false));
                if ( message.getType() ==
                        40004 || message.getType()==90002) {
                    setInteraction(false);
                }
                break;
            case 60001:
                HLog.d("xhhyj", "开启互动 快答 ：" + message.getType());
                // Opens only when the message data carries isOpen true. Otherwise the message is
                // still treated as handled, but nothing changes.
                if (isStartQuickAnswer(message)) {
                    ViewHandler.runOnMain(() -> {
                        showWhiteMask((true));
                        setInteraction(true);
                        showShadeLayout(true);
                    });
                }
                break;
            case 60004: {
                String notice = message.getData();
                if (!TextUtils.isEmpty(notice)) {
                    QuickAnswerInfoBean info = GsonUtil.fromJson(QuickAnswerInfoBean.class, notice);
                    // Quick-answer state 2 swaps the shade for the transparent mask, state 1 shows
                    // the shade again, and any other state changes nothing.
                    int state = info.getCurrentStatus();
                    if (state == 2) {
                        ViewHandler.runOnMain(() -> {
                            showShadeLayout(false);
                            showWhiteMask(true);
                        });
                    } else {
                        if (state == 1) {
                            ViewHandler.runOnMain(() -> showShadeLayout(true));
                        }
                    }
                }
                break;
            }
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    };

    /**
     * Unlike the default listener, this one opens quick answer for 60001 without checking isOpen.
     * For 60002, showShadeLayout(false) also removes the mask.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener serverMessageListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            switch (message.getType()) {
                case 60001:
                    HLog.d("xhhyj", "开启快答：" + message.getType());
                    ViewHandler.runOnMain(() -> {
                        showWhiteMask((true));
                        setInteraction(true);
                        showShadeLayout(true);
                    });
                    break;
                case 60002:
                    HLog.d("xhhyj", "关闭快答：" + message.getType());
                    ViewHandler.runOnMain(() -> {
                        showShadeLayout(false);
                        setInteraction(false);
                    });
                    break;
            }
            return false;
        }
    };


    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener;

    /**
     * Voice answer start (1000) and end (1006) show and hide the shade and set the flag; other
     * types return false.
     */
    private MessageHelperFromSimpleTeacher.OnMessageHandlerListener mSimpleMessageHandlerListener = message -> {
        boolean isHandle = true;
        switch (message.getType()) {
            case 1000://音答开始
                HLog.d("xhhyj", "开启音答：" + message.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(true));
                setInteraction(true);
                break;
            case 1006: //音答结束
                HLog.d("xhhyj", "关闭音答：" + message.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(false));
                setInteraction(false);
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    };

    /**
     * Returns false for empty data or JSON that fails to parse; otherwise it returns whatever
     * JSONUtil reads for the isOpen key.
     */
    private boolean isStartQuickAnswer(SocketMessage message) {
        String data = message.getData();
        HLog.d("xhhyj", "connect: data: " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                return JSONUtil.getBoolean(jsonData, "isOpen");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }



    /**
     * The mask is built once, using the activity that is current when it is created. An existing
     * mask is detached before it is added again, so it never has two parents. It is attached only
     * when the desktop activity is in front and otherwise stays detached. Hiding it drops the
     * reference, so the next show builds a new view for the activity that is current then.
     */
    private void showWhiteMask(boolean isShow) {
        if (isShow) {
            BaseActivity activeContext = AppManager.getAppManager()
                    .currentActivity();

            if (mask == null) {
                mask = new View(activeContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mask.setLayoutParams(layoutParams);
                mask.setClickable(true);
                mask.setBackgroundColor(Color.TRANSPARENT);
            } else {
                ViewUtil.removeFromParent(mask);
            }

            if (checkDeskTopActivity()) {
                ViewUtil.addView((ViewGroup) activeContext.getContentView(), mask, ViewUtil.ViewLevel.NONE);
            }
        } else if (mask != null) {
            ViewUtil.removeFromParent(mask);
            mask = null;
        }
    }

    /**
     * Compares the current activity's local class name with the full desktop activity name.
     */
    private boolean checkDeskTopActivity() {
        String className = AppManager.getAppManager()
                .currentActivity()
                .getLocalClassName();
        return "com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity".equals(className);
    }
}

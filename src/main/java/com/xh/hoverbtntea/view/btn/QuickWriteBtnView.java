/*
 * Floating-panel button that starts, stops and re-shows quick write, and keeps its shown status in
 * step with whichever backend drives it. init sets the item height, runs the base init, then wires
 * the listeners. In course-maker-center mode it subscribes to MakerCenterManager tool events for
 * tool type 10. Otherwise it subscribes to QuickWriteTeaManger status codes. Clicks send requests
 * to that same backend, and the resulting state comes back through those listeners, which call
 * setStatus.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

/**
 * 快写功能入口按钮
 */
public class QuickWriteBtnView extends BaseAnimView {

    private static final String TAG = "QuickWriteBtnView";

    /**
     * Status-code callback handed to QuickWriteTeaManger; it is registered only when the app is
     * not in course-maker-center mode (see initListener).
     */
    private QuickWriteTeaManger.OnQuickHandWriteListener mOnQuickHandWriteListener;
    private static String PARENT_TAG = "BtnPopup";

    /**
     * Tool-status callback registered with MakerCenterManager in place of the quick-write callback
     * when in course-maker-center mode.
     */
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;

    private NewDotTeaPlayerModuleManager.NewDotIsEnableListener newDotIsEnableListener;


    public QuickWriteBtnView(Context context) {
        super(context);
    }

    public QuickWriteBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickWriteBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Row height for this item: 52dp in pixels, set in init and returned by getItemHeight.
     * genNormalView and genAnimIconView each declare a local of the same name, a 36dp value, that
     * shadows this field.
     */
    private int height;

    @Override
    public void init(Context context) {
        // getItemHeight returns this field, so it is filled before super.init runs; anything the
        // base init reads through getItemHeight sees 52dp rather than zero.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // Listeners, including the click handler, are attached only after the base init has
        // finished.
        initListener();
    }

    @Override
    public void forceClose(boolean z) {
        // Delegates to the quick-write manager whatever btnStatus is; the flag is passed through
        // unchanged and is logged as whether live chat continues.
        HLog.d("qwlog","强制关闭快写 quickStatus： "+btnStatus +" isContinueLiveChat： "+z);
        QuickWriteTeaManger.getInstance().forceRequestStopQuickWrite(z);
    }

    @Override
    public void clearAll() {
        // The quick-write manager's callback and the maker-center tools listener are released here.
        QuickWriteTeaManger.getInstance().setOnQuickHandWriteListener(null);
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }


    @Override
    public KeepImageView genNormalView(Context context) {
        // The container and the image are both 70dp wide and 36dp tall (height and viewSize read
        // the same dimension), centred in a RelativeLayout parent; FIT_XY stretches the drawable
        // to fill that box.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewSize = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, viewSize);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        imageView.setImageResource(R.drawable.hoverbtn_icon_quick_write_normal);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        // Same layout as genNormalView; only the drawable differs, using the checked icon.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewSize = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, viewSize);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        imageView.setImageResource(R.drawable.hoverbtn_icon_quick_write_checked);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public String getDescribe() {
        return "快写";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }


    private void initListener() {
        // Maps status codes from the quick-write manager onto button state; codes outside 1 to 6
        // are ignored. Code 1 sends true on the open-or-close message and shows CLOSE, so the next
        // click stops quick write. Code 2 first reports interaction event 4 as ended, then sends
        // false and returns the button to NORMAL.
        mOnQuickHandWriteListener = quickStatus -> {
            HLog.d(TAG, "快写状态: " + quickStatus);
            switch (quickStatus) {
                case 1:
                    ContextMessage.sendMsg("action_quick_write_open_or_close", true);
                    setStatus(BtnStatus.CLOSE, true);
                    break;
                case 2:
                    InteractionEventManager.getInstance().eventEndNet(4);
                    ContextMessage.sendMsg("action_quick_write_open_or_close", false);
                    setStatus(BtnStatus.NORMAL, true);
                    break;
                case 3://设置为锁定
                    // Only disables the button and leaves btnStatus as it is; no case in this
                    // listener calls setEnable(true) again.
                    setEnable(false);
                    break;
                case 4://设置为隐藏
                    setStatus(BtnStatus.HIDE, true);
                    break;
                case 5://设置为关闭带素材
                    setStatus(BtnStatus.CLOSE_WITH_MATERIAL, true);
                    break;
                case 6://设置为隐藏带素材
                    setStatus(BtnStatus.HIDE_WITH_MATERIAL, true);
                    break;
                default:
                    break;
            }
        };

        //课程制作中心模式下，按打点工具状态同步按钮状态
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
            // Each callback acts only for tool type 10. saveSuccessClose, normalClose and
            // prepareForceClose return the button to NORMAL; startToolsSuccess and showView set
            // CLOSE; hideView sets HIDE. The overrides that call super do so before changing
            // status.
            @Override
            public void saveSuccessClose(int toolsType) {
                if (toolsType == 10) {
                    QuickWriteBtnView.this.setStatus(BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void startToolsSuccess(int toolsType) {
                super.startToolsSuccess(toolsType);
                if (toolsType == 10) {
                    HLog.d("qwlog", "打点 快写 toolType： " + toolsType);
                    QuickWriteBtnView.this.setStatus(BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void normalClose(int toolsType) {
                if (toolsType == 10) {
                    QuickWriteBtnView.this.setStatus(BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void prepareForceClose(int toolsType) {
                if (toolsType == 10) {
                    QuickWriteBtnView.this.setStatus(BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void hideView(int toolsType) {
                super.hideView(toolsType);
                if (toolsType == 10) {
                    QuickWriteBtnView.this.setStatus(BtnStatus.HIDE, true);
                }
            }

            @Override
            public void showView(int toolsType) {
                super.showView(toolsType);
                if (toolsType == 10) {
                    QuickWriteBtnView.this.setStatus(BtnStatus.CLOSE, true);
                }
            }
        };
        // Exactly one of the two status sources is subscribed, chosen once here at init, so the
        // button keeps listening to that source for as long as this view lives.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        } else {
            QuickWriteTeaManger.getInstance().setOnQuickHandWriteListener(mOnQuickHandWriteListener);
        }


        // Every path calls trackViewOnClick exactly once. The not-clickable, auto-preview and
        // maker-center start paths return right after their own call; all other paths, including a
        // click intercepted as too quick, fall through to the call at the end. The handler calls
        // no setStatus itself; the new state arrives through the listeners above.
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (BtnHelper.getInstance().isCanClick()) {
                    // While mIsAutoPre is set, only opening from NORMAL is blocked with a toast;
                    // closing or re-showing still goes through.
                    if (mIsAutoPre && btnStatus == BtnStatus.NORMAL) {
                        HLog.d(TAG, "打点预告中,快写不开启 ");
                        ToastUtils.showShortSafe("打点预告中，暂不能操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // childClick receives the status as it was before this click acts on it.
                    childClick(btnStatus);
                    switch (btnStatus) {
                        case NORMAL:
                            HLog.d(TAG, "开启快写");
                            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                                // In maker-center mode, opening is asked of the player module with
                                // tool 10 and action 1; the button moves to CLOSE when
                                // startToolsSuccess reports back.
                                NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(10, 1);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            } else {
                                // The before-status hook is told true before the start request is
                                // sent.
                                if (mOnBtnBeforeStatusListener != null) {
                                    mOnBtnBeforeStatusListener.onBeforeStatus(true);
                                }
                                QuickWriteTeaManger.getInstance().requestStartQuickWrite();
                            }
                            break;
                        // In this state the click only fires the before-status hook; no stop
                        // request reaches the quick-write manager.
                        case CLOSE_WITH_MATERIAL:
                            HLog.d(TAG, "关闭快写 并开启材料");
                            if (mOnBtnBeforeStatusListener != null) {
                                mOnBtnBeforeStatusListener.onBeforeStatus(true);
                            }
                            break;
                        case CLOSE:
                            HLog.d(TAG, "关闭快写");
                            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                                NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(10);
                            } else {
                                QuickWriteTeaManger.getInstance().requestStopQuickWrite();
                            }
                            break;
                        // Both hidden states re-show the list rather than closing: tool 10's view
                        // in maker-center mode, the quick-write list otherwise. In maker-center
                        // mode the button becomes CLOSE once showView reports back.
                        case HIDE:
                        case HIDE_WITH_MATERIAL:
                            HLog.d(TAG, "显示快写左侧列表");
                            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                                NewDotTeaPlayerModuleManager.getInstance().showView(10);
                            } else {
                                QuickWriteTeaManger.getInstance().showQuickWriteList();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }
}

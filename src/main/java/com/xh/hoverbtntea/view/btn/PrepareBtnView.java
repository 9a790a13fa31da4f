/*
 * Implements the prepare-lesson button as a rounded item that keeps its own status and a per-key
 * visibility map. It draws a coloured rounded background with a centred icon. Each constructor
 * calls `init`, which builds the views, resets the corner radius, installs the click handler and
 * registers an auto-pre-dot listener that updates `mIsAutoPre`. `clearAll` removes that listener.
 * A click broadcasts "prepare_click" unless the pre-dot state or the studying check blocks it.
 * `isValid` combines the stored status, every `showArray` entry and the app, online and link-class
 * checks.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.BaseRoundAngleView;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;

import frame.view.RadiusView;

/**
 * description: 备课按钮
 */
public class PrepareBtnView extends BaseRoundAngleView {

    private static final String TAG = "PrepareBtnView";

    private int height;
    private int marginTop;
    private boolean isLast;
    /**
     * Starts as NORMAL and changes only through `setStatus`, which ignores its `verify` argument.
     */
    private BaseBtnView.BtnStatus mBtnStatus = BaseBtnView.BtnStatus.NORMAL;
    private KeepImageView mKeepImageView;
    private BaseBtnView.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener;
    private BaseBtnView.OnStudyingStatusListener onStudyingStatusListener;

    // 是否正在打点预告中
    protected boolean mIsAutoPre = false;
    /**
     * Filled through `setShowArray`. `isValid` needs every stored value to be true, so an empty
     * array counts as shown.
     */
    private SparseBooleanArray showArray = new SparseBooleanArray();

    public PrepareBtnView(Context context) {
        super(context);
        // `init` is invoked from each constructor, so the views and listeners exist as soon as the
        // object is constructed.
        init(context);
    }

    public PrepareBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrepareBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setNum(int num) {

    }

    @Override
    public void setStatus(BaseBtnView.BtnStatus status, boolean verify) {
        this.mBtnStatus = status;
    }

    @Override
    public void setShowArray(int key, boolean isShow) {
        showArray.put(key, isShow);
    }

    @Override
    public BaseBtnView.BtnStatus getStatus() {
        return mBtnStatus;
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        marginTop = (int) context.getResources().getDimension(R.dimen.dp_5);
        // `getItemHeight` returns the `height` assigned just above, so these lines must keep this
        // order or the layout height would be 0.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        addView(genBgView(context));
        // Kept so `setValue` can forward target values to the icon container.
        addView(mKeepImageView = genContentView(context));
        // `isLast` still holds its default false here, so the corners start square until
        // `setIsLast(true)` is called.
        setIsLast(isLast);
        initListener();
    }

    @Override
    public void clearAll() {
        removeAutoSynDotStatusListener();
    }

    /**
     * 是不是打点预告中
     */
    protected AutoPreDotHelper.OnAutoPreDotListener mOnAutoPreDotListener = new AutoPreDotHelper.OnAutoPreDotListener() {
        @Override
        public void preStatus(boolean isPre) {
            // The click handler reads this flag to refuse clicks while the pre-dot state is
            // active.
            mIsAutoPre = isPre;
        }
    };

    @Override
    public void addAutoSynDotStatusListener() {
        AutoPreDotHelper.getInstance().addAutoPreDotListener(mOnAutoPreDotListener);
    }

    @Override
    public void removeAutoSynDotStatusListener() {
        AutoPreDotHelper.getInstance().removeAutoPreDotListener(mOnAutoPreDotListener);
    }

    @Override
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        // Only the fourth radius argument gets dp_8. When `getContext()` is null, the radius is
        // left unchanged.
        if (isLast) {
            Context context = getContext();
            if (context != null) {
                int px = (int) context.getResources().getDimension(R.dimen.dp_8);
                setRadius(0, 0, 0, px);
            }
        } else {
            setRadius(0, 0, 0, 0);
        }
    }

    @Override
    public boolean isValid() {
        boolean flag = true;
        // Stops at the first false value. For example, {1:true, 2:false} gives flag = false, so
        // the button is invalid.
        for (int i = 0; i < showArray.size(); i++) {
            if (!showArray.valueAt(i)) {
                flag = false;
                break;
            }
        }

        // Since `isSimpleApp()` must already be false for a true result, the last clause reduces
        // to: not (big screen online and link class). Online with link class therefore yields
        // false even when the status is NORMAL.
        return mBtnStatus != BaseBtnView.BtnStatus.INVALID && flag && !RoleJudgmentHelper.getInstance().isSimpleApp() && !(BigScreenOnLineStatusHelper.getInstance().isOnLine() && ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isSimpleApp());
    }

    @Override
    public boolean isDoing() {
        // Always false, so this button never reports an ongoing action.
        return false;
    }

    @Override
    public void forceClose(boolean optClose) {

    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public int getMarginTop(Context context) {
        return marginTop;
    }

    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setValue(float value) {
        // `mKeepImageView` is assigned in `init`, which every constructor runs before this can be
        // called.
        mKeepImageView.setTargetValue(value);
    }

    @Override
    public String getDescribe() {
        return "备课";
    }

    private View genBgView(Context context) {
        // Fills the parent minus a dp_9 margin on each side, with dp_17 rounded corners in the
        // button colour.
        RadiusView view = new RadiusView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int px = (int) context.getResources().getDimension(R.dimen.dp_9);
        layoutParams.setMargins(px, px, px, px);
        view.setLayoutParams(layoutParams);
        view.setColor(context.getResources().getColor(R.color.hoverbtn_btn_vi_color));
        view.setRadius((int) context.getResources().getDimension(R.dimen.dp_17));
        return view;
    }

    private KeepImageView genContentView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_48);
        // The layout uses dp_20 for height, while `setSize` receives dp_23.
        int finalHeight = (int) context.getResources().getDimension(R.dimen.dp_20);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_23);
        KeepImageView view = new KeepImageView(context);
        view.setSize(width, viewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, finalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(width, finalHeight));
        image.setImageResource(R.drawable.hoverbtn_icon_prepare);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(image);
        return view;
    }

    private void initListener() {
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Blocked only when the pre-dot flag and the sync state are both true. The click
                // is still tracked before returning.
                if (mIsAutoPre && ClassRoomConfig.getInstance().isSynState()) {
                    HLog.d(TAG, "打点预告中,备课不开启 ");
                    ToastUtils.showShortSafe("打点预告中，暂不能操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                HLog.d(TAG, "备课按钮开启");
                // The before-status callback fires before the studying check, so it is notified
                // even when the click is then refused.
                if (mOnBtnBeforeStatusListener != null) {
                    mOnBtnBeforeStatusListener.onBeforeStatus(false);
                }
                // 研读的判断标志
                if (onStudyingStatusListener != null && onStudyingStatusListener.isStudying()) {
                    ToastUtils.showShortSafe("请先结束研读哦~");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The actual prepare action is triggered only through this message, whose receiver
                // lives elsewhere.
                ContextMessage.sendMsg("prepare_click", "");
            }
            // Reached for quick-click-intercepted and accepted clicks; the two early returns above
            // track the click themselves.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Registered once per `init`; `clearAll` removes it through
        // `removeAutoSynDotStatusListener`.
        addAutoSynDotStatusListener();
    }

    @Override
    public void addBtnBeforeStatusListener(BaseBtnView.OnBtnBeforeStatusListener listener) {
        // Replaces any earlier listener, since only one is held.
        mOnBtnBeforeStatusListener = listener;
    }

    @Override
    public void addOnStudyingStatusListener(BaseBtnView.OnStudyingStatusListener listener) {
        // Also a single slot. When it is null, the studying check is skipped and the click
        // proceeds.
        onStudyingStatusListener = listener;
    }
}

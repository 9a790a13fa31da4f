/*
 * Builds and manages the teacher-side hover button panel. The constructor inflates the content
 * view, finds its children, reads screen sizes, picks a role-specific rule helper, and wires the
 * animation and touch assists; a touch callback advances the animation status. The setters only
 * store flags. isShowBody pushes all of them into the rule helper before reading the parent
 * group's body state, so the flags take effect when isShowBody or show runs. show attaches the
 * view to an activity, hide detaches it, and clearAll tears down the helper, top layout, assists
 * and group.
 */
package com.xh.hoverbtntea;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.authority.AppPermissionManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.hoverbtntea.assist.BtnAnimAssist;
import com.xh.hoverbtntea.assist.BtnTouchAssist;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.rule.coursemaker.BtnCourseMakerHelper;
import com.xh.hoverbtntea.rule.online.BtnOnlineLayoutHelper;
import com.xh.hoverbtntea.rule.percent.BtnPercentLayoutHelper;
import com.xh.hoverbtntea.rule.smart.BtnSmartLayoutHelper;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.KeepSizeGroup;
import com.xh.hoverbtntea.view.StretchImgView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;

import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.RadiusView;

public class BtnLayout {
    private static final String TAG = "BtnLayout";
    /**
     * Tag passed to MLog by isShowBody for its state dump.
     */
    private static String PARENT_TAG = "BtnPopup";
    private BaseBtnLayoutHelper mBtnLayoutHelper;

    private KeepSizeGroup ksgParent; //父控件

    private RadiusView rvDirectBg;
    private StretchImgView sivDirect;
    private View viewBg1; //倾斜矩形块底色1
    private View viewBg2; //倾斜矩形块底色2

    private BtnAnimAssist mBtnAnimAssist;
    private BtnTouchAssist mBtnTouchAssist;
    private BtnTopLayout mBtnTopLayout;

    private BtnContentView contentView; //视图根布局

    /**
     * True only while contentView has been attached by show; hide resets it, and clearAll calls
     * hide only when it is set.
     */
    private boolean isShow;
    /**
     * Pixel size of the dp_60 dimension, set in initConfig; in the shown code it only appears in
     * show's log line.
     */
    private int width;
    private int screenWidth;
    private int screenHeight; //整个屏幕的高

    private boolean isShowBody = true;
    private boolean isSync; //多屏的课堂模式
    private boolean isCloudSyn; //班级页面是否为同步页
    private boolean isHidePrepareView; //是否隐藏准备阶段 true, 隐藏， false，没有隐藏
    private boolean isLinkClass = false; //是否关联班级，用于联校使用正常开关规则
    private boolean isStuStudying = false; //学生是否在学习中

    public static final int NUM_MAX_COUT = 99;


    public BtnLayout(Activity activity) {
        Log.d(TAG, "init: activity: " + activity);
        // Inflated with no parent so that show can attach it later to whichever activity's content
        // view it is given.
        contentView = (BtnContentView) LayoutInflater.from(activity).inflate(R.layout.tea_hoverbtn_layout, null);
        // The order matters: findView needs contentView and creates mBtnTopLayout, initView styles
        // the views found there, and both assists receive views and the top layout that must
        // already exist.
        findView();
        initConfig(activity);
        initView(activity);
        //初始化规则
        mBtnLayoutHelper = genBtnLayoutHelper(activity);
        // The touch assist is built after the animation assist because its callback calls
        // mBtnAnimAssist.
        mBtnAnimAssist = new BtnAnimAssist(this,
                activity, contentView, mBtnTopLayout, ksgParent, rvDirectBg, sivDirect);
        mBtnTouchAssist = new BtnTouchAssist(activity, contentView, mBtnTopLayout, sivDirect,
                () -> mBtnAnimAssist.switchNextStatus(activity));
    }

    public void setAllEnable(boolean enable) {
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.setAllBtnEnable(enable);
        }
    }

    /**
     * 开关规则生成器，根据角色选择对应的规则
     */
    private BaseBtnLayoutHelper genBtnLayoutHelper(Activity context) {
        //根据角色来判断
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {//云课堂
            return new BtnSmartLayoutHelper(context, this);
        } else if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) { //百分云
            return new BtnPercentLayoutHelper(context, this);
        } else if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) { //课程制作中心
            return new BtnCourseMakerHelper(context, this);
        } else { //默认使用在线规则
            return new BtnOnlineLayoutHelper(context, this);
        }
    }

    public boolean hasTouch() {
        return mBtnTouchAssist != null && mBtnTouchAssist.hasTouch();
    }

    public void refreshLayout() {
        if (mBtnAnimAssist != null) {
            // Uses the activity AppManager reports as current, which may differ from the activity
            // that built this layout.
            mBtnAnimAssist.refreshMenuStatus(AppManager.getAppManager().currentActivity());
        }
    }

    public void setSync(boolean sync) {
        this.isSync = sync;
    }

    public void setCloudSyn(boolean cloudSyn) {
        this.isCloudSyn = cloudSyn;
    }

    //设置学生是否在学习中
    public void setStuStudying(boolean studying) {
        this.isStuStudying = studying;
    }

    /**
     * 设置是否隐藏准备阶段
     */
    public void setHidePrepareView(boolean hidePrepareView) {
        this.isHidePrepareView = hidePrepareView;
    }


    public void setShowBody(boolean showBody) {
        isShowBody = showBody;
    }


    public void setLinkClass(boolean isLinkClass) {
        this.isLinkClass = isLinkClass;
    }

    public BaseBtnView getDoingBtnView() {
        // No null check; the helper is assigned in the constructor, so it is non-null once
        // construction has finished.
        return mBtnLayoutHelper.getDoingBtnView();
    }

    /**
     * Forces non-sync mode in the helper without changing isSync, so the next isShowBody call
     * reapplies the stored isSync value.
     */
    public void setNoSynViewList() {
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.setIsSync(this, false);
        }
    }

    public void setReset() {
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.setRestAllBtn();
        }
    }

    /**
     * 悬浮球背景是否显示
     */
    public boolean isShowBody() {
        // Each call reapplies every stored flag and the live class-doing state to the helper, so
        // this getter has side effects and must run before ksgParent's state is read.
        if (mBtnLayoutHelper != null) {
            MLog.d(PARENT_TAG, "BtnLayout", "isShowBody: isSync: " + isSync + " isClassDoing: " + SignTipTeaManager.getInstance().isClassDoing() + " isHidePrepareView: " + isHidePrepareView +
                    " isCloudSyn: " + isCloudSyn + " isShowBody: " + isShowBody);
            mBtnLayoutHelper.setIsSync(this, isSync); //同步模式的设置
            mBtnLayoutHelper.setIsClassDoing(SignTipTeaManager.getInstance().isClassDoing());
            //设置准备阶段的
            mBtnLayoutHelper.setPrePareViewStatus(this, isHidePrepareView);
            //是云端班级，就隐藏学生
            mBtnLayoutHelper.setStudentListViewStatus(isCloudSyn, isHidePrepareView);
            mBtnLayoutHelper.setShowBody(isShowBody);
            mBtnLayoutHelper.setLinkClassRule(isLinkClass);
            mBtnLayoutHelper.setStudying(isStuStudying);//设置学生学习中模式
            // Answer mode follows permission code 106 on every call, so a permission change takes
            // effect on the next isShowBody or show.
            if (AppPermissionManager.getInstance().hasPermission(106)) {
                mBtnLayoutHelper.setAnswerMode(true);
            } else {
                mBtnLayoutHelper.setAnswerMode(false);
            }
        }
        //根据规则判断是否显示背景
        return ksgParent != null && ksgParent.isShowBody();
    }

    public void refreshTopVisibility(boolean isShowTime, boolean isShowBody) {
        if (mBtnTopLayout != null) {
            mBtnTopLayout.setEndTimeVisibility(isShowTime, isShowBody);
        }
    }

    /**
     * 显示
     */
    public void show(BaseActivity activity) {
        // Detaching first means a repeated show re-attaches contentView instead of adding a view
        // that still has a parent, and isShow ends up true either way.
        hide();
        isShow = true;
        boolean isShowTime = SignTipTeaManager.getInstance().isShowEndClassTime();
        // Calling isShowBody here also refreshes all of the helper's rules before the visibility
        // is chosen.
        boolean isShowBody = isShowBody();
        Log.d(TAG, "show: (screenWidth - width): " + (screenWidth - width) + " isShowTime：" + isShowTime +" isShowBody：" +isShowBody);
        ViewUtil.addView((ViewGroup) activity.getContentView(), contentView, ViewUtil.ViewLevel.HIGH);
        if (isShowBody) {
            rvDirectBg.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            ksgParent.setVisibility(View.VISIBLE);
        } else {
            rvDirectBg.setVisibility(View.GONE);
            sivDirect.setVisibility(View.GONE);
            ksgParent.setVisibility(View.GONE);
        }
        // When the end time is shown without the body, the touch assist pins the panel at its
        // minimum top; in every other case that limit is released.
        if (isShowTime && !isShowBody) {
            mBtnTouchAssist.fixToMinTop();
        } else { //release Y
            mBtnTouchAssist.releaseMinTop();
        }
        refreshTopVisibility(isShowTime, isShowBody);
    }

    public void addView(BaseBtnView view) {
        ksgParent.addView(view);
    }

    public void clearAll() {
        Log.d(TAG, "clearAll: ");
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.clearAll();
        }
        // Not null-checked, because findView always creates the top layout during construction.
        mBtnTopLayout.clearAll();
        if (isShow) {
            hide();
        }
        if (mBtnAnimAssist != null) {
            mBtnAnimAssist.clearAll();
        }
        if (mBtnTouchAssist != null) {
            mBtnTouchAssist.clearAll();
        }
        if (ksgParent != null) {
            ksgParent.clearAll();
        }
    }

    private void initConfig(Activity activity) {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        // getDimension returns pixels, and the cast truncates any fraction.
        width = (int) activity.getResources().getDimension(R.dimen.dp_60);
    }

    private void findView() {
        rvDirectBg = contentView.findViewById(R.id.rv_direct_bg);
        sivDirect = contentView.findViewById(R.id.siv_direct);
        ksgParent = contentView.findViewById(R.id.ksg_parent);
        viewBg1 = contentView.findViewById(R.id.view_bg1);
        viewBg2 = contentView.findViewById(R.id.view_bg2);
        mBtnTopLayout = new BtnTopLayout(this, contentView, viewBg1, viewBg2, sivDirect);
    }

    private void initView(Context context) {
        ksgParent.setItemSpace(context, 0, 0, 0);
        rvDirectBg.setColor(335544320); //初始为遮罩
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        Log.d(TAG, "hide: ");
        // Removing contentView from its parent is what hides it; the views and their state stay in
        // memory for the next show.
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public void setIsNoLinkTea(boolean isNoLinkTea) {
        mBtnTopLayout.setIsNoLinkTea(isNoLinkTea);
    }

    public void exitLink() {
        if (mBtnTopLayout != null) {
            mBtnTopLayout.realExitLink();
        }
    }

    /**
     * 设置 学生处于学习状态
     */
    public void setStuStudyingStatus(int status) {
        if (mBtnTopLayout != null) {
            mBtnTopLayout.setStuStudyingStatus(status);
        }
    }

    /**
     * Changing permissions only triggers a menu refresh through refreshLayout. Answer-mode
     * permission is applied separately, in isShowBody.
     */
    public void setPermissionEnable() {
        refreshLayout();
    }


}

/*
 * Hosts the class review screen: a two-tab pager for interaction and score, a class picker and an
 * attendance label. On start it asks the presenter for the class list, which is delivered to
 * selectDataResult and fills the picker. Picking a class broadcasts its label id on the
 * "class_review_select" topic so the tab fragments reload for that class. A fragment's
 * "class_review_attendance_rate" message comes back through onMsgEvent and fills the attendance
 * label.
 */
package com.xh.desktop.review.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.CommonPagerAdapter;
import com.xh.business_module.customview.EllipseTabView;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtNoPenViewpager;
import com.xh.desktop.review.ClassReviewConstant;
import com.xh.desktop.review.bean.ReviewSelectMenuBean;
import com.xh.desktop.review.presenter.ClassReviewPresenter;
import com.xh.smartclasstch.R;
import com.xh.view.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *   课堂回顾-主界面
 */
public class ClassReviewActivity
        extends
        BaseActivity<ClassReviewConstant.ClassReviewView, ClassReviewPresenter> implements ClassReviewConstant.ClassReviewView, View.OnClickListener {

    private TextView mTvClassSelect;//班级选择

    private TextView tvAttendanceRate;//出勤率

    //班级名称
    private List<String> classNames = new ArrayList<>();
    //我的班级
    private List<ReviewSelectMenuBean> mReviewSelectMenuList = new ArrayList<>();
    /**
     * Label id of the selected class. It is set to the first entry when the list arrives and to
     * the picked entry on menu clicks, and is read by getCurrentLabelId; it stays 0 until then.
     */
    private int mCurrentLabelId;

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, written in dispatchTouchEvent and
     * used as the menu anchor in the QR-code layout.
     */
    private Point point = new Point();


    @Override
    public int getLayoutResId() {
        // The same flag chooses the layout here and the menu anchoring in onClick, so the two stay
        // matched.
        if (ScreenConfig.isShowWxQrCode()) {
            return R.layout.act_class_review_screen;
        } else {
            return R.layout.act_class_review;
        }
    }

    @Override
    public void initView() {
        this.mTvClassSelect = (TextView) this.generateFindViewById(R.id.tv_class_select);
        ImageView ivBack = (ImageView) this.generateFindViewById(R.id.iv_back);
        tvAttendanceRate = (TextView) this.generateFindViewById(R.id.tv_attendance_rate);
        ivBack.setOnClickListener(this);
        this.mTvClassSelect.setOnClickListener(this);
        this.initViewPage();
        // The reply is delivered to selectDataResult; before it lands, the picker menu gets an
        // empty classNames list.
        presenter.getSelectData();

    }

    /**
     * 初始化viewpage
     */
    private void initViewPage() {
        ExtNoPenViewpager vpOffice = (ExtNoPenViewpager) this.generateFindViewById(R.id.view_pager);
        EllipseTabView mTab = (EllipseTabView) this.generateFindViewById(R.id.tab);
        vpOffice.setSlide(false);

        // Tab order matters: position 0 is the interaction fragment and position 1 the test
        // fragment, matching the two titles added below.
        List mFragmentList = new ArrayList<>();
        mFragmentList.add(ClassReviewFragment.newInstance(ClassReviewFragment.CLASS_REVIEW_INTERACTION));    //互动
        mFragmentList.add(ClassReviewFragment.newInstance(ClassReviewFragment.CLASS_REVIEW_EXAM_NUM));       //测试
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add("互动");
        mTitleList.add("得分");
        vpOffice.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        mTab.setupWithViewPager(vpOffice);
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int netType) {

    }

    @Override
    public ClassReviewPresenter initPresenter() {
        return new ClassReviewPresenter(this);
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.tv_class_select) {
            // In the QR-code layout the menu opens where the finger touched down; otherwise it
            // sits just under the selector, shifted 8dp left and lifted 6dp. For example, with the
            // view at (100, 200), height 40 and dp2px giving 16 and 12, the menu appears at (84,
            // 228).
            if (ScreenConfig.isShowWxQrCode()) {
                showSelectClass(point.x, point.y);
            } else {
                int[] location = new int[2];
                mTvClassSelect.getLocationOnScreen(location);
                showSelectClass(location[0] - DisplayUtil.dp2px(ClassReviewActivity.this, 8),
                        location[1] + mTvClassSelect.getMeasuredHeight() - DisplayUtil.dp2px(ClassReviewActivity.this, 6));
            }
        }
        // Runs for every click, including the back button, after the action has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                //获取点击下去的坐标
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 选择班级
     *
     * @param x x
     * @param y y
     */
    private void showSelectClass(int x, int y) {
        XhFloatMenu menu = new XhFloatMenu(ClassReviewActivity.this);
        // Items come from classNames, which is built in the same order as mReviewSelectMenuList,
        // so a menu position indexes both lists.
        menu.items(Color.parseColor("#717171"), 0, classNames);

        menu.show(new Point(x, y), false);

        menu.setOnItemClickListener(new XhFloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // The size check skips a position outside the current list. On a valid pick the
                // label is updated and fragments listening on "class_review_select" reload for
                // that class id.
                if (mReviewSelectMenuList.size() > pos) {
                    mTvClassSelect.setText(mReviewSelectMenuList.get(pos).getClassName());
                    mCurrentLabelId = mReviewSelectMenuList.get(pos).getLabelId();
                    ContextMessage.sendMsg("class_review_select", mCurrentLabelId);
                }
            }
        });
    }

    /**
     * 获取当前选中教学班id
     */
    public int getCurrentLabelId() {
        return mCurrentLabelId;
    }

    @Override
    public void selectDataResult(List<ReviewSelectMenuBean> data) {
        // Both lists are cleared and rebuilt together to keep their indices aligned; an empty
        // result leaves mCurrentLabelId at its previous value.
        mReviewSelectMenuList.clear();
        classNames.clear();
        mReviewSelectMenuList.addAll(data);
        if (data.size() > 0) {
            mCurrentLabelId = data.get(0).getLabelId();
        }
        for (int i = 0; i < mReviewSelectMenuList.size(); i++) {
            classNames.add(mReviewSelectMenuList.get(i).getClassName());
        }

    }

    @Override
    public void onMsgEvent(String topic, Object o) {
        super.onMsgEvent(topic, o);
        if (TextUtils.equals("class_review_attendance_rate", topic)) {
            // A null payload shows 0; otherwise the object is unboxed as an Integer. For example,
            // 85 is formatted into the attendance_rate string with "%" appended, and the label
            // becomes visible on the first message.
            int rate = o == null ? 0 : (int) o;
            tvAttendanceRate.setText(Utils.getString(R.string.attendance_rate, rate) + "%");
            tvAttendanceRate.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Builds a floating toolbar button that opens and closes the student list and shows, in a circular
 * progress bar, how many students are online. A click asks StudentListModuleManager to open or
 * close the list. The manager's open/close callback then sets the button status, so the status
 * always names the next action: NORMAL opens and CLOSE closes. Online counts reach the bar three
 * ways: the "USER_ONLINE" context message, this view's own onChanged, and an anonymous online
 * listener, and all of them write to the same progress bar. clearAll undoes the registrations made
 * in initListener, which runs from init.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class StudentListBtnView extends BaseAnimView implements ContextMessage.IMessageListener, PersonStatisticsHelper.OnlineChangedListener {
    private static final String TAG = "StudentListBtnView";
    /**
     * Kept in a field so clearAll can pass the same instance back to removeOnStudentListListener.
     */
    private IStudentListListener mIStudentListListener;
    /**
     * Row height returned by getItemHeight (dp_52); inside genNormalView and genAnimIconView a
     * local dp_36 height shadows this field.
     */
    private int height;

    /**
     * Set only by genNormalView; every update path checks it for null, so counts that arrive
     * before the normal view exists are logged but not shown.
     */
    private CircleProgressBar mCircleCwpBarOnlineStudent;
    /**
     * Held so clearAll can remove this exact listener instance.
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener;

    public StudentListBtnView(Context context) {
        super(context);
    }

    public StudentListBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentListBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);

        initListener();

    }

    @Override
    public void clearAll() {
        // This view and the anonymous online listener are removed as online listeners; the
        // registrations of mIStudentListListener and the message listener are undone as well.
        StudentListModuleManager.getInstance().removeOnStudentListListener(mIStudentListListener);
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(this);
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        ContextMessage.removeMessageListener(this);
    }

    /**
     * Both dp_36 values are equal, so the KeepImageView size and its layout params match at
     * 70x36dp.
     */
    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int normalHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, normalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        // Inflated without a parent, so the XML root's layout attributes are not applied and
        // explicit params are set right after.
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_icon_student_list_button_view, null);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(width, normalHeight);
        view.setLayoutParams(params2);
        keepImageView.addView(view);

        mCircleCwpBarOnlineStudent = view.findViewById(R.id.circleCwpBar_content_student_list_button_view);
        mCircleCwpBarOnlineStudent.setSetCenterProText(true);

        // The formatter ignores max, so the centre text is just the online count, e.g. 12 online
        // out of 30 shows "12".
        mCircleCwpBarOnlineStudent.setProgressFormatter((current, max) -> String.valueOf(current));


        ViewGroup.LayoutParams circleBarLayoutParams = mCircleCwpBarOnlineStudent.getLayoutParams();
        // Resizes the circle only when the inflated view already carries layout params: 32dp in
        // the BaiFenYun app, 29dp otherwise.
        if (circleBarLayoutParams != null) {
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                circleBarLayoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_32);
                circleBarLayoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_32);
            } else {
                circleBarLayoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_29);
                circleBarLayoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_29);
            }

            mCircleCwpBarOnlineStudent.setLayoutParams(circleBarLayoutParams);
        }

        return keepImageView;
    }

    /**
     * The animation icon is an empty sized container with no child views.
     */
    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int normalHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, normalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return this.height;
    }

    /**
     * Ignores isForceClose and always requests a close; the status returns to NORMAL through the
     * open/close callback.
     */
    @Override
    public void forceClose(boolean isForceClose) {
        StudentListModuleManager.getInstance().requestCloseStudentList();
    }


    /**
     * 初始化监听
     */
    private void initListener() {
        // Registers for context messages so onMessage receives "USER_ONLINE" updates.
        ContextMessage.addMessageListener(this);

        //在线学生 (mCircleCwpBarOnlineStudent) 数量
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(this);

        // Unlike onChanged, which uses the helper's stored total and a union of ids, this listener
        // sets max to the teacher's roster size and progress to the online entries that also
        // appear in that roster.
        mOnlineChangedListener = new PersonStatisticsHelper.OnlineChangedListener() {
            @Override
            public void onChanged(CopyOnWriteArrayList<Integer> onlineSet, ArrayList<ClassRoomStuListBean> onlineStuList) {
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        ArrayList<ClassRoomStuListBean> teaAllStudents = RelationManager.getInstance().getTeaAllStudents();
                        // A null roster gives max 0, and the counts below then skip the
                        // intersection step.
                        int currentDeskTopTotalStudentSize = teaAllStudents == null ? 0 : teaAllStudents.size();

                        int progressNum = 0;
                        // In sync state, students are matched as ClassRoomStuListBean objects by
                        // retainAll (so by equals); otherwise, online device ids are matched
                        // against roster user ids.
                        if (ClassRoomConfig.getInstance().isSynState()) {
                            //在线学生
                            ArrayList<ClassRoomStuListBean> onlineList = PersonStatisticsHelper.getInstance().getOnlineList();
                            if (onlineList != null) {
                                // Copied first so retainAll does not modify the helper's own list.
                                ArrayList<ClassRoomStuListBean> copyList = new ArrayList<>(onlineList);
                                if (teaAllStudents == null) {
                                    progressNum = copyList.size();
                                } else {
                                    //找交集
                                    copyList.retainAll(teaAllStudents);
                                    progressNum = copyList.size();
                                }
                            }
                        } else {
                            //在线设备
                            CopyOnWriteArrayList<Integer> allBoxOnlineUser = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                            if (allBoxOnlineUser != null) {
                                // The copy keeps retainAll from changing the helper's list; e.g.
                                // online [3, 5, 9] with roster ids [3, 5] leaves [3, 5], giving
                                // progress 2 of max 2.
                                ArrayList<Integer> onlineList = new ArrayList<>(allBoxOnlineUser);//所有在线设备

                                ArrayList<Integer> teaStudentList = new ArrayList<>();
                                if (teaAllStudents != null) {
                                    for (ClassRoomStuListBean bean : teaAllStudents) {
                                        // Narrowed to int so the boxed Integer values compare
                                        // equal to the device ids in retainAll.
                                        teaStudentList.add((int) bean.getStuUserId());
                                    }
                                    //找交集
                                    onlineList.retainAll(teaStudentList);
                                }
                                progressNum = onlineList.size();
                            }
                        }


                        if (mCircleCwpBarOnlineStudent != null) {
                            mCircleCwpBarOnlineStudent.setMax(currentDeskTopTotalStudentSize);
                            mCircleCwpBarOnlineStudent.setProgress(progressNum);

                        }
                        HLog.d(TAG, "onResult: 在线名单变化了...... " + "currentDeskTopTotalStudentSize=" + currentDeskTopTotalStudentSize + " progressNum=" + progressNum);
                    }
                });
            }
        };

        //在线学生 (mCircleCwpBarOnlineStudent) 数量
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);


        // Keeps the button status in step with the list: when the list is open the status is CLOSE
        // (the next click closes it), and when it is closed the status is NORMAL.
        mIStudentListListener = new IStudentListListener() {
            @Override
            public void onOpenOrCloseStatusChange(boolean isOpen) {
                HLog.d(TAG, "名单是否打开： " + isOpen);
                setStatus(isOpen ? BtnStatus.CLOSE : BtnStatus.NORMAL, true);
            }

            @Override
            public void onCommunicateStatusChange(boolean isTxIng) {

            }
        };

        StudentListModuleManager.getInstance().addOnStudentListListener(mIStudentListListener);
        // Every path through this handler, including the early returns, ends in exactly one
        // trackViewOnClick call.
        setOnClickListener(v -> {
            // A click rejected as too quick skips everything except the final tracking call.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (!BtnHelper.getInstance().isCanClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // While the auto preview runs in sync state, only opening is blocked; a click in
                // CLOSE status still closes the list.
                if (mIsAutoPre && ClassRoomConfig.getInstance().isSynState()) {
                    if (btnStatus == BtnStatus.NORMAL) {
                        HLog.d(TAG, "打点预告中,名单不开启 ");
                        ToastUtils.showShortSafe("打点预告中，暂不能操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                // childClick receives the status before the switch acts on it; the status itself
                // changes later, through mIStudentListListener, not here.
                childClick(btnStatus);
                HLog.d(TAG, "点击名单 btnStatus: " + btnStatus);
                switch (btnStatus) {
                    case NORMAL:
                        // The before-status listener is notified only on the opening path.
                        if (this.mOnBtnBeforeStatusListener != null) {
                            mOnBtnBeforeStatusListener.onBeforeStatus(true);
                        }
                        // The head-bar message is sent right after the request, whether or not the
                        // list actually opens.
                        StudentListModuleManager.getInstance().requestOpenStudentList();


                        //打开学生名单
                        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);


                        break;
                    case CLOSE:
                        StudentListModuleManager.getInstance().requestCloseStudentList();
                        //关闭学生名单
                        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
                        break;

                    default:
                        break;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    @Override
    public void onMessage(String key, Object value) {
        // Other keys are ignored; the value is cast to String, so a non-String value throws
        // ClassCastException here.
        if ("USER_ONLINE".equals(key)) {
            String onlinStr = (String) value;
            // Here max comes from the helper's stored total, not from the teacher roster that the
            // anonymous listener uses.
            int currentDeskTopTotalStudentSize = PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize;

            //学生名单按钮
            if (mCircleCwpBarOnlineStudent != null) {
                mCircleCwpBarOnlineStudent.setMax(currentDeskTopTotalStudentSize);

                int newestOnlineStudentNum = getNewestOnlineStudentNum(onlinStr);
                mCircleCwpBarOnlineStudent.setProgress(newestOnlineStudentNum);
                HLog.d(TAG, "onResult: 连接答题器人数变化了...... onlineStudentListString=" + onlinStr + " totalStudentSize=" + currentDeskTopTotalStudentSize + " newestOnlineStudentNum=" + newestOnlineStudentNum);
            }
        }
    }

    /**
     * 计算数据
     */
    private int getNewestOnlineStudentNum(String onlinStr) {

        // Empty or null input returns the helper's own count. Otherwise the string's entries and
        // the helper's ids not already listed are appended to one list, e.g. "3,5" plus two other
        // helper ids gives 4.
        ArrayList<String> idS = new ArrayList<>();
        if (TextUtils.isEmpty(onlinStr)) {
            //在线学生

            if (ClassRoomConfig.getInstance().isSynState()) {

                ArrayList<ClassRoomStuListBean> onlineList = PersonStatisticsHelper.getInstance().getOnlineList();
                return onlineList != null ? onlineList.size() : 0;
            } else {
                //在线的设备
                CopyOnWriteArrayList<Integer> allBoxOnlineUser = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                return allBoxOnlineUser != null ? allBoxOnlineUser.size() : 0;
            }
        } else {
            // split drops trailing empty entries, and entries are neither trimmed nor
            // de-duplicated, so "3,3" counts 2 and " 5" never matches id "5".
            String[] s = onlinStr.split(",");
            Collections.addAll(idS, s);


            if (ClassRoomConfig.getInstance().isSynState()) {

                ArrayList<ClassRoomStuListBean> onlineList = PersonStatisticsHelper.getInstance().getOnlineList();
                if (onlineList == null) {
                    // Without a helper list, the string's entry count is returned as it stands.
                    return s.length;
                } else {
                    for (ClassRoomStuListBean mClsStuBean : onlineList) {
                        // Ids are compared as strings, so a helper id must match the text of a
                        // string entry exactly to avoid being counted twice.
                        String id = "" + mClsStuBean.getStuUserId();
                        if (!idS.contains(id)) {
                            idS.add(id);
                        }
                    }
                    return idS.size();
                }

            } else {
                //在线的设备
                CopyOnWriteArrayList<Integer> allBoxOnlineUser = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                if (allBoxOnlineUser == null) {
                    return s.length;
                } else {
                    for (Integer handlerNum : allBoxOnlineUser) {
                        String id = "" + handlerNum;
                        if (!idS.contains(id)) {
                            idS.add(id);
                        }
                    }
                    return idS.size();
                }
            }

        }
    }


    /**
     * Ignores both arguments and recomputes on the main thread from the string stored under
     * "USER_ONLINE" in XHSPUtil, merged with the helper's lists by getNewestOnlineStudentNum.
     */
    @Override
    public void onChanged(CopyOnWriteArrayList<Integer> onlineSet, ArrayList<ClassRoomStuListBean> onlineStuList) {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {

                int currentDeskTopTotalStudentSize = PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize;

                if (mCircleCwpBarOnlineStudent != null) {
                    mCircleCwpBarOnlineStudent.setMax(currentDeskTopTotalStudentSize);

                    String allNetOnlineStudent = XHSPUtil.getString("USER_ONLINE");

                    int newestOnlineStudentNum = getNewestOnlineStudentNum(allNetOnlineStudent);
                    mCircleCwpBarOnlineStudent.setProgress(newestOnlineStudentNum);
                    HLog.d(TAG, "onResult: 在线名单变化了...... " + "currentDeskTopTotalStudentSize=" + currentDeskTopTotalStudentSize + " newestOnlineStudentNum=" + newestOnlineStudentNum);

                }
            }
        });

    }

    @Override
    public String getDescribe() {
        return "名单";
    }
}

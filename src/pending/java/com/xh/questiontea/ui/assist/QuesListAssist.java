/*
 * Runs the teacher's question list screen by binding a 4-column grid RecyclerView to the list held
 * by the TeaQuestionViewModel singleton. Based on the data and the send setting, it switches
 * between the empty tip, the list, the info bar and the cannot-send layout. Data and config
 * callbacks from the view model are moved onto the UI thread, replace the shared list reference,
 * refresh the adapter and later post a load state. A reload can be started by a swipe, or by the
 * order and message assists through the listeners this class exposes. Construction registers
 * listeners and starts a load; clearAll unregisters them and drops pending load-state posts.
 */
package com.xh.questiontea.ui.assist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.ui.activity.QuesTeaDetailActivity;
import com.xh.questiontea.ui.activity.QuesTeaEditActivity;
import com.xh.questiontea.ui.adapter.QuesRvNoteAdapter;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questiontea.viewmodel.listener.OnDataHelper;

import frame.utils.GridManagerSpaceItem;
import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

public class QuesListAssist {

    private Activity mActivity;
    private QuesRvNoteAdapter mQuesRvNoteAdapter;
    private GridManagerSpaceItem mGridManagerSpaceItem;
    private List<QuesTeaNote> mQuesTeaNoteList;

    private boolean isCanSend;
    private boolean isNull;
    private RelativeLayout tvNullTip;
    private LinearLayout tvCannotSend;
    private SwipeRefreshLayout srlMain;
    private DirectRecyclerView rvMain;
    private RelativeLayout rlInfo;
    private LinearLayout screenLayout;
    private LinearLayout llOrder;
    /**
     * Both exposed refresh listeners route to reGetQuesList, so an outside request also shows the
     * refresh spinner.
     */
    private final QuesOrderAssist.OnRefreshRequestListener mOrderRefreshRequestListener = this::reGetQuesList;
    private final NewMessageAssist.OnRefreshRequestListener mMessageRefreshRequestListener = this::reGetQuesList;
    /**
     * The callback is posted to the shared handler and only recomputes visibility when the send
     * permission actually changed, reusing the last stored empty state. The edit and answer flags
     * are ignored here.
     */
    private final  OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = (isSend , isStuCanEdit, isStuDontSeeAns) ->
            Utils.sHandler.post(() -> {
                if (isCanSend != isSend) {
                    refreshVisibility(isNull,isSend);
                }
            });
    // Load state codes passed to the adapter: 4 after a successful load, 3 after a failed one
    private  final Runnable loadSuccess = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(4);
        }
    };
    private final Runnable loadFail = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(3);
        }
    };
    /**
     * Every callback is moved to the UI thread through the activity; if the activity is null, the
     * update is dropped.
     */
    private final OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        @Override
        public void onDataSingleChange(QuesTeaNote quesTeaNote) {
            super.onDataSingleChange(quesTeaNote);
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    // Relies on QuesTeaNote equality. A note not in the current list gives -1, so
                    // nothing is redrawn.
                    int position = mQuesTeaNoteList != null ? mQuesTeaNoteList.indexOf(quesTeaNote) : -1;
                    if (mQuesTeaNoteList != null && mQuesRvNoteAdapter != null && position != -1) {
                        mQuesRvNoteAdapter.notifyItemChanged(position);
                    }
                });
            }
        }

        @Override
        public void onDataChange(List<QuesTeaNote> quesTeaNoteList) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }
                    // From here the adapter and this class hold the same list reference, which the
                    // span lookup and the load-more threshold both read.
                    mQuesTeaNoteList = quesTeaNoteList;
                    boolean isNull = mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0;
                    mQuesRvNoteAdapter.setQuesTeaNoteList(quesTeaNoteList);
                    refreshVisibility(isNull, isCanSend);
                    // The load state is applied 500 ms later; clearAll removes this post if it is
                    // still pending.
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                });
            }
        }

        @Override
        public void onDataFail(String message) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }
                    Utils.sHandler.postDelayed(loadFail, 500);
                });
            }
        }
    };

    /**
     * All views except screenLayout and llOrder are used without null checks. init runs
     * immediately, so constructing this class registers listeners and starts a load.
     */
    public QuesListAssist(Activity mActivity, RelativeLayout tvNullTip,
                          LinearLayout tvCannotSend, SwipeRefreshLayout srlMain,
                          DirectRecyclerView rvMain, RelativeLayout rlInfo,
                          LinearLayout screenLayout, LinearLayout llOrder) {
        this.mActivity = mActivity;
        this.tvNullTip = tvNullTip;
        this.tvCannotSend = tvCannotSend;
        this.srlMain = srlMain;
        this.rvMain = rvMain;
        this.rlInfo = rlInfo;
        this.screenLayout = screenLayout;
        this.llOrder = llOrder;
        init();
    }

    public QuesOrderAssist.OnRefreshRequestListener getOrderRefreshRequestListener() {
        return mOrderRefreshRequestListener;
    }

    public NewMessageAssist.OnRefreshRequestListener getMessageRefreshRequestListener() {
        return mMessageRefreshRequestListener;
    }

    private void init() {
        isCanSend = TeaQuestionViewModel.getInstance().isSend();
        mQuesTeaNoteList = TeaQuestionViewModel.getInstance().getQuestionList();
        // Spacing between the 4 columns comes from dp_6. Only the left and right borders enter the
        // item width calculation below.
        mGridManagerSpaceItem = new GridManagerSpaceItem((int) mActivity.getResources().getDimension(R.dimen.dp_6), 4);
        mGridManagerSpaceItem.setBorderSize((int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_4),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16));
        rvMain.addItemDecoration(mGridManagerSpaceItem);
        // The height-to-width ratio is 4/3 when the version name is empty and 3/4 otherwise.
        float itemRatio = TextUtils.isEmpty(ClassRoomConfig.getInstance().getVersionName()) ? (4f / 3) : (3f / 4);
        // Example: with a 1280 px screen, 32 px side borders and a 12 px space, the width is (1280
        // - 32 - 32 - 48) / 4 = 292. Multiplied by 4/3, that gives 389.
        int itemWidth = (int) ((ScreenUtil.getScreenWidth(mActivity) - mGridManagerSpaceItem.getBorderLeft() - mGridManagerSpaceItem.getBorderRight() - mGridManagerSpaceItem.getSpace() * 4) / 4 * itemRatio);
        mQuesRvNoteAdapter = new QuesRvNoteAdapter(mActivity, mQuesTeaNoteList, itemWidth);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position one past the last note spans all 4 columns; every note takes one
                // column.
                return (mQuesTeaNoteList != null && position == mQuesTeaNoteList.size()) ? 4 : 1;
            }
        });
        rvMain.setLayoutManager(gridLayoutManager);
        rvMain.setAdapter(mQuesRvNoteAdapter);
        // Visibility is first set from the cached list, before the fresh load below returns.
        refreshVisibility(mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0, isCanSend);
        initListener();
        reGetQuesList();
    }

    private void reGetQuesList() {
        // The spinner is switched on here; onDataChange and onDataFail switch it off.
        srlMain.setRefreshing(true);
        TeaQuestionViewModel.getInstance().reGetQuesList();
        TeaQuestionViewModel.getInstance().clearNewNoteCount();
    }

    private void initListener() {
        srlMain.setOnRefreshListener(() -> {
            // When the network check returns true, no request is made and the spinner is stopped
            // at once.
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                TeaQuestionViewModel.getInstance().reGetQuesList();
                TeaQuestionViewModel.getInstance().clearNewNoteCount();
            } else {
                srlMain.setRefreshing(false);
            }
        });
        TeaQuestionViewModel.getInstance().addOnDataListener(mOnDataListener);
        TeaQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        mQuesRvNoteAdapter.setOnQuesItemClickListener(this::startDetailActivity);
        // Notes that the current user took are opened in the editor; all others open the detail
        // view.
        mQuesRvNoteAdapter.setOnQuesItemClickListener(quesTeaNote -> {
            if (quesTeaNote.isGetBySelf(TeaQuestionViewModel.getInstance().getUserId())) {
                openEditActivity(quesTeaNote);
            } else {
                startDetailActivity(quesTeaNote);
            }
        });
        mQuesRvNoteAdapter.bindRecyclerView(rvMain);
        // Returns the adapter load state: 2 or 5 when a next page was requested or not, 1 when too few items to page
        mQuesRvNoteAdapter.setOnRefreshLoadMoreListener(() -> {
            // Paging needs at least 16 loaded notes. For example, with 12 notes this returns 1
            // without asking the view model.
            boolean isCanLoad = (mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size()) >= 16;
            if (isCanLoad) {
                // The view model's boolean result picks state 2 or 5.
                return TeaQuestionViewModel.getInstance().getNextQuesList() ?
                        2 : 5;
            } else {
                return 1;
            }
        });
    }

    /**
     * Both flags are stored so later config and data callbacks can reuse them. When sending is not
     * allowed, only the cannot-send layout shows, whatever the empty state. The children of the
     * filter and order layouts are enabled only while sending is allowed.
     */
    private void refreshVisibility(boolean isNull, boolean isCanSend) {
        this.isNull = isNull;
        this.isCanSend = isCanSend;
        if (isCanSend) {
            if (isNull) {
                tvNullTip.setVisibility(View.VISIBLE);
                srlMain.setVisibility(View.GONE);
            } else {
                srlMain.setVisibility(View.VISIBLE);
                tvNullTip.setVisibility(View.GONE);
            }
            rlInfo.setVisibility(View.VISIBLE);
            tvCannotSend.setVisibility(View.GONE);
        } else {
            rlInfo.setVisibility(View.GONE);
            tvNullTip.setVisibility(View.GONE);
            srlMain.setVisibility(View.GONE);
            tvCannotSend.setVisibility(View.VISIBLE);
        }
        if (screenLayout != null) {
            for (int i = 0; i < screenLayout.getChildCount(); i++) {
                screenLayout.getChildAt(i).setEnabled(isCanSend);
            }
        }
        if (llOrder != null) {
            for (int i = 0; i < llOrder.getChildCount(); i++) {
                llOrder.getChildAt(i).setEnabled(isCanSend);
            }
        }
    }

    private void startDetailActivity(QuesTeaNote temp) {
        // The position defaults to 0 when the list or the note is null; indexOf gives -1 if the
        // note is not in the list.
        int position = 0;
        if (mQuesTeaNoteList != null && temp != null) {
            position = mQuesTeaNoteList.indexOf(temp);
        }
        Intent intent = new Intent(mActivity, QuesTeaDetailActivity.class);
        intent.putExtra("QUES_POSITION_TAG", position);
        mActivity.startActivity(intent);
    }

    private void openEditActivity(QuesTeaNote quesTeaNote) {
        if (quesTeaNote == null || mActivity == null) {
            return;
        }
        // The note is stored on the view model before the editor starts, and its id also travels
        // in the intent.
        TeaQuestionViewModel.getInstance().setQuesToEdit(quesTeaNote);
        Intent intent = new Intent(mActivity, QuesTeaEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesTeaNote.getQuesId());
        mActivity.startActivity(intent);
    }

    /**
     * Removes both view model listeners and any pending load-state posts, so no delayed setLoad
     * reaches the adapter later. The swipe and adapter listeners stay set.
     */
    public void clearAll() {
        TeaQuestionViewModel.getInstance().removeOnDataListener(mOnDataListener);
        TeaQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        Utils.sHandler.removeCallbacks(loadSuccess);
        Utils.sHandler.removeCallbacks(loadFail);
    }
}

/*
 * Shows one ranking list of the class review, either interaction or test results, chosen by the
 * type passed through newInstance. Every load goes through presenter.requestReviewRankV3 with the
 * shared row list, type, class id and page, and comes back in reviewRankResult or reviewRankFail.
 * A page-0 result rebuilds the header and adapter; later pages call notifyData on the existing
 * adapter. Paging state lives in mClassId and mCurrentPage. Class changes arrive on the
 * "class_review_select" topic, and attendance figures are sent back on
 * "class_review_attendance_rate".
 */
package com.xh.desktop.review.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.BaseFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.desktop.review.ClassReviewFraConstant;
import com.xh.desktop.review.adapter.ClassReviewAdapter;
import com.xh.desktop.review.bean.ClassReviewBean;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.desktop.review.presenter.ClassReviewFraPresenter;
import com.xh.desktop.review.weiget.ReviewRankView;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

/**
 *   课堂回顾-列表展示
 *
 *   CLASS_REVIEW_INTERACTION 互动
 *   CLASS_REVIEW_EXAM_NUM    测试
 *
 */
public class ClassReviewFragment
        extends
        BaseFragment<ClassReviewFraConstant.ClassReviewFraView, ClassReviewFraPresenter> implements ClassReviewFraConstant.ClassReviewFraView {

    private int mType = 0; //0互动 1测试

    private RecyclerView mRvRank;
    private View mRlEmpty;

    public static final int CLASS_REVIEW_INTERACTION = 0;
    public static final int CLASS_REVIEW_EXAM_NUM = 1;

    //课堂回顾
    private ReviewRankView mReviewRank;

    //课程回顾列表
    private ClassReviewAdapter mInteractionAdapter;
    /**
     * Row list handed to every request and read by the adapter; the adapter is built over this
     * field, not over the list passed to reviewRankResult.
     */
    private List<ClassReviewRankBean> mClassReviewRankBean = new ArrayList<>();

    /**
     * Class id from the latest selection message; it is 0 until one arrives, which is also what
     * the first request sends.
     */
    private int mClassId;
    /**
     * Last page whose result had values in its first row; load-more asks for the page after it.
     */
    private int mCurrentPage;
    private SimpleRefreshLayout mSwipeRLayout;



    @Override
    protected int layoutId() {
        return R.layout.fra_class_review;
    }

    /**
     * 根据类型实例化fragment
     *
     * @param type 类型
     * @return fra
     */
    public static ClassReviewFragment newInstance(int type) {
        Bundle args = new Bundle();
        // Read back in getBundleData; if the key is missing, mType stays at the getInt default of
        // 0, the interaction type.
        args.putInt(CURRICULUM_KEY, type);
        ClassReviewFragment fragment = new ClassReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String CURRICULUM_KEY = "CURRICULUM_KEY";

    @Override
    protected void getBundleData() {
        Bundle bundle = this.getArguments();
        if (bundle != null){
            mType = bundle.getInt(CURRICULUM_KEY);
        }
    }

    @Override
    protected void initView() {
        this.mReviewRank = (ReviewRankView) this.generateFindViewById(R.id.review_rank);
        this.mRvRank = (RecyclerView) this.generateFindViewById(R.id.rv_rank);
        this.mRlEmpty = this.generateFindViewById(R.id.rl_empty);
        this.mSwipeRLayout = (SimpleRefreshLayout) this.generateFindViewById(R.id.swipeRLayout);
        initListener();
        // The first load uses class id 0 and page 0, before any class has been picked in the
        // activity.
        presenter.requestReviewRankV3(mClassReviewRankBean, mType, 0, 0);

    }

    private void initListener() {
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 arrived with data, mCurrentPage is 2 and this requests
                // page 3. If page 3 came back empty, mCurrentPage stays 2 and the next load-more
                // requests page 3 again.
                presenter.requestReviewRankV3(mClassReviewRankBean, mType, mClassId, mCurrentPage + 1);
            }

            @Override
            public void onRefresh() {
                // Refresh always restarts from page 0 for the current class, which rebuilds the
                // header and adapter.
                presenter.requestReviewRankV3(mClassReviewRankBean, mType, mClassId, 0);
            }
        });
    }

    private void initAdapter(List<ClassReviewRankBean> mClassReviewRankBean, int currentPage) {
        // size is the value count of the first row, or 0 when there are no rows or its values are
        // null, and is passed to the adapter along with the rows.
        int size = 0;
        if (this.mClassReviewRankBean.size() > 0) {
            List<String> firstValues = this.mClassReviewRankBean.get(0).getValue();
            size = firstValues == null ? 0 : firstValues.size();
        }
        // Page 0, or any page arriving before an adapter exists, builds a new adapter. Later pages
        // only update it.
        if (currentPage == 0 || mInteractionAdapter == null) {
            mInteractionAdapter = new ClassReviewAdapter(size, this.mClassReviewRankBean);
            mRvRank.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvRank.setAdapter(mInteractionAdapter);
        } else {
            // Only the value count and current row count are passed; the same list instance
            // already backs the adapter.
            mInteractionAdapter.notifyData(size, this.mClassReviewRankBean.size(), this.mClassReviewRankBean);
        }
    }

    @Override
    public void onMsgEvent(String topic, Object o) {
        if (topic.equals("class_review_select")) {
            // The payload is cast straight to int, so this topic must carry an Integer. The class
            // id is saved for later refresh and load-more calls before the list reloads from page
            // 0.
            mClassId = (int) o;
            presenter.requestReviewRankV3(mClassReviewRankBean, mType, (int) o, 0);
        }
    }

    @Override
    public ClassReviewFraPresenter initPresenter() {
        return new ClassReviewFraPresenter(this);
    }

    /**
     * 课程回顾结果回调
     */
    @Override
    public void reviewRankResult(ClassReviewBean.DataBean eduMyCourseList, int totalPages, List<ClassReviewRankBean> mClassReviewRankBean, int currentPage) {
        // mCurrentPage advances only when the first row of this result has at least one value, so
        // an empty page is not counted as loaded.
        if (mClassReviewRankBean != null && mClassReviewRankBean.size() > 0) {
            ClassReviewRankBean reviewRankBean = mClassReviewRankBean.get(0);
            if (reviewRankBean != null) {
                List<String> values = reviewRankBean.getValue();
                if (values != null && values.size() > 0) {
                    this.mCurrentPage = currentPage;
                }
            }
        }
        // Both indicators are stopped on every result, whichever gesture started the request.
        mSwipeRLayout.finishLoadMore();
        mSwipeRLayout.finishRefresh();
        if (eduMyCourseList != null) {

            // On page 0 the header view gets one child per row, each TextView labelled with that
            // row's key. This relies on setChildNum creating TextView children at indices 0 to
            // size-1.
            if (currentPage == 0 && mClassReviewRankBean != null) {
                mReviewRank.removeChildView();
                mReviewRank.setChildNum(mClassReviewRankBean.size());
                for (int i = 0; i < mClassReviewRankBean.size(); i++) {
                    TextView textView = (TextView) mReviewRank.getChildViews().get(i);
                    textView.setText(mClassReviewRankBean.get(i).getKey());
                }
            }
            // Only when totalPages is 0 is the completePersons value sent to the activity, which
            // shows it as the attendance rate.
            if (totalPages == 0) {
                ContextMessage.sendMsg("class_review_attendance_rate", eduMyCourseList.getCompletePersons());
            }

        }
        // Both run even when eduMyCourseList is null.
        initAdapter(mClassReviewRankBean, currentPage);
        showEmpty(mClassReviewRankBean, currentPage);
    }

    @Override
    public void reviewRankFail(int pages) {
        // Only the indicators are stopped; mCurrentPage is left as is, so a retried load-more asks
        // for the same page.
        mSwipeRLayout.finishLoadMore();
        mSwipeRLayout.finishRefresh();
    }

    private void showEmpty(List<ClassReviewRankBean> mClassReviewRankBean, int currentPage) {
        // On page 0 the empty view shows unless the first row has at least one value; for example,
        // a first row whose values are null or [] shows it. Any later page hides it.
        if (currentPage == 0) {
            if (mClassReviewRankBean != null && mClassReviewRankBean.size() > 0) {
                List<String> values = mClassReviewRankBean.get(0).getValue();
                if (values == null) {
                    mRlEmpty.setVisibility(View.VISIBLE);

                } else if (values.size() == 0) {
                    mRlEmpty.setVisibility(View.VISIBLE);

                } else {
                    mRlEmpty.setVisibility(View.GONE);
                }

            } else {
                mRlEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            mRlEmpty.setVisibility(View.GONE);
        }
    }
}

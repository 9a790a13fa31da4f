/*
 * Binds each student's answer record into one list row: a "我的" label, the like count, the tag
 * mark, the corrected state and an optional cumulative score, followed by one of three answer
 * displays. An online thumbnail URL takes precedence and ends binding early. Otherwise handwriting
 * mode loads the last image of the first answer with Glide and overlays reply strokes scaled to
 * the image width, while keyboard mode joins every text answer line by line. A position tag on the
 * image view keeps late image loads off reused rows, and onViewRecycled clears pending image work.
 * The cumulative-score flag is shared state read during binding and changed through two setters.
 */
package com.xh.stu.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.log.HLog;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.tea.weiget.FinalStudentScoreView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * The type 全体学生答案列表 adapter.
 */
public class TotalStudentAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    /**
     * Read only inside convert, so a change shows only after rows are rebound;
     * changeFinalScoreStart triggers that rebind only when switching off.
     */
    private boolean mIsFinalScoreStart;

    /**
     * 键盘 手写
     */
    private boolean mIsHandwriting;

    /**
     * Instantiates a new Total student answer list adapter.
     *
     * @param layoutResId the layout res id
     * @param data        the data
     * @param isHandwriting 是否手写
     */
    public TotalStudentAnswerListAdapter(int layoutResId, List<SimpleStuAnswersBean> data, boolean isHandwriting) {
        super(layoutResId, data);
        // Fixed for the adapter's lifetime; convert uses it to choose between the handwriting
        // layout and the keyboard text layout for every row.
        mIsHandwriting = isHandwriting;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        if (item == null) {
            return;
        }
        // Captured at bind time so the asynchronous Glide callback can tell whether this holder
        // has since been rebound to another row.
        final int adapterPosition = helper.getAdapterPosition();
        TextView tvKey = helper.getView(R.id.tv_item_stu_keyboard_answer);
        FrameLayout flHand = helper.getView(R.id.fl_item_stu_handwriting_answer);
        TextView tvMyAnswer = helper.getView(R.id.tv_item_stu_answer_name);
        ImageView ivThumb = helper.getView(R.id.thumbnail_item_stu_handwriting_answer);
        // "我的" 文字
        if (item.getStuId() == 0 || item.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
            tvMyAnswer.setText("我的");
            tvMyAnswer.setVisibility(View.VISIBLE);
        } else {
            tvMyAnswer.setText("");
            tvMyAnswer.setVisibility(View.GONE);
        }

        //点赞数
        helper.setText(R.id.csb_item_stu_answer_like, item.getLikeCount() + "");
        // setGone shows the view when its flag is true, so a like count of 0 collapses the badge
        // rather than showing "0".
        helper.setGone(R.id.csb_item_stu_answer_like, item.getLikeCount() != 0);
        //答案是否被标注
        helper.setVisible(R.id.iv_item_stu_answer_mark, item.getIsTag() > 0);
        //是否已批改
        helper.setGone(R.id.cl_score_total_student_answer, item.getIsCorrected() != 0);
        //累积分数
        FinalStudentScoreView scoreView = helper.getView(R.id.score_total_student_answer);
        //累积分数是否开启
        if (mIsFinalScoreStart) {
            int score = item.getFinalScore();
            scoreView.setScoreText(score);
            // A score of 0 is hidden, so rows reset by changeFinalScoreStart show no score view at
            // all.
            scoreView.setVisibility(score == 0 ? View.GONE : View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
        }

        String thumbnailUrl = item.getThumbnailUrl();
        // An online thumbnail replaces both answer layouts, and the return skips all handwriting
        // and keyboard handling for this row.
        if (Utils.isOnlineUrl(thumbnailUrl)) {
            tvKey.setVisibility(View.GONE);
            flHand.setVisibility(View.GONE);
            ivThumb.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().loadImage(thumbnailUrl, DiskCacheStrategy.SOURCE, ivThumb);
            return;
        } else {
            // Hidden here so a reused row that last showed a thumbnail does not keep it beside the
            // answer layout.
            ivThumb.setVisibility(View.GONE);
        }

        // 答案
        List<SimpleAnswerInfoBean> answersBeans = item.getAnswers();
        if (mIsHandwriting) {
            tvKey.setVisibility(View.GONE);
            flHand.setVisibility(View.VISIBLE);
            final ImageView ivStudentAnswer = helper.getView(R.id.iv_item_stu_handwriting_answer);
            final HandWritingView handwritingReply = helper.getView(R.id.handwriting_item_stu_handwriting_reply);
            handwritingReply.setCanDraw(false);
            handwritingReply.setVisibility(View.VISIBLE);
            // 记录位置并清除旧内容，防止复用时图片错位
            ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, adapterPosition);
            // Old strokes and the old image are cleared before the early returns below, so a row
            // without answers shows the loading placeholder instead of a recycled row's content.
            handwritingReply.restoreToImage("");
            ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
            // 手写笔迹：取第一个答案的最后一张图
            if (answersBeans == null || answersBeans.size() <= 0) {
                // With no answers the row keeps the placeholder and no load starts.
                return;
            }
            List<SimpleAnswerUrlBean> answerUrls = answersBeans.get(0).getAnswers();
            if (answerUrls == null || answerUrls.size() <= 0) {
                return;
            }
            // Only the last image of the first answer is shown; with three URLs, index 2 is used.
            final SimpleAnswerUrlBean answerUrlBean = answerUrls.get(answerUrls.size() - 1);
            // 记录位置，防止复用时图片错位
            ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, adapterPosition);
            Glide.with(com.xh.common.util.Utils.getContext())
                    .load(answerUrlBean.getAnswer())
                    .thumbnail(0.2f)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .error(R.drawable.item_image_loading)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // If the holder now carries a different position, the drawable belongs
                            // to an older binding and is dropped.
                            if (adapterPosition != (Integer)ivStudentAnswer.getTag(R.id.recycler_view_image_tag_key)) {
                                return;
                            }
                            ivStudentAnswer.setImageDrawable(drawable);
                            int width = ivStudentAnswer.getWidth();
                            HLog.d(TAG, "onLoadSuccess: width=" + width);
                            // The stroke text comes from the reply fields of the same URL entry;
                            // its parsed size gives the canvas width in strokeArr[0].
                            String strokes = Utils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                            int[] strokeArr = Utils.getWidthAndHeight(strokes);
                            if (strokeArr != null) {
                                // Scales strokes to the displayed image: an image 300 px wide over
                                // a 600-wide stroke canvas gives 0.5, halving every stroke
                                // coordinate.
                                float scaleWidthSize = width * 1.0f / strokeArr[0];
                                HLog.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                handwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                handwritingReply.restoreToImage(strokes);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Clears again when the request starts, so stale strokes never sit
                            // over the placeholder while loading.
                            handwritingReply.restoreToImage("");
                            ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
                        }
                });
        } else {
            tvKey.setVisibility(View.VISIBLE);
            flHand.setVisibility(View.GONE);
            //显示内容
            StringBuilder sb = new StringBuilder();
            // Each text answer of every answer item goes on its own line and items with a null
            // list are skipped; two items holding "A" and "B" give "A\nB\n".
            if (answersBeans != null && answersBeans.size() > 0) {
                for (SimpleAnswerInfoBean answersBean : answersBeans) {
                    if (answersBean.getAnswers() == null) {
                        continue;
                    }
                    for (SimpleAnswerUrlBean urlBean : answersBean.getAnswers()) {
                        sb.append(urlBean.getTextAnswer()).append("\n");
                    }
                }
            }
            tvKey.setText(sb.toString());
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView ivHandWriting = holder.getView(R.id.iv_item_stu_handwriting_answer);
            if (ivHandWriting != null) {
                // Clears Glide's work on the handwriting image view and resets the placeholder
                // before the holder is reused.
                Glide.clear(ivHandWriting);
                ivHandWriting.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Only stores the flag, without any refresh; rows drawn earlier keep their state until
     * rebound.
     */
    public void setFinalScoreStart(boolean start) {
        mIsFinalScoreStart = start;
    }

    /**
     * 关闭累积分数时重置数据并刷新
     * @param start 累积分数是否开启
     */
    public void changeFinalScoreStart(boolean start) {
        mIsFinalScoreStart = start;
        // Switching on changes nothing visible by itself; switching off zeroes every item's score
        // and redraws all rows, so no old score reappears.
        if (!mIsFinalScoreStart) {
            for (SimpleStuAnswersBean item: getData()) {
                item.setFinalScore(0);
            }
            notifyDataSetChanged();
        }
    }

}

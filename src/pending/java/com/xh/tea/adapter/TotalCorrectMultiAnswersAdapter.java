/*
 * Drives a list that mixes header rows with student answer rows and picks the binding by item view
 * type: type 1 is the header and type 0 an answer row. Each answer row shows the student's name
 * coloured by self-comment, the like and invite markers, and one answer form: an online thumbnail,
 * the last handwriting image with the teacher's strokes overlaid, or joined keyboard text. Each
 * header row reads a TotalCorrectAnswerHeadBean and shows the marking state and a clock that runs
 * in live states and freezes in finished ones, capped at 30 minutes. It then shows either
 * per-score counts or submitted and unsubmitted counts. mScoreIsOpen switches both row types
 * between score and non-score display, and isHandWriting picks the answer form; both are set
 * through setters and read on every bind.
 */
package com.xh.tea.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.log.HLog;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.util.Utils;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.tea.weiget.FinalStudentScoreView;
import com.xh.tea.weiget.ScoreCountViewGroup;
import com.xh.tea.weiget.TimeClockView;
import com.xh.tea.weiget.TotalCorrectHeadRoundGroup;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * @Description : 老师批阅的学生答案列表adapter，包含头部与学生答案两种条目<br/>
 * 注意事项：创建该adapter请注意setHandWriting(isHandWriting)和setScoreIsOpen(isOpen)<br/>
 *        代表的意义
 */
public class TotalCorrectMultiAnswersAdapter extends BaseMultiItemQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

    public TotalCorrectMultiAnswersAdapter(Context context, List data) {
        super(data);
        // 1：头部，0：学生答案条目
        addItemType(1,R.layout.layout_total_correct_head);
        // convert switches on these same two numbers, so each registered type and its branch there
        // must stay in step.
        addItemType(0,R.layout.layout_total_correct_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        // Kept final so the image callbacks can later check it against the tag stored on the
        // handwriting image view.
        final int adapterPosition = helper.getAdapterPosition();
        // Any view type other than 0 or 1 falls to default and binds nothing.
        switch (helper.getItemViewType()){
            case 0:{
                CommonShapeButton csbName=helper.getView(R.id.csb_total_correct_item_name);
                csbName.setText(item.getStuName());
                int colorRes = R.color.color_999999;
                // Values 0 to 3 each map to a colour, for example 2 gives color_C5863B; anything
                // else, such as -1, keeps color_999999.
                switch (item.getSelfComment()){
                    case 0:
                        colorRes = R.color.color_666666;
                        break;
                    case 1:
                        colorRes = R.color.color_CA5959;
                        break;
                    case  2:
                        colorRes = R.color.color_C5863B;
                        break;
                    case 3:
                        colorRes = R.color.color_53B450;
                        break;
                    default:
                        break;
                }
                // Resolved through the application context and used for both arguments of
                // setNormalTextColor.
                int color=Utils.getContext().getResources().getColor(colorRes);
                csbName.setNormalTextColor(color,color);

                helper.setText(R.id.csb_total_correct_item_like,""+item.getLikeCount());
                // A like count of 0 removes the like view entirely; the invite icon stays only
                // while isCorrecting equals 1.
                helper.setGone(R.id.csb_total_correct_item_like,item.getLikeCount()!=0);
                helper.setGone(R.id.iv_total_correct_item_invite,item.getIsCorrecting()==1);

                TextView mTvKeyboardAnswer = helper.getView(R.id.tv_total_correct_keyboard_answer);
                FrameLayout mFlHandwritingAnswer = helper.getView(R.id.fl_total_correct_handwriting_answer);
                ImageView mThumbnailTotalCorrect = helper.getView(R.id.thumbnail_total_correct);

                String thumbUrl = item.getThumbnailUrl();
                // An online thumbnail takes precedence: both other answer views are hidden and the
                // thumbnail image is loaded instead.
                if (com.xh.comm.utils.Utils.isOnlineUrl(thumbUrl)) {
                    mTvKeyboardAnswer.setVisibility(View.GONE);
                    mFlHandwritingAnswer.setVisibility(View.GONE);

                    mThumbnailTotalCorrect.setVisibility(View.VISIBLE);
                    GlideUtils.getInstance().loadImage(thumbUrl, DiskCacheStrategy.SOURCE, mThumbnailTotalCorrect);
                } else {
                    mThumbnailTotalCorrect.setVisibility(View.GONE);
                    // The answer groups are read here and used by both the handwriting and
                    // keyboard branches below.
                    List<SimpleAnswerInfoBean> stuAnswers = item.getAnswers();
                    //判断键盘输入还是手写输入
                    if (isHandWriting) {
                        mTvKeyboardAnswer.setVisibility(View.GONE);
                        mFlHandwritingAnswer.setVisibility(View.VISIBLE);
                        ImageView mIvHandwritingAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
                        HandWritingView mHandwritingTotalCorrectHandwritingReply = helper.getView(R.id.handwriting_total_correct_handwriting_reply);
                        // Drawing is turned off so the list only displays the teacher's strokes
                        // and cannot change them.
                        mHandwritingTotalCorrectHandwritingReply.setCanDraw(false);
                        mHandwritingTotalCorrectHandwritingReply.setVisibility(View.VISIBLE);
                        if(stuAnswers!=null&&stuAnswers.size()>0){//只获取最后一次学生答案
                            List<SimpleAnswerUrlBean> urlBeans = stuAnswers.get(0).getAnswers();
                            if(urlBeans!=null&&urlBeans.size()>0){
                                // Uses the last URL entry of the first group; with four entries
                                // that is index 3.
                                final SimpleAnswerUrlBean urlBean = urlBeans.get(urlBeans.size()-1);
                                // Tags the image view with this row's position before starting the
                                // load, so a late result can be matched to the row it was started
                                // for.
                                mIvHandwritingAnswer.setTag(R.id.recycler_view_image_tag_key,adapterPosition);
                                // Loads the answer image with a 0.1-size thumbnail first, source
                                // data cached on disk, no animation, and the loading drawable on
                                // error; the result goes to the target below rather than straight
                                // into the view.
                                Glide.with(Utils.getContext())
                                        .load(urlBean.getAnswer())
                                        .thumbnail(0.1f)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .dontAnimate()
                                        .error(R.drawable.item_image_loading)
                                        .into(new SimpleTarget<GlideDrawable>() {
                                            @Override
                                            public void onLoadStarted(Drawable placeholder) {
                                                // Wipes earlier strokes and shows the loading
                                                // drawable at load start, so a reused row never
                                                // mixes another student's image or marks into this
                                                // one.
                                                super.onLoadStarted(placeholder);
                                                //清除之前数据
                                                mHandwritingTotalCorrectHandwritingReply.restoreToImage("");
                                                mIvHandwritingAnswer.setImageResource(R.drawable.item_image_loading);
                                            }

                                            @Override
                                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                // A different tag means the view was rebound while
                                                // the image loaded, so the result is discarded
                                                // instead of painting the wrong student's answer.
                                                if (adapterPosition != (int) mIvHandwritingAnswer.getTag(R.id.recycler_view_image_tag_key))
                                                    return;
                                                mIvHandwritingAnswer.setImageDrawable(resource);
                                                int imgViewWidth = mIvHandwritingAnswer.getWidth();
                                                HLog.d(TAG,"onLoadSuccess: width="+imgViewWidth);
                                                // The returned text supplies both the canvas
                                                // dimensions read next and the strokes restored
                                                // afterwards.
                                                String mData = com.xh.comm.utils.Utils.readOnlineFileContent(urlBean.getReply(),urlBean.getDownloadReply());

                                                int[] dimensions = com.xh.comm.utils.Utils.getWidthAndHeight(mData);
                                                if(dimensions!=null){
                                                    // Scale is view width over stroke canvas width: a
                                                    // 450-pixel view with strokes recorded at 900 gives
                                                    // 0.5. With null dimensions nothing is drawn and the
                                                    // cleared state from onLoadStarted remains.
                                                    float scaleWidthSize = imgViewWidth*1.0f / dimensions[0];
                                                    HLog.d(TAG,"teaReplyStrokes: scaleWidthSize="+scaleWidthSize);
                                                    mHandwritingTotalCorrectHandwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                                    mHandwritingTotalCorrectHandwritingReply.restoreToImage(mData);
                                                }                                    }
                                        });
                            }
                        }
                    } else {
                        mTvKeyboardAnswer.setVisibility(View.VISIBLE);
                        mFlHandwritingAnswer.setVisibility(View.GONE);

                        StringBuilder sBuilder = new StringBuilder();
                        if(stuAnswers!=null){
                            // Every text answer in every group is appended with a trailing
                            // newline, and groups with a null list are skipped; ["X"] and ["Y"]
                            // give "X\nY\n", and no groups give empty text.
                            for (SimpleAnswerInfoBean infoBean : stuAnswers) {
                                List<SimpleAnswerUrlBean> urls = infoBean.getAnswers();
                                if (urls == null) continue;
                                for (SimpleAnswerUrlBean urlBean : urls) {
                                    sBuilder.append(urlBean.getTextAnswer());
                                    sBuilder.append("\n");
                                }
                            }
                        }
                        mTvKeyboardAnswer.setText(sBuilder.toString());
                    }
                }
                // The mark icon shows only when isTag is positive; for 0 or below it becomes
                // INVISIBLE and keeps its space.
                helper.setVisible(R.id.iv_total_correct_item_mark,item.getIsTag()>0);
                // The final-score area appears only when isCorrected is non-zero.
                helper.setGone(R.id.cl_total_correct_item_final_score,item.getIsCorrected()!=0);
                FinalStudentScoreView mScoreView=helper.getView(R.id.cssv_total_correct_item_score);
                if(mScoreIsOpen){
                    // With scores open, 0 hides the score but keeps its space and any other value
                    // is shown; with scores closed the view is GONE.
                    mScoreView.setVisibility(item.getFinalScore()==0?View.INVISIBLE:View.VISIBLE);
                    mScoreView.setScoreText(item.getFinalScore());
                }else {
                    mScoreView.setVisibility(View.GONE);
                }
            }
            break;
            case 1:
                // Header content comes from the bean attached to the item; when it is null, none
                // of the header views are touched by this bind.
                TotalCorrectAnswerHeadBean headBean=item.getTotalCorrectAnswerHeadBean();
                if(headBean!=null){
                    int state=headBean.getCorrectState();
                    //时间
                    TimeClockView mTvTextTime=helper.getView(R.id.tcv_total_correct_head_time);
                    int stringId;
                    // States 0 and 2, and any unknown state, which is treated like 0, are live, so
                    // the clock runs from getCurrentTime. States 1 and 3 are finished and show the
                    // fixed cost time. Each state also picks its label for the state text below.
                    switch (state){
                        case 0:
                            stringId=R.string.total_correct_state_answering;
                            setTimeClockViewData(mTvTextTime,headBean.getCurrentTime());
                            break;
                        case 1:
                            stringId=R.string.total_correct_state_answered;
                            setTimeClockViewData1(mTvTextTime, headBean.getCostTime());
                            break;
                        case 2:
                            stringId=R.string.total_correct_state_amending;
                            setTimeClockViewData(mTvTextTime,headBean.getCurrentTime());
                            break;
                        case 3:
                            stringId=R.string.total_correct_state_amended;
                            setTimeClockViewData1(mTvTextTime, headBean.getCostTime());
                            break;
                        default:
                            stringId=R.string.total_correct_state_answering;
                            setTimeClockViewData(mTvTextTime,headBean.getCurrentTime());
                            break;
                    }
                    // The string resource chosen by the state switch becomes the state text.
                    helper.setText(R.id.tv_total_correct_head_state,stringId);
                    ConstraintLayout mRoundLayout = helper.getView(R.id.tv_total_correct_head_rounds);
                    ConstraintLayout mScoreLayout = helper.getView(R.id.cl_total_correct_head_scores);
                    // In score mode the round counts are hidden and the four per-score groups
                    // shown; otherwise the round counts are shown and the score groups hidden.
                    if(mScoreIsOpen){
                        mRoundLayout.setVisibility(View.GONE);
                        mScoreLayout.setVisibility(View.VISIBLE);
                        //得分相关
                        ScoreCountViewGroup mZeroScore = helper.getView(R.id.zero_score_total_correct_head);
                        ScoreCountViewGroup mOneScore = helper.getView(R.id.one_score_total_correct_head);
                        ScoreCountViewGroup mTwoScore = helper.getView(R.id.two_score_total_correct_head);
                        ScoreCountViewGroup mThreeScore = helper.getView(R.id.three_score_total_correct_head);
                        // Each group displays the count from its matching getter, getZeroScore
                        // through getThreeScore.
                        mZeroScore.setTvNumScore(headBean.getZeroScore());
                        mOneScore.setTvNumScore(headBean.getOneScore());
                        mTwoScore.setTvNumScore(headBean.getTwoScore());
                        mThreeScore.setTvNumScore(headBean.getThreeScore());
                    }else {
                        mRoundLayout.setVisibility(View.VISIBLE);
                        mScoreLayout.setVisibility(View.GONE);
                        TotalCorrectHeadRoundGroup mRound1Text = helper.getView(R.id.tv_total_correct_head_round1);
                        TotalCorrectHeadRoundGroup mRound2Text = helper.getView(R.id.tv_total_correct_head_round2);
                        //处理已提交与未提交人数
                        int num1=headBean.getSubmitNum();
                        // The two counts are shown in the two round groups; only their labels
                        // depend on the state below.
                        int num2=headBean.getUnSubmitNum();
                        // States 0 and 1 label the counts as submitted and unsubmitted, states 2
                        // and 3 as amended and unamended, and unknown states fall back to the
                        // submitted labels.
                        switch (state){
                            case 0:
                            case 1:
                                mRound1Text.setTextContent(num1, R.string.submited_answer);
                                mRound2Text.setTextContent(num2, R.string.unsubmit_answer);
                                break;
                            case 2:
                            case 3:
                                mRound1Text.setTextContent(num1, R.string.amended_answer);
                                mRound2Text.setTextContent(num2, R.string.unamend_answer);
                                break;
                            default:
                                mRound1Text.setTextContent(num1, R.string.submited_answer);
                                mRound2Text.setTextContent(num2, R.string.unsubmit_answer);
                                break;

                        }

                    }
                }                 break;
            default:
                break;
        }
    }

    /**
     * 设置计时器，超过30分钟时固定显示30分钟
     * @param mTvTextTime
     * @param baseTime
     */
    private void setTimeClockViewData(TimeClockView mTvTextTime,long baseTime){
        // 1800000 ms is 30 minutes. If baseTime is at least that far in the past, the clock is
        // fixed at 30 minutes in grey. For example, a base 40 minutes ago shows 30 minutes, while
        // a base 10 minutes ago starts a running clock from that base.
        if((System.currentTimeMillis()-baseTime)>=1800000L){
            mTvTextTime.setRegularTime(1800000L);
            mTvTextTime.setTextColor(R.color.color_AAAAAA);
        }else {
            // The base is set before start so the running clock counts from baseTime rather than
            // from now.
            mTvTextTime.setBaseTime(baseTime);
            mTvTextTime.setTextColor(R.color.color_333333);
            mTvTextTime.start();
        }
    }

    /**
     * 设置花费时间计时器，最多显示30分钟
     * @param mTvTextTime
     * @param costTime
     */
    private void setTimeClockViewData1(TimeClockView mTvTextTime,long costTime){
            // Stops the clock first, since a recycled header may have been left running by an
            // earlier bind in a live state.
            mTvTextTime.stop();
            // Caps the shown time at 30 minutes: a cost of 2,000,000 ms shows 1,800,000, while
            // 600,000 is shown as is.
            mTvTextTime.setRegularTime(costTime>=1800000L?1800000L:costTime);
            mTvTextTime.setTextColor(R.color.color_AAAAAA);
    }

    /**
     * @Description : 设置手写答案模式
     * @param isHandWriting
     */
    public void setHandWriting(boolean isHandWriting){
        // Only rows bound after this call use the new answer form; visible rows change only when
        // they are bound again.
        this.isHandWriting=isHandWriting;
    }

    /**
     * 是否需要显示分值。即是否使用得分方式批阅
     * @param scoreIsOpen
     */
    public void setScoreIsOpen(boolean scoreIsOpen){
        // Affects both header and answer rows, but only at their next bind.
        mScoreIsOpen=scoreIsOpen;
    }
    /**
     * 是否需要显示分值。即是否使用得分方式批阅
     */
    private  boolean mScoreIsOpen;
    /**
     * 是否需要手写答案
     */
    private boolean isHandWriting;


    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // getView can yield null when the layout, such as a header, has no view with this id,
        // hence the checks.
        if(holder!=null){
            ImageView mIvHandwritingAnswer = holder.getView(R.id.iv_total_correct_handwriting_answer);
            if(mIvHandwritingAnswer!=null){
                // Clears any Glide request held by the image view and restores the loading
                // drawable before the base class recycles the holder, so the next row bound to it
                // starts from the placeholder.
                Glide.clear(mIvHandwritingAnswer);
                mIvHandwritingAnswer.setImageResource(R.drawable.item_image_loading);
            }

        }
        super.onViewRecycled(holder);
    }
}

/*
 * Binds one row per student answer for the teacher's marking list; there is no header row here.
 * convert fills in the name, the like count and the invite marker. It then shows one of three
 * answer forms: the online thumbnail when the item has one, otherwise either the last handwriting
 * image with the teacher's strokes drawn over it, or the joined keyboard text, depending on
 * isHandWriting. Both flags come from setters and are read on every bind, so they should be set
 * before rows bind. onViewRecycled resets the handwriting image so a reused row does not show an
 * earlier student's answer.
 */
package com.xh.tea.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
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
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.log.HLog;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.util.Utils;
import com.xh.tea.weiget.FinalStudentScoreView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * @Description : 老师批阅时的学生答题列表（不包含标题部分）
 *  手写模式下，会显示老师的批阅笔迹
 */

public class TotalCorrectMarkAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

    /**
     * 是否有最终得分
     */
    private boolean mFinalScoreIsOpen;
    /**
     * 是否有手写输入
     */
    private boolean isHandWriting;

    /**
     * Passes the row layout and list straight to BaseQuickAdapter; no flag is set here, so both
     * start false until their setters are called.
     */
    public TotalCorrectMarkAnswerListAdapter(int layoutResId, @Nullable List<SimpleStuAnswersBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        // Captured as final so the Glide callbacks below can compare it with the tag on the image
        // view when the load finishes, long after this bind has returned.
        final int adapterPosition = helper.getAdapterPosition();

        CommonShapeButton csbName=helper.getView(R.id.csb_total_correct_item_name);
        csbName.setText(item.getStuName());

        int colorRes = R.color.color_999999;
        // Self-comment values 0 to 3 each pick their own name colour; any other value keeps the
        // grey chosen just above, so 5 stays color_999999.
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

        // The colour resource is resolved through the application context, and the same colour is
        // passed for both arguments of setNormalTextColor.
        int color=Utils.getContext().getResources().getColor(colorRes);
        csbName.setNormalTextColor(color,color);

        helper.setText(R.id.csb_total_correct_item_like,""+item.getLikeCount());
        // setGone shows the like count only when it is non-zero, so a count of 0 removes the view
        // instead of displaying "0".
        helper.setGone(R.id.csb_total_correct_item_like,item.getLikeCount()!=0);
        // The invite icon is visible only when isCorrecting equals 1; any other value removes it
        // from the layout.
        helper.setGone(R.id.iv_total_correct_item_invite,item.getIsCorrecting()==1);

        TextView mTvKeyboardAnswer = helper.getView(R.id.tv_total_correct_keyboard_answer);
        FrameLayout mFlHandwritingAnswer = helper.getView(R.id.fl_total_correct_handwriting_answer);
        ImageView mThumbnailTotalCorrect = helper.getView(R.id.thumbnail_total_correct);

        String thumbUrl = item.getThumbnailUrl();
        // A thumbnail URL that isOnlineUrl accepts wins over both other answer forms, so the
        // keyboard and handwriting views are hidden and only this image is loaded.
        if (com.xh.comm.utils.Utils.isOnlineUrl(thumbUrl)) {
            mTvKeyboardAnswer.setVisibility(View.GONE);
            mFlHandwritingAnswer.setVisibility(View.GONE);

            mThumbnailTotalCorrect.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().loadImage(thumbUrl, DiskCacheStrategy.SOURCE, mThumbnailTotalCorrect);
        } else {
            mThumbnailTotalCorrect.setVisibility(View.GONE);
            List<SimpleAnswerInfoBean> stuAnswers = item.getAnswers();
            //判断键盘输入还是手写输入
            if (isHandWriting) {
                mTvKeyboardAnswer.setVisibility(View.GONE);
                mFlHandwritingAnswer.setVisibility(View.VISIBLE);
                ImageView mIvHandwritingAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
                HandWritingView mHandwritingTotalCorrectHandwritingReply = helper.getView(R.id.handwriting_total_correct_handwriting_reply);
                // The stroke view is display-only in the list: drawing is switched off so the
                // teacher's strokes can be shown but not edited.
                mHandwritingTotalCorrectHandwritingReply.setCanDraw(false);
                mHandwritingTotalCorrectHandwritingReply.setVisibility(View.VISIBLE);
                if(stuAnswers!=null&&stuAnswers.size()>0){//只获取最后一次学生答案
                    List<SimpleAnswerUrlBean> urlBeans = stuAnswers.get(0).getAnswers();
                    if(urlBeans!=null&&urlBeans.size()>0){
                        // Takes the last URL entry of the first answer group; with three entries
                        // that is the one at index 2.
                        final SimpleAnswerUrlBean urlBean = urlBeans.get(urlBeans.size()-1);
                        // The row position is stored on the image view before loading so that the
                        // callback can tell whether the view has since been rebound to another
                        // row.
                        mIvHandwritingAnswer.setTag(R.id.recycler_view_image_tag_key,adapterPosition);
                        Glide.with(Utils.getContext())
                                .load(urlBean.getAnswer())
                                .thumbnail(0.2f)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate()
                                .error(R.drawable.item_image_loading)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        // Clearing the strokes and showing the loading drawable as
                                        // the load starts keeps a recycled row from briefly
                                        // showing the previous student's image and marks.
                                        super.onLoadStarted(placeholder);
                                        //清除之前数据
                                        mHandwritingTotalCorrectHandwritingReply.restoreToImage("");
                                        mIvHandwritingAnswer.setImageResource(R.drawable.item_image_loading);
                                    }

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        // If the tag now holds a different position, the view was
                                        // reused while loading, so this image belongs to another
                                        // student and is dropped.
                                        if (adapterPosition != (int) mIvHandwritingAnswer.getTag(R.id.recycler_view_image_tag_key))
                                            return;
                                        mIvHandwritingAnswer.setImageDrawable(resource);
                                        // The width is read after the image is set, and it decides
                                        // how the strokes are scaled below.
                                        int imgViewWidth = mIvHandwritingAnswer.getWidth();
                                        HLog.d(TAG,"onLoadSuccess: width="+imgViewWidth);
                                        // The returned text is used twice: first to get the stroke
                                        // canvas dimensions, then as the stroke data restored onto
                                        // the view.
                                        String mData = com.xh.comm.utils.Utils.readOnlineFileContent(urlBean.getReply(),urlBean.getDownloadReply());

                                        int[] dimensions = com.xh.comm.utils.Utils.getWidthAndHeight(mData);
                                        if(dimensions!=null){
                                            // Scales strokes to the view width; a 600-pixel view
                                            // with strokes recorded at width 1200 gives 0.5. When
                                            // getWidthAndHeight returns null, neither scale nor
                                            // strokes are set and the view keeps the state cleared
                                            // in onLoadStarted.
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
                // Joins every text answer from every group, each followed by a newline, skipping
                // groups whose list is null; groups ["A"] and ["B","C"] give "A\nB\nC\n". A null
                // answer list leaves the text empty.
                if(stuAnswers!=null){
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

        // The mark icon is made visible for every row, whatever the item data.
        helper.setVisible(R.id.iv_total_correct_item_mark,true);
        // The final-score area is shown only for items whose isCorrected is non-zero.
        helper.setGone(R.id.cl_total_correct_item_final_score,item.getIsCorrected()!=0);

        FinalStudentScoreView mScoreView=helper.getView(R.id.cssv_total_correct_item_score);
        if(mFinalScoreIsOpen){
            // With final scores on, a score of 0 makes the view INVISIBLE so it still holds its
            // space, and any other score is shown; with final scores off the view is GONE.
            mScoreView.setVisibility(item.getFinalScore()==0?View.INVISIBLE:View.VISIBLE);
            mScoreView.setScoreText(item.getFinalScore());
        }else {
            mScoreView.setVisibility(View.GONE);
        }
    }

    /**
     * @Description : 设置手写答案模式
     * @param isHandWriting
     */
    public void setHandWriting(boolean isHandWriting){
        // Only rows bound afterwards pick up the new mode; rows already on screen keep their old
        // answer form until they are bound again.
        this.isHandWriting=isHandWriting;
    }

    /**
     * 设置是否有最终得分
     * @param mFinalScoreIsOpen
     */
    public void setFinalScoreIsOpen(boolean mFinalScoreIsOpen) { this.mFinalScoreIsOpen = mFinalScoreIsOpen;}

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // getView can yield null when the holder's layout has no view with this id, hence both
        // checks.
        if(holder!=null){
            ImageView mIvHandwritingAnswer = holder.getView(R.id.iv_total_correct_handwriting_answer);
            if(mIvHandwritingAnswer!=null){
                // Clears any Glide request held by the image view and puts the loading drawable
                // back before the base class recycles the holder, so a reused row starts from the
                // placeholder.
                Glide.clear(mIvHandwritingAnswer);
                mIvHandwritingAnswer.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }


}

/*
 * Draws a horizontal timeline of a student's courseware playback. setProgressDetailList turns time
 * spans into pixel spans inside a 15px inset on each side: a grey full-length track, blue spans
 * for status-1 items, and a 2px orange mark where a played span ended in a pause. The rightmost of
 * these ends gets a short cap whose colour shows whether it was play or pause. onDraw draws
 * everything as thick horizontal lines through the vertical middle, in the order track, played,
 * then pause, so later layers cover earlier ones.
 */
package com.xh.smartclasstch.courseuseddetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.R;
import com.xh.common.log.HLog;
import com.xh.smartclasstch.courseuseddetail.bean.StuCwpActionDetail;

import java.util.ArrayList;
import java.util.List;

public class CourseCwpActionView extends View {
    private Paint paintPlay;
    private Paint paintPause;
    private Paint paintDrag;
    private Paint startPaint;
    private Paint endPaint;
    /**
     * Cached from onSizeChanged; setProgressDetailList needs w to be non-zero before it can map
     * times to pixels.
     */
    private int w, h;

    /**
     * endWidth is the x where the end cap starts. endStatus 1 colours the cap blue and 2 colours
     * it orange.
     */
    private float endWidth = 0;//最后一块的右边距离
    private int endStatus = 1;//最后一块的状态

    /**
     * Rebuilt on every setProgressDetailList call. onDraw uses only left and right as line ends,
     * so top and bottom have no effect.
     */
    List<RectF> drawPlayRectFList = new ArrayList<>();//播放完成部分集合
    List<RectF> drawPauseRectFList = new ArrayList<>();//暂停部分集合
    List<RectF> drawDragRectFList = new ArrayList<>();//回拖完成部分集合

    public CourseCwpActionView(Context context) {
        this(context, null);
    }

    public CourseCwpActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCwpActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initPaint(context);
    }

    private void initView() {

    }

    private void initPaint(Context context) {
        paintPlay = new Paint();
        paintDrag = new Paint();
        paintPause = new Paint();
        startPaint = new Paint();
        endPaint = new Paint();
        paintPlay.setColor(getResources().getColor(R.color.color_3082FC));
        startPaint.setColor(getResources().getColor(R.color.color_3082FC));
        endPaint.setColor(getResources().getColor(R.color.color_ff0000));
        paintPause.setColor(getResources().getColor(R.color.color_FA9D00));
        paintDrag.setColor(getResources().getColor(R.color.color_D7D7D7));
        paintPlay.setStyle(Paint.Style.FILL_AND_STROKE);
        paintDrag.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPause.setStyle(Paint.Style.FILL_AND_STROKE);
        startPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        endPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        paintPlay.setAntiAlias(true); // 去除锯齿
        paintDrag.setAntiAlias(true); // 去除锯齿
        paintPause.setAntiAlias(true); // 去除锯齿
        startPaint.setAntiAlias(true); // 去除锯齿
        endPaint.setAntiAlias(true); // 去除锯齿

        paintPlay.setDither(true);
        paintDrag.setDither(true);
        paintPause.setDither(true);
        startPaint.setDither(true);
        endPaint.setDither(true);

        paintPlay.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_5));
        paintPause.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_5));
        paintDrag.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_5));
        startPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_5));
        endPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_5));

        // Square caps extend the play and pause lines by half the stroke past their ends; round
        // caps are used on the track and the two end caps.
        paintPlay.setStrokeCap(Paint.Cap.SQUARE);//设置方形样式
        paintPause.setStrokeCap(Paint.Cap.SQUARE);//设置方形样式
        paintDrag.setStrokeCap(Paint.Cap.ROUND);//设置圆形样式
        startPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆形样式
        endPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆形样式
    }

    /**
     * 设置时间数据
     *
     * @param stuCwpActionDetailList 学生时间集合
     * @param tatalTime              进度条总时长
     */
    public void setProgressDetailList(final List<StuCwpActionDetail> stuCwpActionDetailList, final int tatalTime) {
        // State is cleared before the width check, so a deferred retry also starts from empty
        // lists.
        endStatus = 1;
        endWidth = 0;
        drawDragRectFList.clear();
        drawPlayRectFList.clear();
        drawPauseRectFList.clear();
        // Before layout the width is 0, so the same call is re-posted to the view's queue and
        // keeps retrying until onSizeChanged has stored a width.
        if (w == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setProgressDetailList(stuCwpActionDetailList, tatalTime);
                }
            });
            return;
        }

        //组装回拽部分的数据
        float dragRight = w - 15;
        // The grey track covers the whole usable span from 15 to w−15.
        drawDragRectFList.add(new RectF(15, 0, dragRight, h));

        /**
         * 取播放和暂停部分最右边的点作为尾部位置，没有则为0
         *
         * 设置完成后刷新页面
         */
        float endDraw = 0;
        for (StuCwpActionDetail scad : stuCwpActionDetailList) {
            // Only status 1 items produce spans; items with any other status are skipped.
            int status = scad.getStatus();
            int startTime = scad.getStartTime();
            int endTime = scad.getEndTime();

            //播放&暂停的集合
            if (status == 1) {
                //播放结束部分
                float rightPlay = 15 + endTime * 1f * (w - 30) / tatalTime;
                // Times map linearly onto the w−30 pixels between the insets. Example: w=330,
                // tatalTime=600, start 120, end 300 gives left 15+120×300/600 = 75 and right 165.
                drawPlayRectFList.add(new RectF(15 + startTime * 1f * (w - 30) / tatalTime, 0, rightPlay, h));
                // endDraw holds the largest right edge so far. The comparison is strict, so a
                // later span ending at the same x keeps the earlier status.
                if (endDraw < rightPlay) {
                    endStatus = 1;
                    endDraw = rightPlay;
                }

                if (scad.isPause()) {
                    //暂停部分 (在播放结果的最后多画2个像素)
                    float pauseRight = 15 + endTime * 1f * (w - 30) / tatalTime;
                    // The pause mark starts at the played span's end and reaches 2px further
                    // right. Example: an end at 165 gives a mark from 165 to 167, which makes that
                    // item the rightmost with status 2.
                    float pauseLeft = pauseRight + 2;
                    drawPauseRectFList.add(new RectF(pauseRight, 0, pauseLeft, h));
                    if (endDraw < pauseLeft) {
                        endStatus = 2;
                        endDraw = pauseLeft;
                    }

                }

            }


        }

        // With no status-1 items, endWidth stays 0 and the end cap is drawn at x 0 to 5.
        endWidth = endDraw;
        //设置完成后刷新页面
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        HLog.d("wwz", "控件宽高： w：" + w + " h: " + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画头部
        canvas.drawLine(8, h / 2f, 15, h / 2f, startPaint);
        //画尾部
        if (endStatus == 1) {
            endPaint.setColor(getResources().getColor(R.color.color_3082FC));
        } else if (endStatus == 2) {
            endPaint.setColor(getResources().getColor(R.color.color_FA9D00));
        }
        // The end cap is 5px long and begins at the rightmost played or pause edge.
        canvas.drawLine(endWidth, h / 2f, endWidth + 5, h / 2f, endPaint);


        //画回退进度区域
        for (RectF rectF : drawDragRectFList) {
            canvas.drawLine(rectF.left, h / 2f, rectF.right, h / 2f, paintDrag);
        }

        //画播放进度区域
        for (RectF rectF : drawPlayRectFList) {
            canvas.drawLine(rectF.left, h / 2f, rectF.right, h / 2f, paintPlay);
        }

        //画暂停时间区域
        for (RectF rectF : drawPauseRectFList) {
            canvas.drawLine(rectF.left, h / 2f, rectF.right, h / 2f, paintPause);
        }
    }

}

/*
 * Draws a round progress badge: a background bitmap, a filled sector starting at twelve o'clock
 * whose sweep is count divided by all of 360°, and the count followed by "人" centred on top.
 * setPercentage sets both values, while refreshPercentage changes only the count against the last
 * stored total.
 */
package com.xh.smartclasstch.courseuseddetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xh.smartclasstch.R;

public class CourseCompleteView extends View {
    private Paint paint, paintGray, paintText;
    private RectF rectF;
    /**
     * Set by onSizeChanged; both are 0 until the first layout.
     */
    private int w, h;
    private Paint.FontMetrics fontMetrics;
    private Bitmap bgBitmap;
    /**
     * Sweep in degrees, from 0 to 360 when count does not exceed all.
     */
    private float angle;
    private int count = 0, all = 0;

    public CourseCompleteView(Context context) {
        this(context, null);
    }

    public CourseCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initPaint(context);
    }

    private void initView() {
    }

    private void initPaint(Context context) {
        // Decoded once per view and drawn at its natural size from the top-left corner, so it is
        // not scaled to the view.
        bgBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.tea_course_percent_bg);
        paint = new Paint();
        paintGray = new Paint();
        paintText = new Paint();
        paint.setColor(getResources().getColor(com.xh.business_module.R.color.color_4992FF));
        paintText.setColor(getResources().getColor(com.xh.business_module.R.color.color_ffffff));
        paintGray.setColor(getResources().getColor(com.xh.business_module.R.color.gray));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paintGray.setStyle(Paint.Style.STROKE);//设置空心
        paintText.setStyle(Paint.Style.FILL);
        paint.setTextSize(context.getResources().getDimension(com.xh.business_module.R.dimen.dp_3));
        paintGray.setTextSize(context.getResources().getDimension(com.xh.business_module.R.dimen.dp_3));
        paintText.setTextSize(context.getResources().getDimension(com.xh.business_module.R.dimen.dp_20));
        paintText.setFakeBoldText(true);//设置粗体

        paintText.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true); // 去除锯齿
        paintGray.setAntiAlias(true); // 去除锯齿
        paintText.setAntiAlias(true); // 去除锯齿
        paint.setDither(true);
        paintGray.setDither(true);
        paint.setStrokeWidth(context.getResources().getDimension(com.xh.business_module.R.dimen.dp_3));
        paintGray.setStrokeWidth(context.getResources().getDimension(com.xh.business_module.R.dimen.dp_3));
        rectF = new RectF();
        paint.setStrokeCap(Paint.Cap.ROUND);//设置圆形样式
        // Captured after the text size is set, so the metrics match the 20dp bold text used for
        // centring.
        fontMetrics = paintText.getFontMetrics();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bgBitmap) {
            canvas.drawBitmap(bgBitmap, 0, 0, paint);
        }
        // Moving the origin to the centre lets the arc rectangle be symmetric around 0. Example: a
        // 100×80 view gives radius 80/2−3 = 37, so the rectangle spans −37..37.
        canvas.translate(w / 2, h / 2);
        float radius = Math.min(w, h) / 2 - 3;
        rectF.set(-radius, -radius, radius, radius);
        // A start of −90 is the top, and the negative sweep runs counter-clockwise. useCenter=true
        // closes the arc into a pie slice.
        canvas.drawArc(rectF, -90, -angle, true, paint);
        float ftop = fontMetrics.top;
        float fbottom = fontMetrics.bottom;
        // Subtracting half of top+bottom from the centre puts the middle of the glyph box on the
        // centre line. centerX is 0 after the translate, and the paint is centre-aligned.
        canvas.drawText(count + "人", rectF.centerX(), (int) (rectF.centerY() - ftop / 2 - fbottom / 2), paintText);
    }

    public void setPercentage(int count, int all) {
        this.count = count;
        this.all = all;
        // When all is 0 or less the sector is cleared and the view still redraws. Example: 5 of 20
        // gives 90°.
        if (all > 0) {
            angle = count / (float) all * 360;
        } else {
            angle = 0;
        }
        postInvalidate();
    }

    /**
     * Keeps the total from the last setPercentage call. While that total is 0 or less, the count
     * is stored but the angle and the drawing stay as they were.
     */
    public void refreshPercentage(int count) {
        this.count = count;
        if (this.all > 0) {
            angle = count / (float) all * 360;
            postInvalidate();
        }
    }
}

// Stand-in for the handwriting SDK's view (private library): shows strokes restored from their JSON text; no pen input.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes text: {"width":w,"height":h,"strokes":[{"points":[x0,y0,x1,y1,...]},...]} in the
 * coordinates of the w x h board they were written on; drawn times the strokes scale offset.
 */
public class HandWritingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> mStrokes = new ArrayList<>();
    private boolean mCanDraw = true;
    private float mStrokesScaleOffset = 1f;

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.RED);
    }

    public boolean getCanDraw() {
        return mCanDraw;
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    public float getStrokesScaleOffset() {
        return mStrokesScaleOffset;
    }

    public void setStrokesScaleOffset(float strokesScaleOffset) {
        mStrokesScaleOffset = strokesScaleOffset;
    }

    /** Replaces the shown strokes with these; empty or unreadable text clears them. */
    public void restoreToImage(String strokesJson) {
        mStrokes.clear();
        try {
            JSONArray strokes = new JSONObject(strokesJson).optJSONArray("strokes");
            for (int i = 0; strokes != null && i < strokes.length(); i++) {
                JSONArray points = strokes.getJSONObject(i).getJSONArray("points");
                float[] xy = new float[points.length()];
                for (int j = 0; j < xy.length; j++) {
                    xy[j] = (float) points.getDouble(j);
                }
                mStrokes.add(xy);
            }
        } catch (JSONException | RuntimeException e) {
            mStrokes.clear();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float[] xy : mStrokes) {
            Path path = new Path();
            for (int j = 0; j + 1 < xy.length; j += 2) {
                float x = xy[j] * mStrokesScaleOffset;
                float y = xy[j + 1] * mStrokesScaleOffset;
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, mPaint);
        }
    }
}

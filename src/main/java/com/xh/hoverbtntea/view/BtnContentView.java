package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Root of the floating teacher panel (top bar over the button column). It sits at the right edge
 * of the screen it is added to and is moved along that edge by setting its vertical offset.
 */
public class BtnContentView extends LinearLayout {

    public BtnContentView(Context context) {
        super(context);
    }

    public BtnContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public BtnContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A relative parent drops the frame gravity: keep the panel at the right edge there too.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
    }

    /**
     * Top of the panel relative to its parent.
     */
    public void setTopOffset(float top) {
        setTranslationY(top);
    }

    public float getTopOffset() {
        return getTranslationY();
    }
}
